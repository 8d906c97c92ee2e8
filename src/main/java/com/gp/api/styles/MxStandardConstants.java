/*
 * Groups the constant classes that several styles share. Each holds int values for switch use and
 * one named instance per value, and private constructors make those instances the only ones.
 * Decoration also computes frame geometry: border and shadow give its pixel sizes, inset and unset
 * shrink or grow a rectangle by them, and paint draws the fill, shadow strips and outline, using
 * rounded for the rounded kinds.
 */
package com.gp.api.styles;

import com.gp.api.styles.primitives.MxConstants;
import com.gp.client.awt.MxPolygon;
import com.gp.client.awt.MxRectangle;
import com.gp.client.graphics.MxFillStyle;
import com.gp.client.graphics.MxGraphics;

import java.awt.Color;

/**
 * Constants shared by several styles: placement, alignment, text orientation and decoration.
 */
public class                            MxStandardConstants
{
  /**
   * A side of an area; the values follow the axis convention 0 left, 1 top, 2 right, 3 bottom.
   */
  public static final class             Placement extends MxConstants
  {
    /**
     * Ordered clockwise from the left: left, top, right, bottom.
     */
    public final static int             Left            = 0,
                                        Top             = 1,
                                        Right           = 2,
                                        Bottom          = 3;

    public final static Placement       LEFT            = new Placement (Left,   "Left"),
                                        TOP             = new Placement (Top,    "Top"),
                                        RIGHT           = new Placement (Right,  "Right"),
                                        BOTTOM          = new Placement (Bottom, "Bottom");

    private                             Placement       (int value, String name)
    {
      super (value, name);
    }
  }

  /**
   * Horizontal alignment: 0 left (start), 1 right (end), 2 center, as the text renderer reads it.
   */
  public static final class             HAlignment extends MxConstants
  {
    public final static int             Left            = 0,
                                        Right           = 1,
                                        Center          = 2;

    public final static HAlignment      LEFT            = new HAlignment (Left,   "Left"),
                                        RIGHT           = new HAlignment (Right,  "Right"),
                                        CENTER          = new HAlignment (Center, "Center");

    private                             HAlignment      (int value, String name)
    {
      super (value, name);
    }
  }

  /**
   * Vertical alignment: 0 top, 1 bottom, 2 middle.
   */
  public static final class             VAlignment extends MxConstants
  {
    public final static int             Top             = 0,
                                        Bottom          = 1,
                                        Middle          = 2;

    public final static VAlignment      TOP             = new VAlignment (Top,    "Top"),
                                        BOTTOM          = new VAlignment (Bottom, "Bottom"),
                                        MIDDLE          = new VAlignment (Middle, "Middle");

    private                             VAlignment      (int value, String name)
    {
      super (value, name);
    }
  }

  /**
   * How labels are laid: always horizontal, along the axis, or slanted.
   */
  public static final class             TextOrientation extends MxConstants
  {
    public final static int             Horizontal      = 0,
                                        Parallel        = 1,
                                        Slanted         = 2;

    public final static TextOrientation HORIZONTAL      = new TextOrientation (Horizontal, "Horizontal"),
                                        PARALLEL        = new TextOrientation (Parallel,   "Parallel"),
                                        SLANTED         = new TextOrientation (Slanted,    "Slanted");

    private                             TextOrientation (int value, String name)
    {
      super (value, name);
    }
  }

  /**
   * A frame drawn around an area: a 1 pixel border, square or rounded, with or without a drop
   * shadow on the right and bottom. inset() gives the area inside border and shadow.
   */
  public static final class             Decoration extends MxConstants
  {
    public final static int             None            = 0,
                                        Simple          = 1,
                                        Shadow          = 2,
                                        Rounded         = 3,
                                        RoundShadow     = 4;

    public final static Decoration      NONE            = new Decoration (None,        "None"),
                                        SIMPLE          = new Decoration (Simple,      "Simple"),
                                        SHADOW          = new Decoration (Shadow,      "Shadow"),
                                        ROUNDED         = new Decoration (Rounded,     "Rounded"),
                                        ROUNDSHADOW     = new Decoration (RoundShadow, "RoundShadow");

    /** Width of the drop shadow and radius of the rounded corners, in pixels. */
    public final static int             ShadowSize      = 4,
                                        Radius          = 6;

    private                             Decoration      (int value, String name)
    {
      super (value, name);
    }

    /**
     * One pixel for every kind but NONE.
     */
    int                                 border          ()
    {
      return                            value == None ? 0 : 1;
    }

    /**
     * ShadowSize for SHADOW and ROUNDSHADOW, otherwise 0.
     */
    int                                 shadow          ()
    {
      return                            value == Shadow || value == RoundShadow ? ShadowSize : 0;
    }

    boolean                             isRounded       ()
    {
      return                            value == Rounded || value == RoundShadow;
    }

    /**
     * The border trims all four sides but the shadow only the right and bottom, so x and y move by
     * b alone: SHADOW on (10, 10, 100, 50) gives (11, 11, 94, 44); NONE leaves the rectangle
     * unchanged.
     */
    public void                         inset           (MxRectangle r)
    {
      int                               b               = border (),
                                        s               = shadow ();
      r.x                                               += b;
      r.y                                               += b;
      r.width                                           -= 2 * b + s;
      r.height                                          -= 2 * b + s;
    }

    /**
     * The exact inverse of inset, so inset followed by unset restores the rectangle: (11, 11, 94,
     * 44) with SHADOW grows back to (10, 10, 100, 50).
     */
    public void                         unset           (MxRectangle r)
    {
      int                               b               = border (),
                                        s               = shadow ();
      r.x                                               -= b;
      r.y                                               -= b;
      r.width                                           += 2 * b + s;
      r.height                                          += 2 * b + s;
    }

    /**
     * Paints the decoration of the area (x, y, w, h): the inner area in back when back is not
     * null, the shadow strips, then the border in fore. The inside is otherwise left untouched,
     * so a background drawn before stays.
     */
    public void                         paint           (MxGraphics g, int x, int y, int w, int h, Color fore, Color back)
    {
      int                               b               = border (),
                                        s               = shadow ();
      // The rounded fill covers the whole area above and left of the shadow, border pixels
      // included, since the outline is drawn over it afterwards; the square fill stays inside the
      // border.
      if (back != null)
      {
        if (isRounded ())
          g.fillPolygon                 (rounded (x, y, w - s, h - s), back);
        else
          g.fillRect                    (x + b, y + b, w - 2 * b - s, h - 2 * b - s, back);
      }
      if (s > 0)
      {
        // For rounded kinds the strips start Radius further in, leaving the corner arcs uncovered.
        int                             r               = isRounded () ? Radius : 0;

        // SHADOW at (0, 0, 100, 50): the right strip covers x 96 to 99, y 4 to 49, and the bottom
        // strip x 4 to 95, y 46 to 49, so the two meet without overlapping and both are offset by
        // s from the top-left.
        g.fillRect                      (x + w - s, y + s + r, s, h - s - r, MxFillStyle.ShadowColor);
        g.fillRect                      (x + s + r, y + h - s, w - 2 * s - r, s, MxFillStyle.ShadowColor);
      }
      // Drawn last so the outline lies over the fill; w - s - 1 puts its right edge at x + w - s -
      // 1, next to the shadow strip that starts at x + w - s.
      if (b > 0)
      {
        if (isRounded ())
          g.drawPolygon                 (rounded (x, y, w - s - 1, h - s - 1), fore);
        else
          g.drawRect                    (x, y, w - s - 1, h - s - 1, fore);
      }
    }

    /**
     * The outline of a rectangle with rounded corners, the arcs in 4 steps each.
     */
    static MxPolygon                    rounded         (int x, int y, int w, int h)
    {
      MxPolygon                         p               = new MxPolygon ();
      // Radius, cut to half the smaller side so opposite arcs never cross, and floored at 0: w =
      // 8, h = 20 gives r = 4.
      int                               r               = Math.max (0, Math.min (Radius, Math.min (w, h) / 2));
      // Arc centres in the order top-right, top-left, bottom-left, bottom-right, one per pass of
      // the outer loop.
      int[]                             cx              = {x + w - r, x + r, x + r, x + w - r},
                                        cy              = {y + r, y + r, y + h - r, y + h - r};

      // Each corner adds five points, both ends of its quarter included, 20 in all; the end of one
      // corner and the start of the next are joined by a straight side.
      for (int c = 0; c < 4; c++)
        for (int i = 0; i <= 4; i++)
        {
          // Corner c sweeps from c * 90 to (c + 1) * 90 degrees.
          double                        a               = Math.PI / 2 * (c + i / 4.0);

          // Sine is subtracted so that 90 degrees points to smaller y, the top edge: for (0, 0,
          // 20, 10), r = 5, the first corner runs from (20, 5) to (15, 0), and the next starts at
          // (5, 0).
          p.addPoint                    (cx[c] + (int) Math.round (r * Math.cos (a)), cy[c] - (int) Math.round (r * Math.sin (a)));
        }
      return                            p;
    }
  }
}
