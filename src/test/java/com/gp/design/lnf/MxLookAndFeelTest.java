/*
 * Installs MxLookAndFeel globally, checks that a radio button gets MxRadioButtonUI and that
 * selected and unselected buttons paint differently, then restores the previous look and feel.
 */
package com.gp.design.lnf;

import static org.junit.Assert.*;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JRadioButton;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import org.junit.Test;

public class MxLookAndFeelTest {

    /**
     * Sizes the button to its preferred size, paints it into an RGB image and returns the pixels
     * row by row, with the width as the scan length.
     */
    private static int[] pixels(JRadioButton b) {
        b.setSize(b.getPreferredSize());
        BufferedImage img = new BufferedImage(b.getWidth(), b.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        b.paint(g);
        g.dispose();
        return img.getRGB(0, 0, b.getWidth(), b.getHeight(), null, 0, b.getWidth());
    }

    /** Radio buttons get this look and feel's delegate with its gradient icon, which still shows the selection. */
    @Test
    public void radioButtonsUseTheirDelegateAndShowTheirState() throws Exception {
        LookAndFeel old = UIManager.getLookAndFeel();
        UIManager.setLookAndFeel(new MxLookAndFeel());
        try {
            JRadioButton on = new JRadioButton("", true), off = new JRadioButton("", false);
            assertTrue(on.getUI() instanceof MxRadioButtonUI);
            assertFalse(java.util.Arrays.equals(pixels(on), pixels(off)));
        } finally {
            // UIManager's look and feel is global, so it is restored even when an assertion fails.
            UIManager.setLookAndFeel(old);
        }
    }
}
