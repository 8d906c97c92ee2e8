/*
 * Describes an area's background as plain public fields: a paint kind, two colours, an image
 * reference and where that image goes. The two nested constant classes each pair fixed int codes
 * with named instances of themselves, so code can compare the instances or switch on their int
 * codes.
 */
package com.gp.api.styles;

import com.gp.api.styles.primitives.MxConstants;
import com.gp.api.styles.primitives.MxResourceRef;

import java.awt.Color;

/**
 * An area's background: one colour, none, or a gradient from minColor to maxColor, with an
 * optional image on top.
 */
public class                            MxBackgroundStyle extends MxStructure
{
  /**
   * Solid by default, so only minColor shows until the type is changed.
   */
  public BackgroundPaint                type            = BackgroundPaint.SOLID;
  /**
   * Defaults are white and a pale blue of 204, 221, 238.
   */
  public Color                          minColor        = Color.white,
                                        maxColor        = new Color (204, 221, 238);
  /**
   * Initialised to a new MxResourceRef, so the field is not null by default.
   */
  public MxResourceRef                  imageLocation   = new MxResourceRef ();
  /**
   * Default placement is the centre.
   */
  public BackgroundImage                imagePlacement  = BackgroundImage.CENTER;

  /**
   * 0 one colour (minColor), 1 no paint, 2 gradient left to right, 3 top to bottom, 4 top left to
   * bottom right, 5 bottom left to top right.
   */
  public static final class             BackgroundPaint extends MxConstants
  {
    /**
     * The int codes are the ids passed to MxConstants, usable as case labels.
     */
    public final static int             Solid           = 0,
                                        Transparent     = 1,
                                        Horizontal      = 2,
                                        Vertical        = 3,
                                        Diagonal        = 4,
                                        AntiDiagonal    = 5;

    /**
     * One instance per code, each with the name passed to MxConstants along with its id.
     */
    public final static BackgroundPaint SOLID           = new BackgroundPaint (Solid,        "Solid"),
                                        TRANSPARENT     = new BackgroundPaint (Transparent,  "Transparent"),
                                        HORIZONTAL      = new BackgroundPaint (Horizontal,   "Horizontal"),
                                        VERTICAL        = new BackgroundPaint (Vertical,     "Vertical"),
                                        DIAGONAL        = new BackgroundPaint (Diagonal,     "Diagonal"),
                                        ANTIDIAGONAL    = new BackgroundPaint (AntiDiagonal, "AntiDiagonal");

    /**
     * Private, so these six are the only instances code outside this class can obtain.
     */
    private                             BackgroundPaint (int value, String name)
    {
      super (value, name);
    }
  }

  /**
   * Where the image goes: 0 centre, 1 the whole area, 2 top left, 3 top right, 4 bottom left,
   * 5 bottom right.
   */
  public static final class             BackgroundImage extends MxConstants
  {
    /**
     * Codes in the same 0 to 5 range as BackgroundPaint, but a separate set with its own meaning.
     */
    public final static int             Center          = 0,
                                        Stretch         = 1,
                                        TopLeft         = 2,
                                        TopRight        = 3,
                                        BottomLeft      = 4,
                                        BottomRight     = 5;

    /**
     * The six placements, one instance per code.
     */
    public final static BackgroundImage CENTER          = new BackgroundImage (Center,      "Center"),
                                        STRETCH         = new BackgroundImage (Stretch,     "Stretch"),
                                        TOPLEFT         = new BackgroundImage (TopLeft,     "TopLeft"),
                                        TOPRIGHT        = new BackgroundImage (TopRight,    "TopRight"),
                                        BOTTOMLEFT      = new BackgroundImage (BottomLeft,  "BottomLeft"),
                                        BOTTOMRIGHT     = new BackgroundImage (BottomRight, "BottomRight");

    /**
     * Private for the same reason as the BackgroundPaint constructor: only these six instances are
     * reachable from outside.
     */
    private                             BackgroundImage (int value, String name)
    {
      super (value, name);
    }
  }
}
