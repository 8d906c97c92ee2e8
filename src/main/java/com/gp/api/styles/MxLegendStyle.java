package com.gp.api.styles;

import java.awt.Color;
import java.awt.Font;

/**
 * The legend: where it sits, its entries and their layout. A null font or foreground uses the
 * widget's.
 */
public class                            MxLegendStyle extends MxStructure
{
  /**
   * Defaults put the legend on the right side of the widget, centred vertically.
   */
  public MxStandardConstants.Placement  placement       = MxStandardConstants.Placement.RIGHT;
  public MxStandardConstants.VAlignment valign          = MxStandardConstants.VAlignment.MIDDLE;
  public Font                           font            = null;
  public Color                          foreground      = null;
  /**
   * Holds its own decoration object, so legends never share one unless a single instance is
   * assigned to several.
   */
  public MxDecorationStyle              decoration      = new MxDecorationStyle ();
  /** Marks entries of line-like series with their marker instead of a colour bar. */
  public boolean                        useMarkers      = false;
  /** The four switches of the legend pane. */
  public boolean                        isVisible       = true,
                                        isMultiline     = false,
                                        equalCols       = false,
                                        allowSpan       = false;
}
