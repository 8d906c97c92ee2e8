/*
 * Renders a name cell as a Flag box followed by a label, indented by element depth. Elements whose
 * type the model calls a structure get a bold capitalized name and an expand flag; other
 * MxStructure types are bold and capitalized without a flag; non-element values show as plain text
 * with no flag. Rows alternate white and a pale blue.
 */
package com.gp.design.table;

import com.gp.api.styles.MxStructure;
import com.gp.design.table.model.MxDesignTableModel;
import com.gp.design.table.model.MxDesignTableModelElement;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class MxDesignTableNameRenderer extends JPanel 
  implements TableCellRenderer {

  private JLabel label = new JLabel();
  private Flag flag = new Flag();
  private static Color bluish = new Color(247, 247, 255);
  private int depth;
  
  public MxDesignTableNameRenderer() {
    add(flag);
    add(label);
    setBackground(Color.white);
    
    flag.setBackground(null);
    label.setBackground(null);
    }
    
  
  /**
   * Builds a standalone renderer already filled with the element in column 0 of the given row.
   */
  public MxDesignTableNameRenderer(JTable table, int row) {
    this();
    MxDesignTableModelElement elem = (MxDesignTableModelElement) table.getModel().getValueAt(row, 0);
    update(elem, table, row);
    }
    
  public Component getTableCellRendererComponent(
    JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    if(value instanceof MxDesignTableModelElement) update((MxDesignTableModelElement) value, table, row);
    else {
      label.setText(value.toString());
      label.setFont(getFont().deriveFont(Font.PLAIN));
      flag.setState(null);
      }
    return this;
    }
    
  private void update(MxDesignTableModelElement elem, JTable table, int row) {
    // Elements at depth 1 get no indent.
    this.depth = elem.getDepth() - 1;
    if(((MxDesignTableModel) table.getModel()).isStructure(elem.getType())) {
      label.setFont(getFont().deriveFont(Font.BOLD));
      label.setText(toCapitalCase(elem.getName()));
      flag.setState(elem.isExpanded());
      }
    else {
      if(MxStructure.class.isAssignableFrom(elem.getType())) {
        label.setFont(getFont().deriveFont(Font.BOLD));
        label.setText(toCapitalCase(elem.getName()));
        }
      else {
        label.setFont(getFont().deriveFont(Font.PLAIN));
        label.setText(elem.getName());
        }
      flag.setState(null);
      }
    // Odd rows get the pale blue, even rows white.
    setBackground(((row & 1) == 1) ? bluish : Color.white);
    // Laid out now because the bounds depend on the new depth.
    doLayout();
    }

  private String toCapitalCase(String string) {
    return Character.toUpperCase(string.charAt(0)) + string.substring(1);
    }
  
  /**
   * Indent and flag width both use the row height: with depth 2 and height 20, the flag spans x 40
   * to 60 and the label starts at 70 with width getWidth minus 70.
   */
  public void doLayout() {
    int dx = depth * getHeight(); 
    flag.setBounds(
      dx, 0, 
      getHeight(), 
      getHeight());
    label.setBounds(
      dx + 3 * getHeight() / 2, 0, 
      getWidth() - 3 * getHeight() / 2 - dx,
      getHeight());
    }
  
  private static class Flag extends JComponent {
    private Boolean state;
    public void paintComponent(Graphics g) {
      // A null state draws nothing; true draws a minus box and false a plus box.
      if(state == null) return;
      int size = g.getFont().getSize() * 2 / 3;
      int dx = getWidth() / 2 - size / 2;
      int dy = getHeight() / 2 - size / 2;
      g.drawRect(dx, dy, size, size);
      g.drawLine(dx + 2, dy + size / 2, dx + size - 2, dy + size / 2);
      if(!state.booleanValue())
        g.drawLine(dx + size / 2, dy + 2, dx + size / 2, dy + size - 2);
      }
     
    public void setState(Boolean state) {
      this.state = state;
      }
    
    }
    
  public static MxDesignTableNameRenderer anInst = new MxDesignTableNameRenderer();
  
  }
