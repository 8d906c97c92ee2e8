package com.gp.api.styles;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.chart.MxChartStyle;
import com.gp.api.styles.chart.MxDialChartStyle;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.api.styles.chart.MxGradientMapStyle;
import com.gp.api.styles.chart.MxPieChartStyle;
import com.gp.api.styles.chart.MxRadarChartStyle;
import com.gp.api.styles.chart.MxStatisticalChartStyle;
import com.gp.api.styles.map.MxMapStyle;
import com.gp.api.styles.support.MxPatternFormatter;
import com.gp.api.support.MxRuntimeException;
import com.gp.client.MxWidget;
import com.gp.client.awt.MxInsets;
import com.gp.client.license.MxLicenseKey;
import com.gp.xml.XmlReader;
import com.gp.xml.XmlWriter;
import com.gp.xml.util.XmlInputStream;

import java.awt.Color;
import java.awt.Font;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of every widget style: font and colours, title, decoration, background, paint, insets
 * and tool tip popup.
 */
public abstract class                   MxWidgetStyle extends MxStructure
{
  /**
   * This default is also the last fallback in getPopupFont().
   */
  public Font                           font            = new Font ("Dialog", Font.PLAIN, 11);
  public Color                          foreground      = Color.black;
  public MxTitleStyle                   title           = new MxTitleStyle ();
  public MxDecorationStyle              decoration      = new MxDecorationStyle ();
  public MxBackgroundStyle              background      = new MxBackgroundStyle ();
  public MxPaintStyle                   paint           = new MxPaintStyle ();
  public MxInsets                       insets          = new MxInsets (4, 4, 4, 4);
  public MxPopupStyle                   popup           = new MxPopupStyle ();

  /**
   * Transient, so copy() and XML skip it. Each new instance, copies included, builds its own
   * formatter bound to itself.
   */
  protected transient MxPatternFormatter pf             = new MxPatternFormatter (this);

  /**
   * The tag of the XML root element of this style.
   */
  public abstract String                getRootTag      ();

  public abstract MxWidget              createInstance  (MxLicenseKey key) throws IllegalAccessException, InstantiationException;

  /**
   * A widget that draws with this style.
   */
  public MxWidget                       newComponent    (MxLicenseKey key)
  {
    try
    {
      MxWidget                          widget          = createInstance (key);

      // The widget receives this style object itself, not a copy, so later changes to the style
      // reach the widget.
      widget.setStyle                   (this);
      return                            widget;
    }
    catch (IllegalAccessException e)
    {
      throw                             new MxRuntimeException (e);
    }
    catch (InstantiationException e)
    {
      throw                             new MxRuntimeException (e);
    }
  }

  /**
   * The tool tip text of a cell; null means none.
   */
  public String                         getTags         (MxChartModel chartModel, int row, int col, NumberFormat nf, String dateFormatString, String timeFormatString)
  {
    return                              null;
  }

  /**
   * The title a pattern names by $(rowTitle), $(colTitle) or $(valueTitle): the series title of
   * a chart, else "Series", "Category" and "Value".
   */
  public String                         getPatternTitle (String key)
  {
    if ("rowTitle".equals (key))
      return                            this instanceof MxChartStyle && ((MxChartStyle) this).seriesTitle.length () > 0 ? ((MxChartStyle) this).seriesTitle : "Series";
    // Any key other than rowTitle or colTitle gives "Value".
    return                              "colTitle".equals (key) ? "Category" : "Value";
  }

  public Font                           getPopupFont    ()
  {
    // Falls back from the popup font to the widget font, and then to the same Dialog 11 font the
    // widget starts with.
    return                              popup.font != null ? popup.font : font != null ? font : new Font ("Dialog", Font.PLAIN, 11);
  }

  /**
   * The style as XML: the fields that differ from standard (all of them when standard is null),
   * indented when expanded.
   */
  public String                         toXML           (MxWidgetStyle standard, boolean expanded)
  {
    ByteArrayOutputStream               out             = new ByteArrayOutputStream ();

    // Written as UTF-8 and decoded with the same charset below, so non-ASCII text survives the
    // round trip.
    XmlWriter.forWidget (this, expanded, standard, null, "UTF-8").write (out);
    return                              new String (out.toByteArray (), StandardCharsets.UTF_8);
  }

  public String                         toXML           ()
  {
    // Writes every field, unindented.
    return                              toXML (null, false);
  }

  /**
   * Reads a style from XML; its root tag selects the class. Failures are unchecked.
   */
  public static MxWidgetStyle           read            (String xml, String parserClass)
  {
    // The parserClass argument is passed through unchanged to the reader.
    return                              (MxWidgetStyle) XmlReader.ComponentStyleReader.read (new XmlInputStream (new StringReader (xml)), parserClass);
  }

  /**
   * One new instance of each widget style: frame, pie, dial, radar, statistical, gradient map and
   * map.
   */
  public static List                    getAvailableStyles ()
  {
    // Each call builds fresh instances, so callers may change them without affecting later calls.
    ArrayList                           list            = new ArrayList ();

    list.add                            (new MxFrameChartStyle ());
    list.add                            (new MxPieChartStyle ());
    list.add                            (new MxDialChartStyle ());
    list.add                            (new MxRadarChartStyle ());
    list.add                            (new MxStatisticalChartStyle ());
    list.add                            (new MxGradientMapStyle ());
    list.add                            (new MxMapStyle ());
    return                              list;
  }
}
