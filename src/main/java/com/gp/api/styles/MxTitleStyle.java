package com.gp.api.styles;

import com.gp.api.styles.primitives.MxText;

import java.awt.Color;
import java.awt.Font;

/**
 * The widget title. An empty text means no title; a null font or foreground uses the widget's.
 */
public class                            MxTitleStyle extends MxStructure
{
  /**
   * An empty text shows no title.
   */
  public MxText.CData                   text            = new MxText.CData ();
  public Font                           font            = null;
  public Color                          foreground      = null;
  /**
   * Defaults put the title above the plot, centred vertically.
   */
  public MxStandardConstants.Placement  placement       = MxStandardConstants.Placement.TOP;
  public MxStandardConstants.VAlignment valign          = MxStandardConstants.VAlignment.MIDDLE;
  public MxDecorationStyle              decoration      = new MxDecorationStyle ();
}
