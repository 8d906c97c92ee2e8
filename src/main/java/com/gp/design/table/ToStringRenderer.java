/*
 * JLabel cell renderer that shows getString of each value, by default its toString or <default>
 * for null; subclasses change only getString.
 */
package com.gp.design.table;

import com.gp.xml.util.XmlRegistry;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class ToStringRenderer 
  extends JLabel implements TableCellRenderer {
    
  /**
   * Formats non-null values through XmlRegistry instead of toString.
   */
  public static final class XmlRegistryRenderer extends ToStringRenderer {
    public String getString(Object value) {
      return value == null ? "<default>" : XmlRegistry.toString(value);
      }
    }
  
  /**
   * Renders every cell as empty text.
   */
  public static class Null extends ToStringRenderer {
    public String getString(Object value) {
      return "";
      }
    }
  
  public ToStringRenderer() {
   
    }
  
  public Component getTableCellRendererComponent(
    JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    setText(getString(value));
    return this;
    }  
    
    
  /**
   * Subclasses override this to change the shown text without touching the renderer logic.
   */
  public String getString(Object value) {
    return value == null ? "<default>" : value.toString();
    }
  
  }
