/*
 * Cell editor for name cells that toggles the edited element, using the shared name renderer as
 * its component; any mouse event on that renderer stops editing and then toggles the element, and
 * the editor itself yields no value.
 */
package com.gp.design.table;

import com.gp.design.table.model.MxDesignTableModelElement;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

public class MxDesignTableNameEditor extends AbstractCellEditor 
  implements TableCellEditor {
  
  private MxDesignTableModelElement elem;
    
  /**
   * Private so only the shared anInst exists, since it attaches a listener to the one shared
   * renderer.
   */
  private MxDesignTableNameEditor() {
    MxDesignTableNameRenderer.anInst.addMouseListener(
      new MouseListener() {
        public void mouseClicked(MouseEvent e) { complete(); }
        public void mousePressed(MouseEvent e) { complete(); }
        public void mouseReleased(MouseEvent e) { complete(); }
        public void mouseEntered(MouseEvent e) { complete(); }
        public void mouseExited(MouseEvent e) { complete(); }
        private void complete() {
          fireEditingStopped();
          // The toggle runs on a later event-queue turn, after editing-stopped listeners have been
          // notified, and acts on whichever elem was stored last.
          SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                elem.toggle();
                }
            });
          }
        });
    }
    
  public Object getCellEditorValue() {
    return null;
    }
    
  public boolean isCellEditable(EventObject evt) {
    return true;
    }
    
  public boolean shouldSelectCell(EventObject evt) {
    return false;
    } 
    
  public Component getTableCellEditorComponent(
    JTable table, Object value, boolean isSelected, int row, int column) {
    this.elem = (MxDesignTableModelElement) value;
    return MxDesignTableNameRenderer.anInst;
    } 
    
  public static MxDesignTableNameEditor anInst = new MxDesignTableNameEditor();
    
  }
