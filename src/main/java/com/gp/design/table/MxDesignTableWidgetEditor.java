/*
 * Cell editor that shows a renderer in the cell and, on the first mouse event over it, opens a
 * dialog below it to edit the value. The dialog follows the value's class: color, font, locale,
 * indexed map or text dialogs, else a supplied GpPanel in a generic OK/Cancel dialog. The result
 * becomes the editor value and editing stops.
 */
package com.gp.design.table;

import com.gp.api.styles.format.MxLocaleStyle;
import com.gp.api.styles.primitives.MxIndexedMap;
import com.gp.api.styles.primitives.MxText;
import com.gp.design.widget.dialog.GpDialog;
import com.gp.design.widget.misc.GpPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class MxDesignTableWidgetEditor extends AbstractCellEditor 
  implements TableCellEditor {
  
  public TableCellRenderer getRenderer() {
    return renderer;
    }
  
  public MxDesignTableWidgetEditor(GpPanel panel) {
    this(new ToStringRenderer(), panel);
    }
  
  public MxDesignTableWidgetEditor(Class clazz) {
    this(new ToStringRenderer(), clazz);
    }
  
  public MxDesignTableWidgetEditor(TableCellRenderer renderer, GpPanel panel) {
    this(renderer, panel, null);
    }
  
  public MxDesignTableWidgetEditor(TableCellRenderer renderer, Class clazz) {
    this(renderer, null, clazz);
    }
  
  /**
   * The public constructors pass either panel or clazz as null; the renderer must be a JComponent
   * to take the mouse listener.
   */
  private MxDesignTableWidgetEditor(
    TableCellRenderer renderer,
    final GpPanel panel, 
    final Class clazz) {
    this.renderer = renderer;
    ((JComponent) this.renderer).addMouseListener(
      new MouseListener() {
        public void mouseClicked(MouseEvent e) { complete(e.getPoint(), clazz, panel); }
        public void mousePressed(MouseEvent e) { complete(e.getPoint(), clazz, panel); }
        public void mouseReleased(MouseEvent e) { complete(e.getPoint(), clazz, panel); }
        public void mouseEntered(MouseEvent e) { complete(e.getPoint(), clazz, panel); }
        public void mouseExited(MouseEvent e) { complete(e.getPoint(), clazz, panel); }
        });
    }
    
  private void complete(Point point, Class clazz, GpPanel panel) {
    // Repainted on every mouse event, even after the dialog has been shown.
    if(renderer instanceof JComponent) ((JComponent) renderer).repaint();
    JComponent renderer = (JComponent) this.renderer;
    // Every mouse event calls here, so this flag limits each edit to one dialog;
    // getTableCellEditorComponent resets it.
    if(done) return;
    done = true;
    
    // A renderer that is not showing has no screen location, so no dialog opens and editing is
    // left running.
    if(!renderer.isShowing()) return;
    Point p = renderer.getLocationOnScreen();
    // The dialog opens at the renderer's bottom-left corner on screen.
    point.x = p.x; point.y = (p.y + renderer.getHeight());
    
    // With no class given, the dialog type follows the runtime class of the value, so a null value
    // cannot be dispatched.
    if(clazz == null) {
      if(object == null) throw new NullPointerException("Internal: Class should be defined for nullable objects");
      clazz = object.getClass();
      }
    
    // The first matching type wins. Color, Font and locale dialogs return a new value, an indexed
    // map is edited in place, and CData (a new one for a null value) has its value field replaced.
    if(Color.class.isAssignableFrom(clazz)) object = GpDialog.EditColor(renderer, (Color) object, point.x, point.y);
    else if(Font.class.isAssignableFrom(clazz)) object = GpDialog.EditFont(renderer, (Font) object, point.x, point.y);
    else if(MxLocaleStyle.class.isAssignableFrom(clazz)) object = GpDialog.EditLocale(renderer, object == null ? null : ((MxLocaleStyle) object).getLocale(), point.x, point.y);
    else if(MxIndexedMap.class.isAssignableFrom(clazz)) GpDialog.EditIndexedMap(renderer, (MxIndexedMap) object, point.x, point.y);
    else if(MxText.CData.class.isAssignableFrom(clazz)) {
      if(object == null) object = new MxText.CData();
      ((MxText.CData) object).value = GpDialog.EditText(renderer, object.toString(), point.x, point.y);
      }
    else {
      // The panel is refreshed to the current look and feel before the value is loaded into it.
      SwingUtilities.updateComponentTreeUI(panel);
      panel.setObject(object);
      // The panel's object replaces the value only when the dialog is closed with OK. Any other
      // result keeps the old value.
      if(GpDialog.Open(renderer, panel, "", GpDialog.OK | GpDialog.CANCEL | GpDialog.VERTICAL | GpDialog.UNDECORATED | GpDialog.MOVEABLE | GpDialog.SIZEABLE, point.x, point.y) == GpDialog.OK) object = panel.getObject();
      }
    // Reached after every dialog path, so the table reads the possibly replaced object.
    fireEditingStopped();
    }
  
  public boolean isCellEditable(EventObject event) {
    return true;
    }
    
  public Object getCellEditorValue() {
    return object;
    }
    
  public boolean shouldSelectCell(EventObject event) {
    return false;
    } 
  
  public boolean stopCellEditing() {
    return super.stopCellEditing();
    }
  
  public void cancelCellEditing() {
    super.cancelCellEditing();
    }
  
  public Component getTableCellEditorComponent(
    JTable table, Object value, boolean isSelected, int row, int column) {
    // Stores the cell value as the starting result and re-arms the dialog for this edit.
    this.object = value;
    done = false;
    return renderer.getTableCellRendererComponent(
      table, value, isSelected, true, row, column);
    }  
    
  private final TableCellRenderer renderer;
  private Object object;
  private boolean done;
  
  }
