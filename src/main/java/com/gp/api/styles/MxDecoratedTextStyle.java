package com.gp.api.styles;

import com.gp.client.text.MxDecoratedTextRenderer;
import com.gp.client.text.MxTextRenderer;

import java.awt.Color;
import java.awt.Font;

/**
 * A text box: font and colours, alignment and decoration. Null font or colours fall back to the
 * caller's defaults; a null background is not painted.
 */
public class                            MxDecoratedTextStyle extends MxStructure
{
  /** Fully transparent: fills that only mark an interactive area. */
  public static final Color             Transparent     = new Color (0, 0, 0, 0);

  public Font                           font            = null;
  public Color                          foreground      = null,
                                        background      = null;
  public MxStandardConstants.HAlignment hAlign          = MxStandardConstants.HAlignment.LEFT;
  public MxDecorationStyle              decoration      = new MxDecorationStyle ();

  /**
   * A renderer that draws texts in this style; it is an MxDecoratedTextRenderer.
   */
  public MxTextRenderer                 newTextRenderer ()
  {
    // Font and foreground are not set here; they stay with the caller, which is how null values
    // fall back to the caller's defaults.
    MxDecoratedTextRenderer             r               = new MxDecoratedTextRenderer ();

    r.setBackground                     (background);
    r.setDecoration                     (decoration);
    r.setAlignH                         (hAlign);
    return                              r;
  }
}
