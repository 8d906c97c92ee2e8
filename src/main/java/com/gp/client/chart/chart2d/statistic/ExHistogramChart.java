package com.gp.client.chart.chart2d.statistic;

import com.gp.api.styles.MxStandardConstants;
import com.gp.api.styles.chart.MxStatisticalChartStyle;
import com.gp.client.awt.MxPolygon;
import com.gp.client.chart.axis.MxLayoutFailedException;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.text.legend.MxLegendElement;

import java.text.NumberFormat;

/**
 * Histogram: the bins divide the intervals between the major ticks of the x axis, which spans
 * the values of all rows; each row gets a bar per bin, as high as the number of its values in the bin
 * (the last bin includes its upper end, NaN is not counted). The rows' bars stand side by side.
 */
public class ExHistogramChart extends ExImplementor
{
  /** the bin bounds, ascending, and counts[row][bin] */
  private double[] edges;
  private int[][] counts;

  public ExHistogramChart(MxStatisticalChart chart)
  {
    super(chart);
    model = new MxStatisticalModel(chart.getModel());
  }

  public void layout(MxGraphics g) throws MxLayoutFailedException
  {
    chart.xAxis = newAxis(MxStandardConstants.Placement.Bottom);
    chart.xAxis.initialize(model.min(), model.max(), null);
    // each tick interval is split into 1, 2, 5 or 10 bins, the fewest that give at least as many
    // bins as Sturges' rule (1 + log2 of the largest row's count)
    int intervals = Math.max(0, chart.xAxis.getTickCount() - 1), size = 1, split = 1, max = 0;
    for (int i = 0; i < model.sequence.length; i++)
      size = Math.max(size, model.sequence[i].size());
    int[] splits = {1, 2, 5, 10};
    for (int i = 0; i < splits.length; i++)
      if ((split = splits[i]) * intervals >= Math.ceil(1 + Math.log(size) / Math.log(2)))
        break;
    // Without intervals there are no edges and no bins.
    edges = new double[intervals == 0 ? 0 : intervals * split + 1];
    for (int i = 0; i < edges.length; i++)
    {
      // The last edge falls into the final interval with offset split, which gives its upper tick.
      int t = Math.min(i / split, intervals - 1);
      double lo = chart.xAxis.getTickValue(t), hi = chart.xAxis.getTickValue(t + 1);
      // For example, ticks 0 and 10 with split 5 give the edges 0, 2, 4, 6, 8, 10.
      edges[i] = lo + (hi - lo) * (i - t * split) / split;
    }
    int bins = Math.max(0, edges.length - 1);
    counts = new int[model.getRowCount()][bins];
    for (int row = 0; row < counts.length; row++)
      for (int col = 0; col < model.getColCount(); col++)
      {
        double v = model.valueAt(row, col);
        for (int b = 0; b < bins; b++)
          if (v >= edges[b] && (v < edges[b + 1] || b == bins - 1 && v == edges[b + 1]))
          {
            max = Math.max(max, ++counts[row][b]);
            break;
          }
      }
    chart.yAxis = newAxis(MxStandardConstants.Placement.Left);
    // At least 1, so an axis with no counts still has a span.
    chart.yAxis.initialize(0, Math.max(1, max), null);
  }

  public void paint(MxGraphics g)
  {
    paintGrid(g);
    MxStatisticalChartStyle style = style();
    NumberFormat format = style.xAxis.labelFormat.getNumberFormat();
    int rows = counts.length, y0 = chart.yAxis.getPositionY(0);
    // counts[0].length is the bin count; with no rows nothing is drawn.
    for (int b = 0; b < (rows == 0 ? 0 : counts[0].length); b++)
    {
      double lo = edges[b], hi = edges[b + 1];
      int x0 = chart.xAxis.getPositionX(lo), x1 = chart.xAxis.getPositionX(hi);
      for (int row = 0; row < rows; row++)
      {
        if (counts[row][b] == 0)
          continue;
        // Integer division splits the bin among the rows. For example, 30 pixels and 3 rows give
        // 0-10, 10-20, 20-30.
        int left = x0 + (x1 - x0) * row / rows, right = x0 + (x1 - x0) * (row + 1) / rows;
        int top = chart.yAxis.getPositionY(counts[row][b]);
        MxPolygon bar = new MxPolygon(new int[] {left, right, right, left}, new int[] {y0, y0, top, top}, 4);
        String tags = model.getRowLabelAt(row) + "\n" + format.format(lo) + " - " + format.format(hi) + "\t" + counts[row][b];
        g.setInteractive(style, model, row, -1, format, tags);
        g.drawPolygon(bar, style.getLineStyle(), style.getFillStyle(row, b), left, y0);
        g.resetInteractive();
      }
    }
  }

  public MxLegendElement[] getLegendElements()
  {
    return rowLegend(style().xAxis.labelFormat.getNumberFormat());
  }
}
