/*
 * Describes how a data point is marked: getShape turns the chosen Marker into a shape centred on
 * the origin. Each built-in type maps to an MxCircle or MxPolygon, and BITMAP maps to a
 * BitmapShape that loads the image named by bitmap only when drawn. Any other value, NONE
 * included, yields an empty polygon.
 */
package com.gp.api.styles;

import com.gp.api.styles.primitives.MxConstants;
import com.gp.api.styles.primitives.MxResourceRef;
import com.gp.client.awt.MxCircle;
import com.gp.client.awt.MxPolygon;
import com.gp.client.awt.MxShape;
import com.gp.client.graphics.MxFillStyle;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.graphics.MxLineStyle;
import com.gp.image.graphics.general.images.MxImageHeap;

import java.io.FileNotFoundException;

/**
 * A point marker: its shape, or an image for BITMAP.
 */
public class                            MxMarkerStyle extends MxStructure
{
  /**
   * Defaults to NONE, so a new style gives a shape that draws nothing until a type is set.
   */
  public Marker                         type            = Marker.NONE;
  /**
   * Read only when type is BITMAP; its value is the location handed to the image heap.
   */
  public MxResourceRef                  bitmap          = new MxResourceRef ();

  public                                MxMarkerStyle   ()
  {
  }

  /**
   * The marker shape centred on (0,0), reaching size pixels from the centre to each side; NONE
   * gives a shape that draws nothing.
   */
  public MxShape                        getShape        (int size)
  {
    // Full side of the marker box, for the helpers that take a top-left corner and a size: for
    // size 3 the diamond, cross and star get the box from (-3,-3), 6 by 6.
    int                                 d               = 2 * size;

    // Switches on the int value so the case labels can be Marker's compile-time constants; a value
    // with no case falls to the empty polygon.
    switch (type.value ())
    {
      case Marker.Circle:
        return                          new MxCircle (0, 0, size);
      case Marker.Square:
        return                          new MxPolygon (new int[] {-size, size, size, -size}, new int[] {-size, -size, size, size}, 4);
      case Marker.Diamond:
        return                          MxPolygon.newDiamond (-size, -size, d, d);
      case Marker.Triangle:
        // Apex at (0,-size) and the base along y = size, so the triangle fills the same 2 * size
        // box as the square.
        return                          new MxPolygon (new int[] {0, size, -size}, new int[] {-size, size, size}, 3);
      case Marker.Cross:
        return                          MxPolygon.newCross (-size, -size, d, d, true);
      case Marker.Star:
        return                          MxPolygon.newStar (-size, -size, d, d, true);
      case Marker.Bitmap:
        return                          new BitmapShape (bitmap.value, size);
      default:
        return                          new MxPolygon ();
    }
  }

  /**
   * The image at bitmap, stretched over the marker square; nothing is drawn when it cannot be
   * loaded.
   */
  static final class                    BitmapShape implements MxShape
  {
    private final String                location;
    private final int                   size;

    BitmapShape                         (String location, int size)
    {
      this.location                                     = location;
      this.size                                         = size;
    }

    /**
     * Only location and size are used: the line and fill styles and the morph offsets are ignored,
     * and the image covers the square from (x - size, y - size) with side 2 * size.
     */
    public void                         drawAt          (MxGraphics g, int x, int y, MxLineStyle ls, MxFillStyle fs, int morphX, int morphY)
    {
      try
      {
        g.drawImage                     (MxImageHeap.getImageEntry (location), x - size, y - size, 2 * size, 2 * size);
      }
      catch (FileNotFoundException e)
      {
      }
    }

    public boolean                      contains        (int x, int y)
    {
      // Tests a point relative to the centre against the square, edges included: for size 4,
      // (4,-4) is inside and (5,0) is outside.
      return                            Math.abs (x) <= size && Math.abs (y) <= size;
    }
  }

  public static final class             Marker extends MxConstants
  {
    public final static int             None            = 0,
                                        Circle          = 1,
                                        Square          = 2,
                                        Diamond         = 3,
                                        Triangle        = 4,
                                        Cross           = 5,
                                        Star            = 6,
                                        Bitmap          = 7;

    public final static Marker          NONE            = new Marker (None,     "None"),
                                        CIRCLE          = new Marker (Circle,   "Circle"),
                                        SQUARE          = new Marker (Square,   "Square"),
                                        DIAMOND         = new Marker (Diamond,  "Diamond"),
                                        TRIANGLE        = new Marker (Triangle, "Triangle"),
                                        CROSS           = new Marker (Cross,    "Cross"),
                                        STAR            = new Marker (Star,     "Star"),
                                        BITMAP          = new Marker (Bitmap,   "Bitmap");

    /**
     * Private, so the eight instances above are the only markers.
     */
    private                             Marker          (int value, String name)
    {
      super (value, name);
    }
  }
}
