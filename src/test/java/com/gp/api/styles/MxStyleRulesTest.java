/*
 * Tests chart style behaviour on a small model. It covers tool tip, annotation, data label and
 * user action patterns filled from a cell, and fill colours chosen per row from each palette or a
 * series style. It also covers the number formats of every format style, reading each chart
 * style's XML back as its own class, and calendar unit steps. model builds a 2 by 2 model whose
 * South/Q2 cell is NaN.
 */
package com.gp.api.styles;

import static org.junit.Assert.*;

import com.gp.api.model.MxStandardChartModel;
import com.gp.api.styles.axis.MxDateTimeScaleStyle;
import com.gp.api.styles.chart.MxDialChartStyle;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.api.styles.chart.MxGradientMapStyle;
import com.gp.api.styles.chart.MxPieChartStyle;
import com.gp.api.styles.chart.MxRadarChartStyle;
import com.gp.api.styles.chart.MxStatisticalChartStyle;
import com.gp.api.styles.map.MxMapStyle;
import com.gp.api.styles.elements.MxPaletteStyle;
import com.gp.api.styles.format.MxFormatStyle;
import com.gp.api.styles.primitives.MxConstants;
import com.gp.api.styles.primitives.MxText;
import com.gp.client.graphics.MxFillStyle;

import java.awt.Color;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;

/**
 * The rules charts and editors rest on: cell patterns, fills per row, formats, the style class of
 * an XML text and calendar units.
 */
public class MxStyleRulesTest
{
  static MxStandardChartModel           model           ()
  {
    MxStandardChartModel                m               = new MxStandardChartModel ();

    m.insertCol ("Q1", null, -1);
    m.insertCol ("Q2", null, -1);
    m.insertRow ("North", new double[] {1.5, 2}, -1);
    m.insertRow ("South", new double[] {3, Double.NaN}, -1);
    return                              m;
  }

  @Test
  public void patternsOfACell ()
  {
    MxFrameChartStyle                   s               = new MxFrameChartStyle ();
    MxStandardChartModel                m               = model ();
    NumberFormat                        nf              = NumberFormat.getInstance (Locale.US);

    // the default tool tip names series, category and value
    assertEquals ("Series\tSouth\nCategory\tQ1\nValue\t3", s.getTags (m, 1, 0, nf, "", ""));
    s.seriesTitle                                       = "Region";
    s.xAxis.titleStyle.text.value                       = "Quarter";
    // Placeholders accept ${...} as well as spaces inside $( ), and an unknown name such as
    // $(nope) is left as written. rowTitle comes from seriesTitle and colTitle from the x axis
    // title.
    s.elements.annotation.value                         = "${rowTitle}: $(rowLabel) $( colTitle ) $(colLabel) = $(value) $(nope)";
    assertEquals ("Region: North Quarter Q2 = 2 $(nope)", s.getTags (m, 0, 1, nf, "", ""));
    // a NaN cell has an empty value
    assertEquals ("Region: South Quarter Q2 =  $(nope)", s.getTags (m, 1, 1, nf, "", ""));
    // data labels: value, row label, column label, or the pattern (the series' own first)
    s.dataLabels.style                                  = MxDataLabelStyle.DataLabels.VALUE;
    assertEquals ("1.5", s.getDataLabel (m, 0, 0, nf));
    s.dataLabels.style                                  = MxDataLabelStyle.DataLabels.COLLABEL;
    assertEquals ("Q2", s.getDataLabel (m, 0, 1, nf));
    s.dataLabels.style                                  = MxDataLabelStyle.DataLabels.PATTERN;
    s.dataLabels.pattern                                = new MxText.CData ("$(colLabel):$(value)");
    MxSeriesStyle                       ss              = new MxSeriesStyle ();

    ss.dataLabelPattern.value                           = "<$(row),$(col)>";
    s.elements.series.set (1, ss);
    // Row 0 has no series style and uses the chart pattern, giving Q1:1.5. Row 1 uses its series
    // pattern, where $(row) and $(col) are the indices 1 and 0.
    assertEquals ("Q1:1.5", s.getDataLabel (m, 0, 0, nf));
    assertEquals ("<1,0>", s.getDataLabel (m, 1, 0, nf));
    // legend entries ask for a whole column (row -1) with no number format
    s.elements.action                                   = "show?c=$(colLabel)&r=$(rowLabel)&v=$(value)";
    // With row -1, the row label and the value are empty, leaving only the column label. A style
    // with no action gives null.
    assertEquals ("show?c=Q2&r=&v=", s.getUserAction (m, -1, 1, null));
    assertNull (new MxFrameChartStyle ().getUserAction (m, 0, 0, nf));
  }

  @Test
  public void fillColourPerRowFromEachPalette ()
  {
    MxConstants[]                       palettes        = MxConstants.getChoices (MxPaletteStyle.class);

    // Five palettes are expected, each with 2 to 30 colours.
    assertEquals (5, palettes.length);
    for (int p = 0; p < palettes.length; p++)
    {
      MxPaletteStyle                    palette         = (MxPaletteStyle) palettes[p];
      MxFrameChartStyle                 s               = new MxFrameChartStyle ();

      assertTrue (palette.size () > 1 && palette.size () <= 30);
      s.paint.palette                                   = palette;
      // Rows past the palette size wrap; with 5 colours, for example, row 6 takes colour 1.
      for (int row = 0; row < palette.size () + 2; row++)
      {
        Color                           c               = palette.getColor (row % palette.size ());

        assertEquals (c, s.getColorAt (row));
        assertEquals (c, s.getFillStyle (row, 3).getFillColor ());
        // Paint is switched to SOLID for the .color check and back to LIGHT at the end of each
        // pass. So from the second row on, getColorAt and getFillColor are checked under LIGHT,
        // and row 0 under the style's default paint.
        s.paint.paint                                   = MxElementStyle.Paint.SOLID;
        assertEquals (c, s.getFillStyle (row, 0).color);
        s.paint.paint                                   = MxElementStyle.Paint.LIGHT;
      }
      assertNotEquals (palette.getColor (0), palette.getColor (1));
    }
    // a series colour wins over the palette for its row only
    MxFrameChartStyle                   s               = new MxFrameChartStyle ();
    MxSeriesStyle                       ss              = new MxSeriesStyle ();

    ss.paint.color                                      = Color.pink;
    s.elements.series.set (2, ss);
    assertEquals (Color.pink, s.getFillStyle (2, 0).getFillColor ());
    // Row 1 has no series style and keeps palette colour 1. With paint NONE, the fill colour is
    // fully transparent.
    assertEquals (s.paint.palette.getColor (1), s.getFillStyle (1, 0).getFillColor ());
    s.paint.paint                                       = MxElementStyle.Paint.NONE;
    assertEquals (0, s.getFillStyle (1, 0).color.getAlpha ());
    assertNotNull (s.paint.getSampleStyle ());
  }

  @Test
  public void everyFormatStyleFormatsNumbers ()
  {
    MxConstants[]                       styles          = MxConstants.getChoices (MxFormatStyle.Style.class);

    for (int i = 0; i < styles.length; i++)
    {
      MxFormatStyle                     f               = new MxFormatStyle ((MxFormatStyle.Style) styles[i]);

      // Number styles get a numeric pattern and the others a date pattern, so each style is given
      // a pattern of its own kind.
      f.pattern                                         = f.style.isNumberFormat () ? "#0.0" : "yyyy";
      assertTrue (styles[i].toString (), f.getNumberFormat ().format (12.25).length () > 0);
      assertNotNull (f.getDateFormat ());
    }
    MxFormatStyle                       f               = new MxFormatStyle (MxFormatStyle.Style.PERCENT);

    f.locale.setLocale (Locale.US);
    // Formatting 50 gives 50%, so without a multiplier the value is not scaled by 100; with
    // multiplier 100, 0.25 gives 25%.
    assertEquals ("50%", f.getNumberFormat ().format (50));
    f.multiplier                                        = Integer.valueOf (100);
    assertEquals ("25%", f.getNumberFormat ().format (0.25));
  }

  /** Every kind of chart's style XML reads back as its own class: the reader picks it by the root tag. */
  @Test
  public void everyStyleReadsBackFromItsXml () throws Exception
  {
    Class[]                             kinds           = {MxFrameChartStyle.class, MxPieChartStyle.class, MxDialChartStyle.class, MxRadarChartStyle.class,
                                                           MxStatisticalChartStyle.class, MxGradientMapStyle.class, MxMapStyle.class};

    for (int i = 0; i < kinds.length; i++)
    {
      MxWidgetStyle                     s               = (MxWidgetStyle) kinds[i].getDeclaredConstructor ().newInstance ();

      s.title.text.value                                = "T" + i;
      // read gets only the XML text and null, so it must pick the class from the root tag. The
      // title set before writing shows that the fields were read as well.
      MxWidgetStyle                     r               = MxWidgetStyle.read (s.toXML (), null);

      assertSame (kinds[i], r.getClass ());
      assertEquals ("T" + i, r.title.text.value);
    }
  }

  /**
   * A date-time axis steps by its unit: Day, the default, and Week (Month is checked with the axis).
   * The axis pane's preview steps its labels by the minor step, which starts at 1.
   */
  @Test
  public void calendarUnitsStepByTheirLength ()
  {
    Calendar                            c               = Calendar.getInstance ();

    c.clear ();
    c.set (2021, Calendar.MARCH, 1);
    // The calendar is cleared so that no time of day leaks into the date. DAY steps from 1 to 2
    // March, then WEEK adds seven days to reach the 9th of the same month.
    c.add (MxDateTimeScaleStyle.CalendarUnit.DAY.value (), 1);
    assertEquals (2, c.get (Calendar.DATE));
    c.add (MxDateTimeScaleStyle.CalendarUnit.WEEK.value (), 1);
    assertEquals (9, c.get (Calendar.DATE));
    assertEquals (Calendar.MARCH, c.get (Calendar.MONTH));
    assertTrue (new MxDateTimeScaleStyle ().minorStep >= 1);
  }
}
