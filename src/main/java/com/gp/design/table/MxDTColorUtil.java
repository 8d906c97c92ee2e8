/*
 * Color cell editor and renderer for a JTable, each wrapping its own borderless GpColorField; the
 * editor loads the cell's Color into its field, returns the field's color as the value, and stops
 * editing when the field fires an action.
 */
package com.gp.design.table;

import com.gp.design.widget.color.GpColorField;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class MxDTColorUtil {
  
  public static class Editor extends AbstractCellEditor 
    implements TableCellEditor {
      
    private GpColorField field = new GpColorField();

    public Editor() {
        field.setBorder(null);
        // An action from the field ends the edit, and the table then reads getCellEditorValue.
        field.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            fireEditingStopped();
            }
          });
        }
        
    public Object getCellEditorValue() { return field.getColor(); }
    
    public boolean isCellEditable(EventObject evt) {
      return true;
      }
      
    public boolean shouldSelectCell(EventObject evt) {
      // Returning false keeps a click that starts editing from also changing the table selection.
      return false;
      } 
      
    public Component getTableCellEditorComponent(
      JTable table, Object value, boolean isSelected, int row, int column) {
      // The cell value must be a Color or null; any other type fails the cast.
      field.setColor((Color) value);
      return field;
      } 
    
    protected void fireEditingStopped() {
      super.fireEditingStopped();
      field.hidePopup();
      }
    }
    
  public static class Renderer implements TableCellRenderer {
    
    private GpColorField field = new GpColorField();

    public Renderer() {
      field.setBorder(null);
      }
      
    public Component getTableCellRendererComponent(
      JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {     
      field.setColor((Color) value);
      return field;
      }
    }
    
  }
