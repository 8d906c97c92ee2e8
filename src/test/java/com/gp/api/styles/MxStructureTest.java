package com.gp.api.styles;

import static org.junit.Assert.*;

import com.gp.api.styles.chart.MxFrameChartStyle;

import org.junit.Test;

/**
 * Copies of styles are deep: a new project takes a copy of the gallery chart's style, and the
 * editor panels edit copies of the values they are given.
 */
public class MxStructureTest
{
  @Test
  public void copyIsDeep ()
  {
    MxFrameChartStyle                   s               = new MxFrameChartStyle ();
    MxSeriesStyle                       ss              = new MxSeriesStyle ();

    ss.shape                                            = MxElementStyle.Shape.LINE;
    s.elements.series.set (1, ss);
    s.title.text.value                                  = "T";
    s.insets.top                                        = 7;

    // The copy is edited below, so every nested style must be its own object.
    MxFrameChartStyle                   c               = (MxFrameChartStyle) s.copy ();

    assertNotSame (s.frame, c.frame);
    assertNotSame (s.xAxis.limits, c.xAxis.limits);
    assertSame (MxElementStyle.Shape.LINE, c.elements.getShapeAt (1));
    // The palette is a shared constant and is kept by identity, not copied.
    assertSame (s.paint.palette, c.paint.palette);
    assertEquals (7, c.insets.top);
    // edits in place on the copy, as the editors make them, leave the original alone
    c.title.text.value                                  = "U";
    c.background.imageLocation.value                    = "x.png";
    ((MxSeriesStyle) c.elements.series.get (1)).shape   = MxElementStyle.Shape.AREA;
    c.insets.top                                        = 1;
    // Changing the copy's locale style must not change the original's, whose language stays empty.
    c.xAxis.labelFormat.locale.setLocale (java.util.Locale.GERMANY);
    assertEquals ("T", s.title.text.value);
    assertEquals ("", s.background.imageLocation.value);
    assertSame (MxElementStyle.Shape.LINE, s.elements.getShapeAt (1));
    assertEquals (7, s.insets.top);
    assertEquals ("", s.xAxis.labelFormat.locale.language);
  }
}
