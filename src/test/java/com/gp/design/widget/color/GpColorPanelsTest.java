package com.gp.design.widget.color;

import static org.junit.Assert.*;

import java.awt.Color;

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
        panel.setColor(new Color(0, 0xff, 0));
        assertNull(space.get(18));
        Color own = new Color(0x123456);
        panel.setColor(own);
        assertEquals(own, space.get(18));
        panel.setColor(own);
        assertNull(space.get(19));
    }
}
