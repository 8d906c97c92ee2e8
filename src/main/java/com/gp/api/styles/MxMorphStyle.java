/*
 * Holds two animation settings as constant objects: morph picks how elements appear, with GROWBLUR
 * combining grow and blur, and stage picks whether they appear together or column by column. Both
 * default to NONE.
 */
package com.gp.api.styles;

import com.gp.api.styles.primitives.MxConstants;

/**
 * Animation of the elements in animated output: how they appear, and whether they appear all at
 * once or column by column.
 */
public class                            MxMorphStyle extends MxStructure
{
  public MorphStyle                     morph           = MorphStyle.NONE;
  public MorphStage                     stage           = MorphStage.NONE;

  public static final class             MorphStyle extends MxConstants
  {
    public final static int             None            = 0,
                                        Grow            = 1,
                                        Blur            = 2,
                                        GrowBlur        = 3;

    public final static MorphStyle      NONE            = new MorphStyle (None,     "None"),
                                        GROW            = new MorphStyle (Grow,     "Grow"),
                                        BLUR            = new MorphStyle (Blur,     "Blur"),
                                        GROWBLUR        = new MorphStyle (GrowBlur, "GrowBlur");

    private                             MorphStyle      (int value, String name)
    {
      super (value, name);
    }

    /**
     * True for GROW and GROWBLUR; BLUR and NONE give false, so GROWBLUR answers true here and in
     * isBlur.
     */
    public boolean                      isGrow          ()
    {
      return                            value == Grow || value == GrowBlur;
    }

    /**
     * The blur counterpart of isGrow: BLUR and GROWBLUR give true, NONE and GROW false.
     */
    public boolean                      isBlur          ()
    {
      return                            value == Blur || value == GrowBlur;
    }
  }

  public static final class             MorphStage extends MxConstants
  {
    public final static int             None            = 0,
                                        Cols            = 1;

    public final static MorphStage      NONE            = new MorphStage (None, "None"),
                                        COLS            = new MorphStage (Cols, "Cols");

    /**
     * Private, so NONE and COLS are the only stages.
     */
    private                             MorphStage      (int value, String name)
    {
      super (value, name);
    }
  }
}
