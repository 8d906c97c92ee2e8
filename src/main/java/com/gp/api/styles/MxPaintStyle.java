package com.gp.api.styles;

import com.gp.api.styles.elements.MxPaletteStyle;
import com.gp.api.styles.primitives.MxResourceRef;
import com.gp.client.graphics.MxFillStyle;

import java.awt.Color;

/**
 * How elements are filled: the palette, the kind of paint, the gradient direction and the part
 * of the gradient used (min..max in percent), or an image. A non-null color replaces the palette.
 */
public class                            MxPaintStyle extends MxStructure
{
  public MxElementStyle.Paint           paint           = MxElementStyle.Paint.LIGHT;
  public MxPaletteStyle                 palette         = MxPaletteStyle.DEFAULT;
  public boolean                        isVertical      = false;
  /**
   * Percent bounds of the gradient actually used. The defaults, 25 and 75, use its middle half,
   * and min is meant to stay at or below max.
   */
  public int                            min             = 25,
                                        max             = 75;
  public MxResourceRef                  image           = new MxResourceRef ();
  public Color                          color           = null;

  /**
   * A fill for previews: the first colour filled the way this style fills.
   */
  public MxFillStyle                    getSampleStyle  ()
  {
    // A set color takes the place of the palette's first colour, as it does for elements.
    return                              MxElementStyle.newFill (this, color != null ? color : palette.getColor (0));
  }
}
