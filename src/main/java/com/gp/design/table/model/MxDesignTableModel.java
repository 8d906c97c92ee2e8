package com.gp.design.table.model;

import com.gp.api.styles.MxStructure;
import com.gp.api.styles.format.MxLocaleStyle;
import com.gp.xml.util.XmlRegistry;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.swing.table.AbstractTableModel;

/**
 * Rows over the public, non-static, non-final, non-transient fields of a target object. Structure
 * fields open into child rows; in normal mode the types that have an editor panel stay one row,
 * and a locale is always one row.
 * Values are written into the target in place.
 */
public class MxDesignTableModel extends AbstractTableModel {

  private Object target;
  private boolean expertMode;
  private final Collection panelTypes;
  private List roots = new ArrayList();
  private final List rows = new ArrayList();

  /**
   * @param panelTypes the types edited by a panel as a whole in normal mode
   */
  public MxDesignTableModel(Collection panelTypes) {
    this.panelTypes = panelTypes;
    }

  public Object getTarget() { return target; }

  public void setTarget(Object target) {
    this.target = target;
    // Top-level rows have depth 1; their children have depth 2.
    roots = target == null ? new ArrayList() : elementsOf(target, 1);
    refresh();
    }

  public void setExpertMode(boolean expertMode) {
    this.expertMode = expertMode;
    refresh();
    }

  /**
   * True for the types shown as expandable rows.
   */
  public boolean isStructure(Class type) {
    // A locale style is a structure but is always edited as a single row.
    if(!MxStructure.class.isAssignableFrom(type) || type == MxLocaleStyle.class) return false;
    return expertMode || !panelTypes.contains(type);
    }

  List elementsOf(Object object, int depth) {
    List list = new ArrayList();
    // getFields also returns inherited public fields.
    Field[] fields = object.getClass().getFields();
    for(int i = 0; i < fields.length; i++) {
      int mod = fields[i].getModifiers();
      if(!Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !Modifier.isTransient(mod))
        list.add(new MxDesignTableModelElement(this, object, fields[i], depth));
      }
    return list;
    }

  /**
   * Recomputes the visible rows from the expansion states.
   */
  public void refresh() {
    rows.clear();
    // The expansion flags live in the elements, so reopening a row also restores the open rows
    // below it.
    addRows(roots, false);
    fireTableDataChanged();
    }

  /**
   * Opens every structure row, at every depth.
   */
  public void expandAll() {
    // The expand pass adds no rows. It sets each flag before reading the children, so every depth
    // is reached; refresh then builds the list.
    addRows(roots, true);
    refresh();
    }

  private void addRows(List list, boolean expand) {
    for(int i = 0; i < list.size(); i++) {
      MxDesignTableModelElement e = (MxDesignTableModelElement) list.get(i);
      if(!expand) rows.add(e);
      if(isStructure(e.getType())) {
        if(expand) e.setExpanded(true);
        // getChildren makes new, closed rows once the value object has been replaced.
        if(e.isExpanded().booleanValue()) addRows(e.getChildren(), expand);
        }
      }
    }

  public MxDesignTableModelElement getElement(int row) {
    return (MxDesignTableModelElement) rows.get(row);
    }

  public int getRowCount() { return rows.size(); }

  public int getColumnCount() { return 2; }

  public String getColumnName(int col) { return col == 0 ? "Property" : "Value"; }

  public Object getValueAt(int row, int col) {
    MxDesignTableModelElement e = getElement(row);
    if(col == 0) return e;
    return isStructure(e.getType()) ? null : e.getValue();
    }

  public boolean isCellEditable(int row, int col) {
    // Column 0 is editable only on structure rows, and column 1 only on the other rows.
    return (col == 0) == isStructure(getElement(row).getType());
    }

  /**
   * Text is read through XmlRegistry for non-text types (empty text is null for object types);
   * a Locale goes into an MxLocaleStyle field.
   */
  public void setValueAt(Object value, int row, int col) {
    if(col != 1) return;
    MxDesignTableModelElement e = getElement(row);
    Class type = e.getType();
    if(value instanceof Locale && MxLocaleStyle.class.isAssignableFrom(type)) {
      MxLocaleStyle style = (MxLocaleStyle) e.getValue();
      // A missing style is created and stored first, so the locale has an object to go into.
      if(style == null) e.setValue(style = new MxLocaleStyle());
      style.setLocale((Locale) value);
      value = style;
      }
    else if(value instanceof String && type != String.class) {
      String text = ((String) value).trim();
      // For a primitive field, empty text goes to XmlRegistry like any other text.
      if(text.length() == 0 && !type.isPrimitive()) value = null;
      else {
        try { value = XmlRegistry.getValue(type, text); }
        catch(Exception ex) { java.awt.Toolkit.getDefaultToolkit().beep(); return; }
        }
      }
    // A primitive field cannot hold null, so this edit is dropped.
    if(value == null && type.isPrimitive()) return;
    e.setValue(value);
    fireTableRowsUpdated(row, row);
    // A new structure value can change the child rows, so the visible rows are rebuilt.
    if(value instanceof MxStructure) refresh();
    }

  }
