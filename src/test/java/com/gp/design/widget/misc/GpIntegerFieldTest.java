package com.gp.design.widget.misc;

import static org.junit.Assert.*;

import org.junit.Test;

public class GpIntegerFieldTest {

    /**
     * The property table's integer editor and the axis, date and format panels read their numbers
     * here: digits only (a leading '-' without a minimum), empty text as 0, values kept in range.
     */
    @Test
    public void takesDigitsOnlyAndKeepsTheRange() throws Exception {
        // Without a minimum a leading '-' is allowed. Letters, and a '-' at any later position,
        // are refused.
        GpIntegerField free = new GpIntegerField(2);
        assertEquals(0, free.getInteger());
        free.getDocument().insertString(0, "-12", null);
        free.getDocument().insertString(3, "a", null);
        // A '-' inserted after the first character is refused, leaving "-12".
        free.getDocument().insertString(1, "-", null);
        assertEquals("-12", free.getText());
        assertEquals(-12, free.getInteger());
        free.setText("");
        assertEquals(0, free.getInteger());

        GpIntegerField minutes = new GpIntegerField(0, 59);
        // With a minimum of 0, "-5" is refused whole, not only its '-'.
        minutes.getDocument().insertString(0, "-5", null);
        assertEquals("", minutes.getText());
        // Text above the maximum reads as the maximum, and setInteger below the minimum writes the
        // minimum.
        minutes.setText("75");
        assertEquals(59, minutes.getInteger());
        minutes.setInteger(-3);
        assertEquals("0", minutes.getText());
    }
}
