package com.gp.client.chart.chart2d.statistic;

import com.gp.api.model.MxChartModel;

/**
 * A chart model seen through its statistics: the values of the source, unchanged, and one
 * sequence of statistics per row.
 */
public class MxStatisticalModel extends MxChartModel
{
  /**
   * Every read goes to the source unchanged.
   */
  private final MxChartModel source;

  /** Statistics of each row of the source. */
  public final ExSequence[] sequence;

  public MxStatisticalModel(MxChartModel source)
  {
    this.source = source;
    // Computed once here, one per row over its columns, with NaN cells left out.
    sequence = new ExSequence[source.getRowCount()];
    for (int i = 0; i < sequence.length; i++)
    {
      double[] v = new double[source.getColCount()];
      for (int j = 0; j < v.length; j++)
        v[j] = source.valueAt(i, j);
      sequence[i] = new ExSequence(v);
    }
  }

  public int getRowCount()
  {
    return source.getRowCount();
  }

  public int getColCount()
  {
    return source.getColCount();
  }

  public double valueAt(int row, int col)
  {
    return source.valueAt(row, col);
  }

  public String getRowLabelAt(int row)
  {
    return source.getRowLabelAt(row);
  }

  public String getColLabelAt(int col)
  {
    return source.getColLabelAt(col);
  }
}
