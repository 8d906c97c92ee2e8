/*
 * Types "a$()b${}c" one KEY_TYPED event at a time into a shown GpPatternTextArea, all on the event
 * thread, and checks that the text matches what was typed exactly.
 */
package com.gp.design.widget;

import static org.junit.Assert.*;

import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Needs a display (xvfb-run). */
public class GpPatternTextAreaTest {

    /** "$(" and "${" get their closing bracket, and typing that bracket steps over it. */
    @Test
    public void typedClosingBracketStepsOverThePairedOne() throws Exception {
        JFrame frame = new JFrame();
        GpPatternTextArea area = new GpPatternTextArea();
        frame.add(area);
        frame.setSize(300, 100);
        String[] text = new String[1];
        SwingUtilities.invokeAndWait(() -> {
            frame.setVisible(true);
            // Typing "$(" inserts a ")", and the typed ")" then steps over it, and "${" works the
            // same way, so no bracket is doubled.
            for (char c : "a$()b${}c".toCharArray())
                area.processKeyEvent(new KeyEvent(area, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
            text[0] = area.getText();
            frame.dispose();
        });
        assertEquals("a$()b${}c", text[0]);
    }
}
