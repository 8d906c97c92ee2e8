/*
 * Drives the designer's table model through setValueAt on the value column. Each written value
 * must land in the target style's field, and the panel's target must redraw with it. A row helper
 * finds rows by name and depth, optionally starting below a parent row, and pixel paints the
 * panel's target into an image the size given to setWidget. The second test checks that expert
 * mode turns a legend style from one editable row into expandable child rows. The third test
 * presses null-valued locale and text editors and closes their dialogs with Ok from a polling
 * loop.
 */
package com.gp.api.swing.designer;

import static org.junit.Assert.*;

import com.gp.api.model.MxSampleChartModel;
import com.gp.api.styles.MxBackgroundStyle;
import com.gp.api.styles.MxLegendStyle;
import com.gp.api.styles.MxStandardConstants;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.api.styles.format.MxLocaleStyle;
import com.gp.api.styles.primitives.MxConstants;
import com.gp.api.styles.primitives.MxText;
import com.gp.client.MxWidget;
import com.gp.design.WindowDriver;
import com.gp.design.table.MxDesignTableWidgetEditor;
import com.gp.design.table.model.MxDesignTableModel;
import com.gp.design.table.model.MxDesignTableModelElement;
import com.gp.design.widget.dialog.GpDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Locale;
import java.util.concurrent.FutureTask;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class MxDesignTableTest {

    private static int row(MxDesignTableModel m, String name, int depth) {
        return row(m, name, depth, 0);
    }

    /**
     * Linear scan from index from; a depth of -1 matches any depth and the first match wins, so
     * passing a parent's row finds the child under that parent. A missing row throws an
     * AssertionError naming it rather than returning -1.
     */
    private static int row(MxDesignTableModel m, String name, int depth, int from) {
        for (int i = from; i < m.getRowCount(); i++) {
            MxDesignTableModelElement e = m.getElement(i);
            if (e.getName().equals(name) && (depth < 0 || e.getDepth() == depth)) return i;
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Paints into 300 x 200, the size given to setWidget, and masks off the alpha byte so results
     * compare with plain RGB such as 0x00ff00.
     */
    private static int pixel(MxDesignPanel panel, int x, int y) {
        BufferedImage img = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        panel.getTarget().paint(g);
        g.dispose();
        return img.getRGB(x, y) & 0xffffff;
    }

    /** Each field kind is written into the style in place, and the chart redraws with it. */
    @Test
    public void editsEachFieldKindIntoTheStyleAndRedraws() {
        MxDesignPanel panel = new MxDesignPanel();
        MxFrameChartStyle style = new MxFrameChartStyle();
        MxWidget widget = style.newComponent(null);
        widget.setModel(new MxSampleChartModel(2, 5));
        panel.setWidget(widget, 300, 200);
        // The design table edits the style object itself, not a copy.
        assertSame(style, panel.getDesignTable().getTarget());
        MxDesignTableModel m = (MxDesignTableModel) panel.getDesignTable().getModel();

        int before = pixel(panel, 2, 2);
        // Both gradient ends get the same green, so the corner pixel must be exactly 0x00ff00
        // whatever the gradient's direction.
        MxBackgroundStyle back = (MxBackgroundStyle) style.background.copy();
        back.minColor = back.maxColor = new Color(0x00ff00);
        // Column 1 holds values; depth 1 rows are the style's own top-level fields.
        m.setValueAt(back, row(m, "background", 1), 1);
        assertSame(back, style.background);
        // The edit makes the panel build a new widget, still on the same style object.
        assertNotSame(widget, panel.getTarget().getWidget());
        assertSame(style, panel.getTarget().getStyle());
        assertNotEquals(before, pixel(panel, 2, 2));
        assertEquals(0x00ff00, pixel(panel, 2, 2));

        m.setValueAt(Color.red, row(m, "foreground", 1), 1);
        assertEquals(Color.red, style.foreground);
        m.setValueAt(Boolean.FALSE, row(m, "is3D", 1), 1);
        assertFalse(style.is3D);
        m.setValueAt(new Font("Dialog", Font.BOLD, 14), row(m, "font", 1), 1);
        assertEquals(14, style.font.getSize());
        m.setValueAt("Series", row(m, "seriesTitle", 1), 1);
        assertEquals("Series", style.seriesTitle);
        // Read as top, left, bottom, right, so left becomes 2.
        m.setValueAt("1,2,3,4", row(m, "insets", 1), 1);
        assertEquals(2, style.insets.left);
        // a bad number is refused and leaves the field as it was
        m.setValueAt("x,y", row(m, "insets", 1), 1);
        assertEquals(2, style.insets.left);

        // nested rows: int, constant and a Locale that goes into an MxLocaleStyle
        panel.getDesignTable().setExpertMode(true);
        panel.getDesignTable().expandAll();
        m.setValueAt(Integer.valueOf(7), row(m, "lineWidth", 2), 1);
        assertEquals(7, style.elements.lineWidth);
        // Searching from the legend row picks the placement field under legend, not one under
        // another parent.
        m.setValueAt(MxStandardConstants.Placement.LEFT, row(m, "placement", 2, row(m, "legend", 1)), 1);
        assertSame(MxStandardConstants.Placement.LEFT, style.legend.placement);
        // Any depth, since the locale row's nesting is not fixed here.
        int locale = row(m, "locale", -1);
        assertEquals(MxLocaleStyle.class, m.getElement(locale).getType());
        // A plain Locale is written into the row, and the row's value becomes an MxLocaleStyle
        // carrying it.
        m.setValueAt(Locale.GERMANY, locale, 1);
        assertEquals(Locale.GERMANY, ((MxLocaleStyle) m.getElement(locale).getValue()).getLocale());
    }

    /** Expert mode opens the types that otherwise are one row edited by their panel. */
    @Test
    public void expertModeChangesTheRows() {
        // A table on its own, with its target set directly and no panel.
        MxDesignTable table = new MxDesignTable();
        table.setTarget(new MxFrameChartStyle());
        MxDesignTableModel m = (MxDesignTableModel) table.getModel();
        int legend = row(m, "legend", 1);
        // In normal mode the legend is a single row: its name cell is not editable, but its value
        // cell is, through its panel.
        assertFalse(m.isStructure(MxLegendStyle.class));
        assertFalse(m.isCellEditable(legend, 0));
        assertTrue(m.isCellEditable(legend, 1));
        int normal = m.getRowCount();

        table.setExpertMode(true);
        assertTrue(m.isStructure(MxLegendStyle.class));
        legend = row(m, "legend", 1);
        assertTrue(m.isCellEditable(legend, 0));
        // As a structure the row shows no value of its own; its fields become child rows.
        assertNull(m.getValueAt(legend, 1));
        // Expanding adds rows, and the first child sits right below at depth 2; toggling again
        // must restore the exact count.
        m.getElement(legend).toggle();
        assertTrue(m.getRowCount() > normal);
        assertEquals(2, m.getElement(legend + 1).getDepth());
        m.getElement(legend).toggle();
        assertEquals(normal, m.getRowCount());

        // constants are never structures; a structure value replaced by an editor gets fresh rows
        assertFalse(m.isStructure(MxConstants.class));
        // Expanded again so that child rows exist to look up after the replacement.
        m.getElement(legend).toggle();
        MxLegendStyle replaced = new MxLegendStyle();
        replaced.placement = MxStandardConstants.Placement.LEFT;
        // Setting a whole new legend object rebuilds the child rows from it, so placement reads
        // LEFT.
        m.setValueAt(replaced, legend, 1);
        int placement = row(m, "placement", 2, legend);
        assertSame(MxStandardConstants.Placement.LEFT, m.getValueAt(placement, 1));
    }

    /** A null locale or text opens its dialog all the same, and Ok gives the cell a value. */
    @Test
    public void nullValuesOpenTheirDialog() throws Exception {
        // Hosts each editor component in a visible frame before it is pressed.
        JFrame frame = new JFrame();
        try {
            for (Class<?> type : new Class<?>[] {MxLocaleStyle.class, MxText.CData.class}) {
                MxDesignTableWidgetEditor editor = new MxDesignTableWidgetEditor(type);
                // The null value is the case under test.
                Component c = editor.getTableCellEditorComponent(new JTable(1, 1), null, false, 0, 0);
                SwingUtilities.invokeAndWait(() -> {
                    frame.getContentPane().removeAll();
                    frame.getContentPane().add(c);
                    frame.setSize(200, 100);
                    frame.setVisible(true);
                });
                // The press runs on the event thread; it does not finish while a modal dialog is
                // open, so this thread polls.
                FutureTask<Object> press = new FutureTask<>(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false)), null);
                SwingUtilities.invokeLater(press);
                // Every 50 ms, any showing GpDialog gets its Ok button clicked on the event
                // thread; closing it lets the press task finish.
                while (!press.isDone()) {
                    for (Window w : Window.getWindows())
                        if (w instanceof GpDialog && w.isShowing())
                            SwingUtilities.invokeAndWait(() -> WindowDriver.find(w, "Ok").doClick(0));
                    Thread.sleep(50);
                }
                // Rethrows any exception raised inside the press.
                press.get();
                // The message is the class name, so a failure says which editor gave no value.
                assertNotNull(type.getName(), editor.getCellEditorValue());
            }
        } finally {
            // Disposed even when an assertion fails.
            frame.dispose();
        }
    }
}
