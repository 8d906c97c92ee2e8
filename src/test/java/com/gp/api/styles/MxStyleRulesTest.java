package com.gp.api.styles;

import static org.junit.Assert.*;

import com.gp.api.model.MxStandardChartModel;
import com.gp.api.styles.axis.MxDateTimeScaleStyle;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.api.styles.elements.MxPaletteStyle;
import com.gp.api.styles.format.MxFormatStyle;
import com.gp.api.styles.primitives.MxConstants;
import com.gp.api.styles.primitives.MxResourceRef;
import com.gp.api.styles.primitives.MxText;
import com.gp.client.graphics.MxFillStyle;
import com.gp.xml.util.XmlRegistry;

import java.awt.Color;
import java.awt.Font;
import java.lang.reflect.Field;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;

/**
 * The rules charts and editors rest on: cell patterns, fills per row, rows per shape, formats,
 * calendar units and the field types of the bean-pane styles.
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
    assertEquals ("Q1:1.5", s.getDataLabel (m, 0, 0, nf));
    assertEquals ("<1,0>", s.getDataLabel (m, 1, 0, nf));
    // legend entries ask for a whole column (row -1) with no number format
    s.elements.action                                   = "show?c=$(colLabel)&r=$(rowLabel)&v=$(value)";
    assertEquals ("show?c=Q2&r=&v=", s.getUserAction (m, -1, 1, null));
    assertNull (new MxFrameChartStyle ().getUserAction (m, 0, 0, nf));
  }

  @Test
  public void fillColourPerRowFromEachPalette ()
  {
    MxConstants[]                       palettes        = MxConstants.getChoices (MxPaletteStyle.class);

    assertEquals (5, palettes.length);
    for (int p = 0; p < palettes.length; p++)
    {
      MxPaletteStyle                    palette         = (MxPaletteStyle) palettes[p];
      MxFrameChartStyle                 s               = new MxFrameChartStyle ();

      assertTrue (palette.size () > 1 && palette.size () <= 30);
      s.paint.palette                                   = palette;
      for (int row = 0; row < palette.size () + 2; row++)
      {
        Color                           c               = palette.getColor (row % palette.size ());

        assertEquals (c, s.getColorAt (row));
        assertEquals (c, s.getFillStyle (row, 3).getFillColor ());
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
    assertEquals (s.paint.palette.getColor (1), s.getFillStyle (1, 0).getFillColor ());
    s.paint.paint                                       = MxElementStyle.Paint.NONE;
    assertEquals (0, s.getFillStyle (1, 0).color.getAlpha ());
    assertNotNull (s.paint.getSampleStyle ());
  }

  @Test
  public void rowsAShapeNeeds ()
  {
    assertEquals (3, MxElementStyle.Shape.STOCKHILOCLOSE.getRequiredRows ());
    assertEquals (4, MxElementStyle.Shape.STOCKHILOOPENCLOSE.getRequiredRows ());
    assertEquals (4, MxElementStyle.Shape.STOCKHILOOPENCLOSEEXCEL.getRequiredRows ());
    assertEquals (2, MxElementStyle.Shape.BUBBLE.getRequiredRows ());
    assertEquals (2, MxElementStyle.Shape.RING.getRequiredRows ());
    assertEquals (2, MxElementStyle.Shape.FLOATINGCOLUMN.getRequiredRows ());
    assertEquals (1, MxElementStyle.Shape.AREA.getRequiredRows ());
    assertTrue (MxElementStyle.Shape.LINE.supportsMarkers ());
    assertFalse (MxElementStyle.Shape.BAR.supportsMarkers ());
    // a series shape counts for its row
    MxElementStyle                      e               = new MxElementStyle ();
    MxSeriesStyle                       ss              = new MxSeriesStyle ();

    ss.shape                                            = MxElementStyle.Shape.BUBBLE;
    e.series.set (0, ss);
    assertEquals (2, e.getShapeAt (0).getRequiredRows ());
    assertSame (MxElementStyle.Shape.BAR, e.getShapeAt (1));
  }

  @Test
  public void everyFormatStyleFormatsNumbers ()
  {
    MxConstants[]                       styles          = MxConstants.getChoices (MxFormatStyle.Style.class);

    for (int i = 0; i < styles.length; i++)
    {
      MxFormatStyle                     f               = new MxFormatStyle ((MxFormatStyle.Style) styles[i]);

      f.pattern                                         = f.style.isNumberFormat () ? "#0.0" : "yyyy";
      assertTrue (styles[i].toString (), f.getNumberFormat ().format (12.25).length () > 0);
      assertNotNull (f.getDateFormat ());
    }
    MxFormatStyle                       f               = new MxFormatStyle (MxFormatStyle.Style.PERCENT);

    f.locale.setLocale (Locale.US);
    assertEquals ("50%", f.getNumberFormat ().format (50));
    f.multiplier                                        = Integer.valueOf (100);
    assertEquals ("25%", f.getNumberFormat ().format (0.25));
  }

  /** The registry picks the style class by root tag when XML is read back. */
  @Test
  public void everyStyleReadsBackFromItsXml ()
  {
    java.util.List                      styles          = MxWidgetStyle.getAvailableStyles ();

    assertEquals (7, styles.size ());
    for (int i = 0; i < styles.size (); i++)
    {
      MxWidgetStyle                     s               = (MxWidgetStyle) styles.get (i);

      s.title.text.value                                = "T" + i;
      MxWidgetStyle                     r               = MxWidgetStyle.read (s.toXML (), null);

      assertSame (s.getClass (), r.getClass ());
      assertEquals ("T" + i, r.title.text.value);
    }
  }

  @Test
  public void calendarUnitsAreCalendarFields ()
  {
    assertEquals (Calendar.MONTH, MxDateTimeScaleStyle.CalendarUnit.MONTH.value ());
    assertEquals (Calendar.WEEK_OF_YEAR, MxDateTimeScaleStyle.CalendarUnit.WEEK.value ());
    assertEquals (Calendar.DATE, MxDateTimeScaleStyle.CalendarUnit.DAY.value ());
    MxDateTimeScaleStyle                d               = new MxDateTimeScaleStyle ();

    assertTrue (d.minorStep >= 1 && d.majorStep >= 1);
  }

  /** The bean pane edits only these types, and fails on null texts, strings and references. */
  @Test
  public void beanPaneStylesHoldEditableFields () throws Exception
  {
    Class[]                             beans           = {MxLegendStyle.class, MxTitleStyle.class, MxPopupStyle.class, MxDataLabelStyle.class};
    Class[]                             nonNull         = {String.class, MxText.CData.class, MxResourceRef.class, MxDecorationStyle.class};

    for (int b = 0; b < beans.length; b++)
    {
      Object                            bean            = beans[b].getDeclaredConstructor ().newInstance ();
      Field[]                           fields          = XmlRegistry.getFields (beans[b]);

      for (int i = 0; i < fields.length; i++)
      {
        Class                           t               = fields[i].getType ();

        assertTrue (fields[i].toString (), t == Color.class || t == Font.class || MxConstants.class.isAssignableFrom (t) || t == int.class || t == boolean.class || java.util.Arrays.asList (nonNull).contains (t));
        if (java.util.Arrays.asList (nonNull).contains (t) || MxConstants.class.isAssignableFrom (t))
          assertNotNull (fields[i].toString (), fields[i].get (bean));
      }
    }
  }
}
