package com.gp.api.styles;

import static org.junit.Assert.*;

import com.gp.api.styles.chart.MxDialChartStyle;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.api.styles.chart.MxGradientMapStyle;
import com.gp.api.styles.primitives.MxConstants;
import com.gp.api.styles.primitives.MxText;

import java.util.Arrays;

import org.junit.Test;

/**
 * Constants keep their identity by name and order; copies of styles are deep.
 */
public class MxStructureTest
{
  @Test
  public void lookupByNameGivesTheSameInstance ()
  {
    // the stored names "Inside " and "Diamong" come back as the canonical constants
    assertSame (MxDialChartStyle.DialAxisLabelStyle.INSIDE, MxConstants.getByName (MxDialChartStyle.DialAxisLabelStyle.class, "Inside "));
    assertSame (MxDialChartStyle.DialAxisLabelStyle.INSIDE, MxConstants.getByName (MxDialChartStyle.DialAxisLabelStyle.class, " inside"));
    assertSame (MxDialChartStyle.DialAxisMarkerStyle.DIAMOND, MxConstants.getByName (MxDialChartStyle.DialAxisMarkerStyle.class, "Diamong"));
    assertNull (MxConstants.getByName (MxDialChartStyle.DialAxisMarkerStyle.class, "Diamond"));
    // declaration order, without the int twins, whatever the values
    assertEquals (Arrays.asList (MxGradientMapStyle.AxisPlacement.LEFT, MxGradientMapStyle.AxisPlacement.RIGHT, MxGradientMapStyle.AxisPlacement.TOP, MxGradientMapStyle.AxisPlacement.BOTTOM),
                  Arrays.asList (MxConstants.getChoices (MxGradientMapStyle.AxisPlacement.class)));
    assertEquals (4, MxConstants.getComboBoxModel (MxDialChartStyle.DialAxisMarkerStyle.class).getSize ());
  }

  @Test
  public void copyIsDeep ()
  {
    MxFrameChartStyle                   s               = new MxFrameChartStyle ();
    MxSeriesStyle                       ss              = new MxSeriesStyle ();

    ss.shape                                            = MxElementStyle.Shape.LINE;
    s.elements.series.set (1, ss);
    s.title.text.value                                  = "T";
    s.insets.top                                        = 7;

    MxFrameChartStyle                   c               = (MxFrameChartStyle) s.copy ();

    assertNotSame (s.frame, c.frame);
    assertNotSame (s.xAxis.limits, c.xAxis.limits);
    assertSame (MxElementStyle.Shape.LINE, c.elements.getShapeAt (1));
    assertSame (s.paint.palette, c.paint.palette);
    assertEquals (7, c.insets.top);
    // edits in place on the copy, as the editors make them, leave the original alone
    c.title.text.value                                  = "U";
    c.background.imageLocation.value                    = "x.png";
    ((MxSeriesStyle) c.elements.series.get (1)).shape   = MxElementStyle.Shape.AREA;
    c.insets.top                                        = 1;
    c.xAxis.labelFormat.locale.setLocale (java.util.Locale.GERMANY);
    assertEquals ("T", s.title.text.value);
    assertEquals ("", s.background.imageLocation.value);
    assertSame (MxElementStyle.Shape.LINE, s.elements.getShapeAt (1));
    assertEquals (7, s.insets.top);
    assertEquals ("", s.xAxis.labelFormat.locale.language);
    // copyInto is deep as well
    MxFrameChartStyle                   d               = new MxFrameChartStyle ();

    s.copyInto (d);
    d.title.text.value                                  = "V";
    assertEquals ("T", s.title.text.value);
    // texts compare by value
    assertEquals (new MxText.CData ("a"), new MxText.CData ("a"));
    assertEquals ("a b c", new MxText.CData ("a\r\nb\nc").toNoCRString ());
  }
}
