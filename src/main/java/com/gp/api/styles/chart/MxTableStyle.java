/*
 * Groups the settings of a value table. These are text decorations for cells and for column and
 * row labels, a heat map, a border kind, a number format, padding and spacing, and optional zebra
 * and negative colours. The getters resolve each font or colour for a label or cell by taking the
 * decoration's own value when set and the caller's default otherwise. The col and row arguments
 * are not read yet, so every column label or every row label resolves alike.
 */
package com.gp.api.styles.chart;

import com.gp.api.styles.MxDecoratedTextStyle;
import com.gp.api.styles.MxStandardConstants;
import com.gp.api.styles.MxStructure;
import com.gp.api.styles.format.MxFormatStyle;
import com.gp.api.styles.primitives.MxConstants;

import java.awt.Color;
import java.awt.Font;

/**
 * A table of the model's values: cells, column and row labels, border, heat map colouring and
 * zebra stripes. Null fonts and colours fall back to the defaults the getters are given.
 */
public class                            MxTableStyle extends MxStructure
{
  /**
   * cells serves the data cells, colLabels the column headers and rowLabels the row headers.
   */
  public CellDecoration                 cells           = new CellDecoration ();
  public LabelDecoration                colLabels       = new LabelDecoration (),
                                        rowLabels       = new LabelDecoration ();
  public Heatmap                        heatmap         = new Heatmap ();
  public TableBorder                    border          = TableBorder.GRID;
  public MxFormatStyle                  format          = new MxFormatStyle ();
  /**
   * These are integer sizes, with a padding of 2 around each cell's content and no spacing between
   * cells by default.
   */
  public int                            cellPadding     = 2,
                                        cellSpacing     = 0;
  /** Backgrounds of every other column and row, and the foreground of negative values; null is off. */
  public Color                          colZebraBackground = null,
                                        rowZebraBackground = null,
                                        negativeForeground = null;

  public                                MxTableStyle    ()
  {
    // Column headers start centred; row labels and cells keep the alignment their decoration class
    // gives them.
    colLabels.hAlign                                    = MxStandardConstants.HAlignment.CENTER;
  }

  public static class                   CellDecoration extends MxDecoratedTextStyle
  {
  }

  /**
   * Labels extend the cell decoration only with a visibility flag, so a row or column header row
   * can be hidden while keeping its styling.
   */
  public static class                   LabelDecoration extends CellDecoration
  {
    public boolean                      isVisible       = true;
  }

  /**
   * Cell backgrounds from minColor to maxColor over the values; with isAbsolute the range also
   * covers minLevel..maxLevel.
   */
  public static class                   Heatmap extends MxStructure
  {
    /**
     * The heat map is off by default; isAbsolute selects whether minLevel and maxLevel take part
     * in the colour range.
     */
    public boolean                      isEnabled       = false,
                                        isAbsolute      = false;
    /**
     * With the defaults, a range of 0 to 100 runs from minColor to maxColor, so a value of 50 lies
     * halfway between them.
     */
    public double                       minLevel        = 0,
                                        maxLevel        = 100;
    public Color                        minColor        = new Color (0, 102, 204),
                                        maxColor        = new Color (255, 128, 0);

    public                              Heatmap         ()
    {
    }
  }

  /**
   * 0 none, 1 outer frame with the inner lines outside the labels, 2 full grid, 3 frame of the
   * data area, 4 inner lines only.
   */
  public static final class             TableBorder extends MxConstants
  {
    /**
     * These are the int twins of the border instances; GRID, value 2, is the table's default.
     */
    public final static int             None            = 0,
                                        Outer           = 1,
                                        Grid            = 2,
                                        Data            = 3,
                                        Inner           = 4;

    public final static TableBorder     NONE            = new TableBorder (None,  "None"),
                                        OUTER           = new TableBorder (Outer, "Outer"),
                                        GRID            = new TableBorder (Grid,  "Grid"),
                                        DATA            = new TableBorder (Data,  "Data"),
                                        INNER           = new TableBorder (Inner, "Inner");

    private                             TableBorder     (int value, String name)
    {
      super (value, name);
    }
  }

  /**
   * The col argument is not used: one font serves all column labels, and a null colLabels.font
   * returns dflt.
   */
  public Font                           getColFont      (int col, Font dflt)
  {
    return                              colLabels.font != null ? colLabels.font : dflt;
  }

  public Font                           getRowFont      (int row, Font dflt)
  {
    return                              rowLabels.font != null ? rowLabels.font : dflt;
  }

  public Font                           getCellFont     (Font dflt)
  {
    return                              cells.font != null ? cells.font : dflt;
  }

  /**
   * Unlike the foreground getters, the background getters take no default and return null when no
   * background is set.
   */
  public Color                          getColBackground (int col)
  {
    return                              colLabels.background;
  }

  public Color                          getRowBackground (int row)
  {
    return                              rowLabels.background;
  }

  /**
   * Foregrounds follow the same rule as the fonts: the label's own colour if set, else dflt,
   * whatever the column or row index.
   */
  public Color                          getColForeground (int col, Color dflt)
  {
    return                              colLabels.foreground != null ? colLabels.foreground : dflt;
  }

  public Color                          getRowForeground (int row, Color dflt)
  {
    return                              rowLabels.foreground != null ? rowLabels.foreground : dflt;
  }

  public Color                          getCellForeground (Color dflt)
  {
    return                              cells.foreground != null ? cells.foreground : dflt;
  }
}
