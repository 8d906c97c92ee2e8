package com.gp.api.styles;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.primitives.MxConstants;
import com.gp.api.styles.primitives.MxIndexedMap;
import com.gp.api.styles.primitives.MxText;
import com.gp.client.graphics.MxFillStyle;
import com.gp.client.graphics.MxFillStyleGradient3;
import com.gp.client.graphics.MxFillStyleSolid;

import java.awt.Color;

/**
 * The data elements of a chart: shape, placement, outline, markers, animation, and per-series
 * settings in series, keyed by row.
 */
public class                            MxElementStyle extends MxStructure
{
  /**
   * These shared settings apply to every row that has no series entry of its own.
   */
  public Shape                          shape           = Shape.BAR;
  public Place                          place           = Place.DEFAULT;
  public boolean                        drawOutline     = true,
                                        drawShadow      = false;
  /** The outline colour; null draws in the chart foreground. */
  public Color                          outline         = null;
  public int                            lineWidth       = 2;
  /** Marker size at the points of lines and radars; 0 draws none. */
  public int                            markerSize      = 0;
  public MxMarkerStyle                  marker          = new MxMarkerStyle ();
  public MxMorphStyle                   morph           = new MxMorphStyle ();
  public Movie                          movie           = new Movie ();
  /** The tool tip pattern of every element; empty uses the chart's default pattern. */
  public MxText.CData                   annotation      = new MxText.CData ();
  /** A link pattern opened when an element is clicked, and its target frame; empty for none. */
  public String                         action          = "",
                                        target          = "";
  /**
   * Entries are looked up by row in getSeries. A row without an entry uses the fields of this
   * class.
   */
  public MxIndexedMap                   series          = new MxIndexedMap (MxSeriesStyle.class);

  public                                MxElementStyle  ()
  {
    // The shared marker is a circle, but markerSize 0 still means no markers are drawn.
    marker.type                                         = MxMarkerStyle.Marker.CIRCLE;
  }

  /**
   * Frame rate and frame count of animated output.
   */
  public static class                   Movie extends MxStructure
  {
    public int                          framesPerSecond = 10,
                                        frameCount      = 10;
  }

  /**
   * The series settings of a row, or null.
   */
  public MxSeriesStyle                  getSeries       (int row)
  {
    // A negative row gives null without reading the map, so every getter then falls back to the
    // shared settings.
    return                              row < 0 ? null : (MxSeriesStyle) series.get (row);
  }

  public Shape                          getShapeAt      (int row)
  {
    MxSeriesStyle                       s               = getSeries (row);

    // A series overrides shape and place only where its own field is non-null.
    return                              s != null && s.shape != null ? s.shape : shape;
  }

  public Place                          getPlaceAt      (int row)
  {
    MxSeriesStyle                       s               = getSeries (row);

    return                              s != null && s.place != null ? s.place : place;
  }

  public MxMorphStyle                   getMorphAt      (int row)
  {
    MxSeriesStyle                       s               = getSeries (row);

    // A morph or marker has no null state. A series overrides it only when its type is not NONE,
    // so a series cannot switch off a morph or marker set here.
    return                              s != null && s.morph.morph != MxMorphStyle.MorphStyle.NONE ? s.morph : morph;
  }

  public MxMarkerStyle                  getMarker       (int row)
  {
    MxSeriesStyle                       s               = getSeries (row);

    return                              s != null && s.marker.type != MxMarkerStyle.Marker.NONE ? s.marker : marker;
  }

  /**
   * The tool tip pattern of a cell: the series', else the elements' (which may be empty).
   */
  public MxText.CData                   getAnnotation   (int row, int col)
  {
    MxSeriesStyle                       s               = getSeries (row);

    // The shared annotation is returned even when empty. An empty annotation means the chart's
    // default pattern.
    return                              s != null && s.annotation.isDefined () ? s.annotation : annotation;
  }

  public MxText.CData                   getDataLabelPattern (int row, int col, MxText.CData dflt)
  {
    MxSeriesStyle                       s               = getSeries (row);

    // dflt is returned as given, null included.
    return                              s != null && s.dataLabelPattern.isDefined () ? s.dataLabelPattern : dflt;
  }

  /**
   * The link pattern of a cell, or null for none. row or col is -1 for a whole column or row.
   */
  public String                         getUserAction   (MxChartModel model, int row, int col)
  {
    MxSeriesStyle                       s               = getSeries (row);
    // A series action counts only when non-empty. An empty result becomes null, so callers need to
    // test only for null.
    String                              a               = s != null && s.action.length () > 0 ? s.action : action;

    return                              a == null || a.length () == 0 ? null : a;
  }

  public String                         getUserTarget   (MxChartModel model, int row, int col)
  {
    MxSeriesStyle                       s               = getSeries (row);
    String                              t               = s != null && s.target.length () > 0 ? s.target : target;

    return                              t == null || t.length () == 0 ? null : t;
  }

  /**
   * The colour of series (or pie slice) index: the series colour, the paint colour, or the
   * palette colour of that index.
   */
  public Color                          getColorAt      (MxPaintStyle paint, int index)
  {
    MxSeriesStyle                       s               = getSeries (index);

    // Order of precedence: series colour, then paint.color, then the palette colour of the index.
    // Example: index 2 with no series entry and a null paint.color gives palette colour 2.
    if (s != null && s.paint.color != null)
      return                            s.paint.color;
    return                              paint.color != null ? paint.color : paint.palette.getColor (index);
  }

  /**
   * The fill of a cell; the colour goes by row.
   */
  public MxFillStyle                    getFillStyle    (MxPaintStyle paint, int row, int col)
  {
    // Every column of a row gets the same colour.
    return                              newFill (paint, getColorAt (paint, row));
  }

  /**
   * A fill of colour c as paint describes: solid, one of the two gradients over min..max, or
   * none (a transparent fill that still marks the element's area).
   */
  static MxFillStyle                    newFill         (MxPaintStyle paint, Color c)
  {
    // Switches on the int ids of Paint. SOLID and IMAGE both reach the default branch and get a
    // solid fill of c.
    switch (paint.paint.value ())
    {
      case Paint.Plain:
      case Paint.Light:
        MxFillStyleGradient3            g               = new MxFillStyleGradient3 ();

        g.setFillColor                  (c);
        g.setPaintStyle                 (paint.paint);
        // min and max are percentages: 20 and 80 give 0.2f and 0.8f. The float divisor keeps the
        // fractions.
        g.setRange                      (paint.min / 100f, paint.max / 100f);
        g.isVertical                    (paint.isVertical);
        return                          g;
      case Paint.None:
        // Never returns null. An unpainted element still gets a transparent fill marking its area.
        return                          new MxFillStyleSolid (MxDecoratedTextStyle.Transparent);
      default:
        return                          new MxFillStyleSolid (c);
    }
  }

  public static final class             Shape extends MxConstants
  {
    public final static int             Bar             = 0,
                                        Column          = 1,
                                        FloatingColumn  = 2,
                                        Line            = 3,
                                        Step            = 4,
                                        Curve           = 5,
                                        Area            = 6,
                                        Bubble          = 7,
                                        Ring            = 8,
                                        Pyramid         = 9,
                                        PyramidCut      = 10,
                                        StockHiLoClose  = 11,
                                        StockHiLoOpenClose = 12,
                                        StockHiLoOpenCloseExcel = 13;

    /**
     * Each instance takes its id from the int constant of the same name. supportsMarkers compares
     * against those ints, so the two must stay in step.
     */
    public final static Shape           BAR             = new Shape (Bar,            "Bar",            1),
                                        COLUMN          = new Shape (Column,         "Column",         1),
                                        FLOATINGCOLUMN  = new Shape (FloatingColumn, "FloatingColumn", 2),
                                        LINE            = new Shape (Line,           "Line",           1),
                                        STEP            = new Shape (Step,           "Step",           1),
                                        CURVE           = new Shape (Curve,          "Curve",          1),
                                        AREA            = new Shape (Area,           "Area",           1),
                                        BUBBLE          = new Shape (Bubble,         "Bubble",         2),
                                        RING            = new Shape (Ring,           "Ring",           2),
                                        PYRAMID         = new Shape (Pyramid,        "Pyramid",        1),
                                        PYRAMIDCUT      = new Shape (PyramidCut,     "PyramidCut",     1),
                                        STOCKHILOCLOSE  = new Shape (StockHiLoClose, "StockHiLoClose", 3),
                                        STOCKHILOOPENCLOSE = new Shape (StockHiLoOpenClose, "StockHiLoOpenClose", 4),
                                        STOCKHILOOPENCLOSEEXCEL = new Shape (StockHiLoOpenCloseExcel, "StockHiLoOpenCloseExcel", 4);

    private final int                   rows;

    private                             Shape           (int value, String name, int rows)
    {
      super (value, name);
      this.rows                                         = rows;
    }

    /**
     * The rows one element of this shape takes: high/low/close stocks 3, open/high/low/close
     * stocks 4, bubble, ring and floating column 2 (value and size, or from and to), others 1.
     */
    public int                          getRequiredRows ()
    {
      return                            rows;
    }

    /**
     * Lines, steps and curves carry markers at their points.
     */
    public boolean                      supportsMarkers ()
    {
      // Area and all other shapes return false.
      return                            value == Line || value == Step || value == Curve;
    }
  }

  public static final class             Place extends MxConstants
  {
    public final static int             Default         = 0,
                                        Stacked         = 1,
                                        Percent         = 2,
                                        Clustered       = 3;

    /**
     * The constructor is private, so these four are the only placements.
     */
    public final static Place           DEFAULT         = new Place (Default,   "Default"),
                                        STACKED         = new Place (Stacked,   "Stacked"),
                                        PERCENT         = new Place (Percent,   "Percent"),
                                        CLUSTERED       = new Place (Clustered, "Clustered");

    private                             Place           (int value, String name)
    {
      super (value, name);
    }
  }

  /**
   * 0 solid, 1 and 2 the two gradients, 3 no fill, 4 the image of MxPaintStyle.image (the fills
   * give its elements the solid colour).
   */
  public static final class             Paint extends MxConstants
  {
    /**
     * newFill switches on these numbers, so changing one changes which fill a style gets.
     */
    public final static int             Solid           = 0,
                                        Plain           = 1,
                                        Light           = 2,
                                        None            = 3,
                                        Image           = 4;

    /**
     * The constructor is private, so these five are the only Paint values.
     */
    public final static Paint           SOLID           = new Paint (Solid, "Solid"),
                                        PLAIN           = new Paint (Plain, "Plain"),
                                        LIGHT           = new Paint (Light, "Light"),
                                        NONE            = new Paint (None,  "None"),
                                        IMAGE           = new Paint (Image, "Image");

    private                             Paint           (int value, String name)
    {
      super (value, name);
    }
  }
}
