package com.gp.api.styles;

import java.awt.Color;

/**
 * A decoration with its colours. A null foreColor draws in the widget foreground; a null
 * backColor leaves the inside unpainted.
 */
public class                            MxDecorationStyle extends MxStructure
{
  /**
   * Defaults to no decoration; colours left null take the fallbacks described above.
   */
  public MxStandardConstants.Decoration style           = MxStandardConstants.Decoration.NONE;
  public Color                          foreColor       = null,
                                        backColor       = null;
}
