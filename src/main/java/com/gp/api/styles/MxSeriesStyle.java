package com.gp.api.styles;

import com.gp.api.styles.primitives.MxText;

/**
 * Settings of one series (row) that replace those of the elements. A null shape or place, an
 * empty text, a null paint colour and a NONE marker keep the elements' setting.
 */
public class                            MxSeriesStyle extends MxStructure
{
  /**
   * A null shape or place falls back to the elements' setting.
   */
  public MxElementStyle.Shape           shape           = null;
  public MxElementStyle.Place           place           = null;
  public boolean                        isSecondAxis    = false;
  public MxPaintStyle                   paint           = new MxPaintStyle ();
  public MxMorphStyle                   morph           = new MxMorphStyle ();
  /**
   * The marker's default type is NONE, so by default the elements' marker applies.
   */
  public MxMarkerStyle                  marker          = new MxMarkerStyle ();
  /**
   * Empty texts keep the elements' annotation and data label pattern.
   */
  public MxText.CData                   annotation      = new MxText.CData (),
                                        dataLabelPattern= new MxText.CData ();
  public String                         action          = "",
                                        target          = "";
}
