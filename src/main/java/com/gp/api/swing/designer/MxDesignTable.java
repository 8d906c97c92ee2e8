/*
 * Edits the public fields of whatever object is set as target, with MxDesignTableModel deciding
 * the rows, structures and expert mode and this table only choosing renderers and editors. Column
 * 0 always uses the shared name renderer and editor. Column 1 uses a renderer/editor pair picked
 * by the declared type of the row's element and cached per type; structure rows are drawn with an
 * empty renderer. Each call that changes what the model shows first cancels a running edit, so a
 * pending value is dropped rather than stored into rows that are being rebuilt.
 */
package com.gp.api.swing.designer;

import com.gp.api.styles.MxBackgroundStyle;
import com.gp.api.styles.MxDataLabelStyle;
import com.gp.api.styles.MxDecorationStyle;
import com.gp.api.styles.MxLegendStyle;
import com.gp.api.styles.MxPaintStyle;
import com.gp.api.styles.MxPopupStyle;
import com.gp.api.styles.MxTitleStyle;
import com.gp.api.styles.axis.MxAxisStyle;
import com.gp.api.styles.chart.MxFrameStyle;
import com.gp.api.styles.format.MxFormatStyle;
import com.gp.api.styles.format.MxLocaleStyle;
import com.gp.api.styles.primitives.MxConstants;
import com.gp.api.styles.primitives.MxIndexedMap;
import com.gp.api.styles.primitives.MxResourceRef;
import com.gp.api.styles.primitives.MxText;
import com.gp.design.table.MxDTColorUtil;
import com.gp.design.table.MxDTResourceUtils;
import com.gp.design.table.MxDesignTableIntegerEditor;
import com.gp.design.table.MxDesignTableNameEditor;
import com.gp.design.table.MxDesignTableNameRenderer;
import com.gp.design.table.MxDesignTableWidgetEditor;
import com.gp.design.table.ToStringRenderer;
import com.gp.design.table.model.MxDesignTableModel;
import com.gp.design.widget.frame.GpAxisChooserPanel;
import com.gp.design.widget.frame.GpBackgroundChooserPanel;
import com.gp.design.widget.frame.GpBeanChooserPane;
import com.gp.design.widget.frame.GpFrameChooserPanel;
import com.gp.design.widget.misc.GpDecorationChooserPanel;
import com.gp.design.widget.misc.GpFormatChooserPanel;
import com.gp.design.widget.misc.GpPanel;
import com.gp.design.widget.misc.paint.GpPaintChooserPanel;

import java.awt.Color;
import java.awt.Font;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Property sheet over the public fields of a style or options object. Column 0 names the field
 * (structures open and close there), column 1 edits its value with an editor chosen by the
 * field's type. Edits are written into the target in place.
 */
public class MxDesignTable extends JTable {

  /**
   * Types that, in normal mode, are one row edited through their panel.
   */
  private static final List PANEL_TYPES = Arrays.asList(new Class[] {
    MxPaintStyle.class, MxAxisStyle.class, MxFrameStyle.class, MxLegendStyle.class,
    MxTitleStyle.class, MxPopupStyle.class, MxDataLabelStyle.class, MxFormatStyle.class,
    MxDecorationStyle.class, MxBackgroundStyle.class });

  /**
   * The model gets the same PANEL_TYPES list that cells() checks for panel editors, so the rows
   * the model keeps closed and the editors offered for them agree.
   */
  private final MxDesignTableModel model = new MxDesignTableModel(PANEL_TYPES);
  /** {renderer, editor} by type */
  private final HashMap cells = new HashMap();
  /**
   * Renderer for structure rows, whose value cell shows nothing of its own.
   */
  private final TableCellRenderer none = new ToStringRenderer.Null();

  public MxDesignTable() {
    super();
    setModel(model);
    // Rows are at least as tall as a text field's preferred height, so the text field and combo
    // box editors fit in a row.
    setRowHeight(Math.max(getRowHeight(), new JTextField().getPreferredSize().height));
    // This JTable client property ends an edit when focus leaves the table.
    putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
    // Both getCellRenderer and getCellEditor treat view column 0 as the name column, so reordering
    // the columns would give names value editors and values name editors.
    getTableHeader().setReorderingAllowed(false);
    }

  public Object getTarget() {
    return model.getTarget();
    }

  public void setTarget(Object target) {
    // Cancelling rather than stopping drops a half-typed value instead of writing it into the old
    // target.
    if(isEditing()) getCellEditor().cancelCellEditing();
    model.setTarget(target);
    }

  public void setExpertMode(boolean expert) {
    if(isEditing()) getCellEditor().cancelCellEditing();
    model.setExpertMode(expert);
    }

  public void expandAll() {
    if(isEditing()) getCellEditor().cancelCellEditing();
    model.expandAll();
    }

  public TableCellRenderer getCellRenderer(int row, int col) {
    if(col == 0) return MxDesignTableNameRenderer.anInst;
    Class type = model.getElement(row).getType();
    // The type comes from the model element of the row; all rows of one type share the same cached
    // renderer.
    return model.isStructure(type) ? none : (TableCellRenderer) cells(type)[0];
    }

  public TableCellEditor getCellEditor(int row, int col) {
    if(col == 0) return MxDesignTableNameEditor.anInst;
    return (TableCellEditor) cells(model.getElement(row).getType())[1];
    }

  /**
   * The renderer and editor of a type, made on first use. Renderers that serve as editor
   * components are never shared with the rendering of other cells.
   */
  private Object[] cells(Class type) {
    // Cache hit: each type gets one pair per table, so one editor instance serves every row of
    // that type.
    Object[] pair = (Object[]) cells.get(type);
    if(pair != null) return pair;
    // The first matching branch wins, so the order matters: exact types come first, then
    // MxIndexedMap subclasses, panel types, MxConstants subclasses, and finally a plain text
    // field. The int pair and the widget editors get separate renderer instances, because a
    // renderer that is also an editor's component must not be reused for painting other cells.
    if(type == Color.class)
      pair = new Object[] { new MxDTColorUtil.Renderer(), new MxDTColorUtil.Editor() };
    else if(type == int.class)
      pair = new Object[] { new MxDesignTableIntegerEditor(), new MxDesignTableIntegerEditor() };
    else if(type == boolean.class || type == Boolean.class)
      pair = new Object[] { getDefaultRenderer(Boolean.class), getDefaultEditor(Boolean.class) };
    else if(type == MxResourceRef.class)
      pair = new Object[] { new MxDTResourceUtils.Renderer(), new MxDTResourceUtils.Editor() };
    else if(type == MxLocaleStyle.class)
      pair = new Object[] { new LocaleRenderer(), new MxDesignTableWidgetEditor(new LocaleRenderer(), type) };
    else if(type == Font.class || MxIndexedMap.class.isAssignableFrom(type) || type == MxText.CData.class)
      pair = new Object[] { new ToStringRenderer.XmlRegistryRenderer(), new MxDesignTableWidgetEditor(new ToStringRenderer.XmlRegistryRenderer(), type) };
    else if(PANEL_TYPES.contains(type))
      pair = new Object[] { new PanelRenderer(), new MxDesignTableWidgetEditor(new PanelRenderer(), newPanel(type)) };
    else if(MxConstants.class.isAssignableFrom(type))
      pair = new Object[] { new ToStringRenderer.XmlRegistryRenderer(), new DefaultCellEditor(new JComboBox(MxConstants.getChoices(type))) };
    else
      pair = new Object[] { new ToStringRenderer.XmlRegistryRenderer(), new DefaultCellEditor(new JTextField()) };
    cells.put(type, pair);
    return pair;
    }

  /**
   * Only reached for entries of PANEL_TYPES; any type not tested above, which in that list is
   * MxBackgroundStyle, gets the background panel.
   */
  private static GpPanel newPanel(Class type) {
    if(type == MxPaintStyle.class) return new GpPaintChooserPanel();
    if(type == MxAxisStyle.class) return new GpAxisChooserPanel();
    if(type == MxFrameStyle.class) return new GpFrameChooserPanel();
    if(type == MxLegendStyle.class) return GpBeanChooserPane.newLegendStylePane();
    if(type == MxTitleStyle.class) return GpBeanChooserPane.newTitleStylePane();
    if(type == MxPopupStyle.class) return GpBeanChooserPane.newPopupStylePane();
    if(type == MxDataLabelStyle.class) return GpBeanChooserPane.newDataLabelStylePane();
    if(type == MxFormatStyle.class) return new GpFormatChooserPanel();
    if(type == MxDecorationStyle.class) return new GpDecorationChooserPanel(true);
    return new GpBackgroundChooserPanel();
    }

  private static class PanelRenderer extends ToStringRenderer {
    public String getString(Object value) {
      // A set structure shows only "..."; its fields are edited in the panel.
      return value == null ? "<default>" : "...";
      }
    }

  private static class LocaleRenderer extends ToStringRenderer {
    public String getString(Object value) {
      // getDisplayName() names the locale in the JVM's default locale.
      return value == null ? "<default>" : ((MxLocaleStyle) value).getLocale().getDisplayName();
      }
    }

  }
