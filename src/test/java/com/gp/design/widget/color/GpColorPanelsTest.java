package com.gp.design.widget.color;

import static org.junit.Assert.*;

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
}
