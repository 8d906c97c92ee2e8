package com.gp.api.styles.axis;

import com.gp.api.styles.MxStructure;
import com.gp.api.styles.primitives.MxText;

import java.awt.Color;
import java.awt.Font;

/**
 * The title of an axis. A null font or foreground uses the chart's.
 */
public class                            MxAxisTitleStyle extends MxStructure
{
  /**
   * Each style gets its own CData instance, so the titles of different axes never share text.
   */
  public MxText.CData                   text            = new MxText.CData ();
  public Font                           font            = null;
  public Color                          foreground      = null;
  /**
   * By default the title is one visible line.
   */
  public boolean                        isMultiline     = false,
                                        isVisible       = true;
}
