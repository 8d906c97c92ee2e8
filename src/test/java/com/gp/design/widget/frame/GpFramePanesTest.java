package com.gp.design.widget.frame;

import static org.junit.Assert.*;

import com.gp.api.styles.axis.MxAxisStyle;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;

import org.junit.Test;

/** The editor panes that the property table opens for axis, frame and background styles. */
public class GpFramePanesTest {

    /**
     * getDeclaredField does not search superclasses, so type must be the class that declares the
     * field.
     */
    private static Object field(Object o, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Sizes, lays out and paints the component into a throwaway image; painting is what fills the
     * preview's label array.
     */
    private static void paint(javax.swing.JComponent c) {
        c.setSize(c.getPreferredSize());
        c.doLayout();
        BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        c.paint(g);
        g.dispose();
    }

    /** The axis preview draws a date-time scale with seven labels one minor step apart, also for a step of 0. */
    @Test(timeout = 30000)
    public void axisPreviewLabelsFollowTheMinorStep() throws Exception {
        GpAxisStylePane pane = new GpAxisStylePane();
        MxAxisStyle style = new MxAxisStyle();
        style.type = MxAxisStyle.ScaleType.DATETIME;
        style.dateTimeStyle.minorStep = 2;
        pane.reset(style);
        paint(pane);
        // The array is read only once, so the checks after the second paint expect the preview to
        // refill this same array.
        Object preview = field(pane, GpAxisStylePane.class, "pane");
        String[] labels = (String[]) field(preview, preview.getClass(), "dateTimeLabels");
        for (int i = 0; i < labels.length; i++)
            assertNotNull("label " + i, labels[i]);
        assertNotEquals(labels[5], labels[6]);

        style.dateTimeStyle.minorStep = 0;
        pane.reset(style);
        paint(pane);
        // With a step of 0 all seven labels show the same time, so the first label equals the
        // last.
        assertEquals(labels[0], labels[6]);
    }

    /** The background panel with its preview turned off takes the room of one built without it. */
    @Test
    public void backgroundPreviewTurnedOffTakesNoRoom() {
        GpBackgroundChooserPanel panel = new GpBackgroundChooserPanel();
        panel.setPreviewVisible(false);
        // The reference panel is built without a preview, so the sizes match only if the hidden
        // preview takes no room.
        assertEquals(new GpBackgroundChooserPanel(false).getPreferredSize(), panel.getPreferredSize());
    }
}
