/*
 * Table cell editor and renderer for resource references shown as a GpButtonField holding a path;
 * activating the field opens a file chooser filtered to images, and the field's path becomes a new
 * MxResourceRef when editing stops.
 */
package com.gp.design.table;

import com.gp.api.styles.primitives.MxResourceRef;
import com.gp.client.swing.MxFileFilter;
import com.gp.design.designer.dialogs.DxFileChooser;
import com.gp.design.widget.misc.GpButtonField;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * A class to reference Resources.
 * 
 *
 */

public class MxDTResourceUtils {
  
  public static class Editor 
    extends AbstractCellEditor 
    implements TableCellEditor,
    ActionListener {
    
    private JTable parent;
    /**
     * The editor reuses a Renderer as its editing component, so the field text is the edit state
     * that getCellEditorValue reads.
     */
    private TableCellRenderer renderer = new Renderer();
    
    public Object getCellEditorValue() {
      return new MxResourceRef(((GpButtonField) renderer).getText());
    }
    
    public boolean isCellEditable(EventObject evt) {
      return true;
      }
      
    public boolean shouldSelectCell(EventObject evt) {
      return false;
      } 
      
    public Component getTableCellEditorComponent(
      JTable parent, Object value, boolean isSelected, int row, int column) {
      
      // The table is kept so the chooser can be parented to its top-level window.
      this.parent = parent;
      return renderer.getTableCellRendererComponent(parent, value, isSelected, true, row, column);
      } 
    
    public Editor() {
      ((GpButtonField) renderer).addActionListener(this);
      }
    
    /**
     * Shared by all editors and created on first use; later uses refresh its look and feel before
     * showing it.
     */
    private static DxFileChooser fc;
    
    public void actionPerformed(ActionEvent e) {
      String loc = ((GpButtonField) renderer).getText();
      if(fc == null) fc = DxFileChooser.getDefaultInstance();
      else SwingUtilities.updateComponentTreeUI(fc);
      // A null or empty path opens the chooser with no starting file.
      File file = fc.getFileToAccept(parent.getTopLevelAncestor(), MxFileFilter.ImageFilters, (loc == null || loc.length() <= 0) ? null : new File(loc));
      // A cancelled chooser returns null and keeps the old path, but editing still stops.
      if(file != null) ((GpButtonField) renderer).setText(file.getPath());
      fireEditingStopped();
      }
    }
  
  public static class Renderer extends GpButtonField implements TableCellRenderer {
    public Component getTableCellRendererComponent(
      JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      super.setText(value.toString());
      return this;
      }
    }
   
    
  }
