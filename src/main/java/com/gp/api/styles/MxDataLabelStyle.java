package com.gp.api.styles;

import com.gp.api.styles.primitives.MxConstants;
import com.gp.api.styles.primitives.MxText;

/**
 * Labels drawn at the data elements. The label is the value, the row label or the column label,
 * or the pattern expanded for the cell.
 */
public class                            MxDataLabelStyle extends MxDecoratedTextStyle
{
  public DataLabels                     style           = DataLabels.NONE;
  public Placement                      placement       = Placement.OUTSIDE;
  /**
   * Used only with DataLabels.PATTERN.
   */
  public MxText.CData                   pattern         = new MxText.CData ("$(value)");

  public                                MxDataLabelStyle ()
  {
    // Replaces the LEFT default of MxDecoratedTextStyle, so labels are centred.
    hAlign                                              = MxStandardConstants.HAlignment.CENTER;
  }

  /**
   * What a label shows: 0 none, 1 the value, 2 the row label, 3 the column label, 4 the pattern.
   */
  public static final class             DataLabels extends MxConstants
  {
    public final static int             None            = 0,
                                        Value           = 1,
                                        RowLabel        = 2,
                                        ColLabel        = 3,
                                        Pattern         = 4;

    /**
     * The constructor is private, so these five are the only label kinds.
     */
    public final static DataLabels      NONE            = new DataLabels (None,     "None"),
                                        VALUE           = new DataLabels (Value,    "Value"),
                                        ROWLABEL        = new DataLabels (RowLabel, "RowLabel"),
                                        COLLABEL        = new DataLabels (ColLabel, "ColLabel"),
                                        PATTERN         = new DataLabels (Pattern,  "Pattern");

    private                             DataLabels      (int value, String name)
    {
      super (value, name);
    }
  }

  /**
   * Whether a label sits inside or outside its element.
   */
  public static final class             Placement extends MxConstants
  {
    public final static int             Outside         = 0,
                                        Inside          = 1;

    /**
     * Only these two placements exist; isInside is true for INSIDE alone.
     */
    public final static Placement       OUTSIDE         = new Placement (Outside, "Outside"),
                                        INSIDE          = new Placement (Inside,  "Inside");

    private                             Placement       (int value, String name)
    {
      super (value, name);
    }

    public boolean                      isInside        ()
    {
      return                            value == Inside;
    }
  }
}
