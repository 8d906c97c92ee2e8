package com.gp.api.model;

/**
 * Read-only demo model: rows x cols of fixed positive values between 30 and 140, with labels
 * "Sample n" for rows and "Item n" for columns.
 */
public class MxSampleChartModel extends MxChartModel
{
  private final int rows, cols;

  public MxSampleChartModel()
  {
    this(2, 5);
  }

  public MxSampleChartModel(int rows, int cols)
  {
    this.rows = rows;
    this.cols = cols;
  }

  public int getRowCount()
  {
    return rows;
  }

  public int getColCount()
  {
    return cols;
  }

  public double valueAt(int row, int col)
  {
    // sin lies in -1..1, so the values are whole numbers from 30 to 140. Example: at row 0, col 0,
    // sin(0.5) ≈ 0.479; 55 × 1.479 ≈ 81, plus 30 gives 111.
    return 30 + Math.round(55 * (1 + Math.sin(row * 1.7 + col * 0.9 + 0.5)));
  }

  public String getRowLabelAt(int row)
  {
    return "Sample " + (row + 1);
  }

  public String getColLabelAt(int col)
  {
    return "Item " + (col + 1);
  }

  /** An editable copy of the values and labels. */
  public MxStandardChartModel asStandardModel()
  {
    // Returns stored values, so edits to the copy never affect this model.
    return copy();
  }
}
