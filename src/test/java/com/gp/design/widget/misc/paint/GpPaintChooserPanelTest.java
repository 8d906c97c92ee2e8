/*
 * Checks that a GpPaintChooserPanel, sized and laid out before use, returns from getObject the
 * gradient min and max of the last style given to setObject, with nothing carried over from an
 * earlier one.
 */
package com.gp.design.widget.misc.paint;

import static org.junit.Assert.*;

import com.gp.api.styles.MxPaintStyle;

import org.junit.Test;

public class GpPaintChooserPanelTest {

    private static MxPaintStyle range(int min, int max) {
        MxPaintStyle s = new MxPaintStyle();
        s.min = min;
        s.max = max;
        return s;
    }

    /** The panel, laid out and reused, loads each style's gradient range whole. */
    @Test
    public void reusedPanelLoadsTheWholeRange() {
        GpPaintChooserPanel p = new GpPaintChooserPanel();
        p.setSize(p.getPreferredSize());
        p.doLayout();
        p.setObject(range(60, 90));
        // The second range, 10 to 40, lies wholly below the first, 60 to 90, so a min or max kept
        // from the first load would fail the asserts.
        p.setObject(range(10, 40));
        MxPaintStyle s = (MxPaintStyle) p.getObject();
        assertEquals(10, s.min);
        assertEquals(40, s.max);
    }
}
