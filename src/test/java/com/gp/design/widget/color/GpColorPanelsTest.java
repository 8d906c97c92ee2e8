package com.gp.design.widget.color;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

/** The colour editors that the property table's colour cells open. */
public class GpColorPanelsTest {

    /** The chooser starts on hue, as its constructor asks, and takes each HSB aspect. */
    @Test
    public void chooserTakesTheHsbAspects() {
        GpColorChooserPanel panel = new GpColorChooserPanel();
        assertEquals(GpColorChooserPanel.Hue, panel.getAspect());
        panel.setAspect(GpColorChooserPanel.Saturation);
        assertEquals(GpColorChooserPanel.Saturation, panel.getAspect());
        panel.setAspect(GpColorChooserPanel.Brightness);
        assertEquals(GpColorChooserPanel.Brightness, panel.getAspect());
    }

    /** A colour of the space is selected where it is; any other is kept in the first empty custom slot. */
    @Test
    public void colourSpaceSelectsOrKeepsTheColour() {
        GpColorSpacePanel panel = new GpColorSpacePanel();
        GpColorSpace space = new GpColorSpace();
        panel.setModel(space);
        // Pure green is one of the space's own colours, so it is selected and custom slot 18 stays
        // empty.
        panel.setColor(new Color(0, 0xff, 0));
        assertNull(space.get(18));
        Color own = new Color(0x123456);
        // A colour outside the space goes into the first empty custom slot, which these checks
        // expect at index 18.
        panel.setColor(own);
        assertEquals(own, space.get(18));
        // Setting the same colour again must find it in slot 18, not store a duplicate in slot 19.
        panel.setColor(own);
        assertNull(space.get(19));
    }

    /** The alpha slider draws the colour at growing alpha, also while the chooser shows hue. */
    @Test
    public void alphaSliderDrawsAlphaOnTheHueAspect() {
        GpColorChooser chooser = new GpColorChooser();
        chooser.setColor(Color.blue);
        chooser.setAspect(GpColorChooserPanel.Hue);
        GpColorSlider slider = new GpColorSlider.AlphaChannel(chooser, GpColorSlider.HORIZONTAL, 0, 0, 110, 30);
        // ARGB keeps the alpha the slider draws, which a plain RGB image would drop.
        BufferedImage img = new BufferedImage(110, 30, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        slider.paint(g);
        g.dispose();
        // A pixel 35 along the 110 by 30 strip keeps the colour's pure blue RGB, with an alpha
        // below fully opaque.
        int argb = img.getRGB(5 + 30, 10);
        assertEquals(0x0000ff, argb & 0xffffff);
        assertTrue(argb >>> 24 < 255);
    }
}
