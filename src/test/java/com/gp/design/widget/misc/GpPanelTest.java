package com.gp.design.widget.misc;

import static org.junit.Assert.*;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Needs a display (xvfb-run). */
public class GpPanelTest {

    /** A value change closes the panel's popup and still reaches every other listener. */
    @Test
    public void changeClosesThePopupAndReachesEveryListener() throws Exception {
        // getObject and setObject are given the least they need, so only GpPanel's own popup and
        // event handling is tested.
        GpPanel panel = new GpPanel() {
            public Object getObject() { return "value"; }
            public void setObject(Object value) { }
        };
        panel.add(new JLabel("panel"));
        JFrame frame = new JFrame();
        JLabel invoker = new JLabel("invoker");
        frame.add(invoker);
        int[] heard = {0};
        boolean[] shown = new boolean[2];
        SwingUtilities.invokeAndWait(() -> {
            frame.pack();
            frame.setVisible(true);
            panel.popupAt(invoker, 0, invoker.getHeight());
            shown[0] = panel.isShowing();
            // This listener is added after the popup shows. The change must close the popup and
            // still reach it exactly once.
            panel.addValueChangedListener(e -> heard[0]++);
            panel.fireChangedEvent();
            shown[1] = panel.isShowing();
            frame.dispose();
        });
        assertTrue(shown[0]);
        assertFalse(shown[1]);
        assertEquals(1, heard[0]);
    }
}
