package com.gp.design.widget.misc;

import static org.junit.Assert.*;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import org.junit.Test;

public class GpTextAreaTest {

    /** Component events reach the listeners registered on the text area, as a scroll pane's viewport registers one. */
    @Test
    public void componentListenersHearTheEvents() {
        GpTextArea text = new GpTextArea();
        int[] heard = {0};
        // Both events go through the text area's own event processing; each must reach this
        // listener once, giving 2.
        text.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) { heard[0]++; }
            public void componentHidden(ComponentEvent e) { heard[0]++; }
        });
        text.dispatchEvent(new ComponentEvent(text, ComponentEvent.COMPONENT_RESIZED));
        text.dispatchEvent(new ComponentEvent(text, ComponentEvent.COMPONENT_HIDDEN));
        assertEquals(2, heard[0]);
    }
}
