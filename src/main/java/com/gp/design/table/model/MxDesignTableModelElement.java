package com.gp.design.table.model;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * One row of the design table: one field of one object, with its depth and expansion state.
 */
public class MxDesignTableModelElement {

  private final MxDesignTableModel model;
  private final Object owner;
  private final Field field;
  private final int depth;
  private boolean expanded;
  private List children;
  /**
   * The value the children were built from, compared by identity.
   */
  private Object childrenOf;

  MxDesignTableModelElement(MxDesignTableModel model, Object owner, Field field, int depth) {
    this.model = model;
    this.owner = owner;
    this.field = field;
    this.depth = depth;
    }

  public int getDepth() { return depth; }

  public Class getType() { return field.getType(); }

  public String getName() { return field.getName(); }

  public Boolean isExpanded() { return Boolean.valueOf(expanded); }

  void setExpanded(boolean expanded) { this.expanded = expanded; }

  /**
   * Opens or closes the row and refreshes the visible rows of the model.
   */
  public void toggle() {
    expanded = !expanded;
    model.refresh();
    }

  public Object getValue() {
    try { return field.get(owner); }
    catch(IllegalAccessException e) { throw new RuntimeException(e); }
    }

  public void setValue(Object value) {
    try { field.set(owner, value); }
    catch(IllegalAccessException e) { throw new RuntimeException(e); }
    }

  /**
   * The rows of the fields of the current value; rebuilt when the value object was replaced.
   */
  List getChildren() {
    Object value = getValue();
    // Identity rather than equals: the child rows write into the object they were built on, so an
    // equal but different object still needs new rows.
    if(children == null || childrenOf != value) {
      // A null value has no child rows.
      children = value == null ? new ArrayList() : model.elementsOf(value, depth + 1);
      childrenOf = value;
      }
    return children;
    }

  }
