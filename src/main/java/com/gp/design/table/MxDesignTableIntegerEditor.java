/*
 * Integer cell editor that also serves as renderer, both using one borderless GpIntegerField
 * filled from the cell value's string form.
 */
package com.gp.design.table;

import com.gp.design.widget.misc.GpIntegerField;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class MxDesignTableIntegerEditor extends AbstractCellEditor 
  implements TableCellEditor,
  TableCellRenderer {

  /**
   * One field serves both roles, so each render call replaces its text with that cell's value.
   */
  private GpIntegerField text = new GpIntegerField();
  
  public MxDesignTableIntegerEditor() {
    text.setBorder(null);
    }
    
  public Object getCellEditorValue() {
    // Wraps the field's parsed integer in a new Integer each time the value is read.
    return new Integer(text.getInteger());
    }
    
  public boolean isCellEditable(EventObject evt) {
    return true;
   
    }
    
  public boolean shouldSelectCell(EventObject evt) {
    return true;
    } 
    
  public Component getTableCellEditorComponent(
    JTable table, Object value, boolean isSelected, int row, int column) {
    text.setText(value.toString());
    return text;
    } 
    
    
  public Component getTableCellRendererComponent(
    JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    text.setText(value.toString());
    return text;
    }  
    
  }
