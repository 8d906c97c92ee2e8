/*
 * Holds the tool tip popup's font, colours and frame; by default black text on a pale yellow
 * background.
 */
package com.gp.api.styles;

import java.awt.Color;
import java.awt.Font;

/**
 * The tool tip popup. A null font uses the widget font.
 */
public class                            MxPopupStyle extends MxStructure
{
  public Font                           font            = null;
  public Color                          foreground      = Color.black,
                                        background      = new Color (255, 255, 225);
  public MxDecorationStyle              decoration      = new MxDecorationStyle ();

  public                                MxPopupStyle    ()
  {
    // Set here so a new popup frame carries a drop shadow.
    decoration.style                                    = MxStandardConstants.Decoration.SHADOW;
  }
}
