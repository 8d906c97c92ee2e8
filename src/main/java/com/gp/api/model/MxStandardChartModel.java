package com.gp.api.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Editable chart model with stored labels and values (NaN = missing), and the cell the user last
 * selected in a chart.
 */
public class MxStandardChartModel extends MxChartModel
{
  /**
   * Invariant: rows and rowLabels have equal length, and every row array has colLabels.size()
   * entries.
   */
  private final List rowLabels = new ArrayList(), colLabels = new ArrayList();
  private final List rows = new ArrayList();
  private int rowSelection = -1, colSelection = -1;

  public MxStandardChartModel() {}

  public int getRowCount()
  {
    return rows.size();
  }

  public int getColCount()
  {
    return colLabels.size();
  }

  public double valueAt(int row, int col)
  {
    return ((double[]) rows.get(row))[col];
  }

  public String getRowLabelAt(int row)
  {
    return (String) rowLabels.get(row);
  }

  public String getColLabelAt(int col)
  {
    return (String) colLabels.get(col);
  }

  /**
   * Inserts a row before index (-1 appends). values holds one value per column; null or missing
   * entries are NaN.
   */
  public void insertRow(String label, double[] values, int index)
  {
    double[] v = new double[getColCount()];
    Arrays.fill(v, Double.NaN);
    if (values != null)
      System.arraycopy(values, 0, v, 0, Math.min(v.length, values.length));
    // Any negative index appends. An index above the row count throws IndexOutOfBoundsException.
    if (index < 0)
      index = rows.size();
    rows.add(index, v);
    rowLabels.add(index, label);
  }

  /**
   * Inserts a column before index (-1 appends). values holds one value per row; null or missing
   * entries are NaN.
   */
  public void insertCol(String label, double[] values, int index)
  {
    if (index < 0)
      index = colLabels.size();
    // With no rows yet, only the label is added and values is ignored.
    for (int i = 0; i < rows.size(); i++)
    {
      // Each row array is replaced by one a cell longer, with values[i] at index for row i.
      double[] old = (double[]) rows.get(i), v = new double[old.length + 1];
      System.arraycopy(old, 0, v, 0, index);
      v[index] = values != null && i < values.length ? values[i] : Double.NaN;
      System.arraycopy(old, index, v, index + 1, old.length - index);
      rows.set(i, v);
    }
    colLabels.add(index, label);
  }

  public void deleteCol(int index)
  {
    for (int i = 0; i < rows.size(); i++)
    {
      // index must be within 0..count-1; any other index throws IndexOutOfBoundsException.
      double[] old = (double[]) rows.get(i), v = new double[old.length - 1];
      System.arraycopy(old, 0, v, 0, index);
      System.arraycopy(old, index + 1, v, index, v.length - index);
      rows.set(i, v);
    }
    colLabels.remove(index);
  }

  /** Sets the selected cell, as a click on a chart element does. */
  public void setSelection(int row, int col)
  {
    // Stored as given; it is neither checked against the model size nor moved by inserts and
    // deletes.
    rowSelection = row;
    colSelection = col;
  }

  /** Row of the last selected element, -1 until one is selected. */
  public int getRowSelection()
  {
    return rowSelection;
  }

  /** Column of the last selected element, -1 until one is selected. */
  public int getColSelection()
  {
    return colSelection;
  }
}
