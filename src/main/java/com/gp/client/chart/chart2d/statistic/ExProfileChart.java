/*
 * Draws per column a min-to-max line, a box from mean - sigma to mean + sigma and a mean tick,
 * then joins the means. The constructor collects each column's values over the rows into
 * statistics. Layout builds the axes and stores the x values that paint reads, so layout must run
 * before paint.
 */
package com.gp.client.chart.chart2d.statistic;

import com.gp.api.styles.MxStandardConstants;
import com.gp.api.styles.chart.MxStatisticalChartStyle;
import com.gp.client.awt.MxPolygon;
import com.gp.client.chart.axis.MxLayoutFailedException;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.text.legend.MxLegendElement;

import java.text.NumberFormat;

/**
 * Profile: the statistics of each column over the rows. Per column a line from its minimum to
 * its maximum and a box from mean - sigma to mean + sigma with the mean across it; a line joins
 * the means.
 */
public class ExProfileChart extends ExImplementor
{
  /**
   * Column x values set by layout, either the parsed labels or 1..n.
   */
  private double[] x;
  /** statistics of each column */
  private final ExSequence[] columns;

  public ExProfileChart(MxStatisticalChart chart)
  {
    super(chart);
    model = new MxStatisticalModel(chart.getModel());
    columns = new ExSequence[model.getColCount()];
    // Each sequence drops NaN cells, so a column can hold fewer values than there are rows, or
    // none.
    for (int col = 0; col < columns.length; col++)
    {
      double[] v = new double[model.getRowCount()];
      for (int row = 0; row < v.length; row++)
        v[row] = model.valueAt(row, col);
      columns[col] = new ExSequence(v);
    }
  }

  public void layout(MxGraphics g) throws MxLayoutFailedException
  {
    x = columnAxis();
    // lo and hi stay NaN until a column with a value is seen, and stay NaN if no column has one.
    double lo = Double.NaN, hi = Double.NaN;
    for (int i = 0; i < columns.length; i++)
    {
      ExSequence s = columns[i];
      if (s.size() > 0)
      {
        // A single value gives no sample deviation (n - 1 = 0), so it counts as 0. For example,
        // values 1, 3, 5 give mean 3 and sd 2, so the range grows to 1..5.
        double sd = s.size() > 1 ? s.stddev() : 0;
        lo = Double.isNaN(lo) ? Math.min(s.min(), s.mean() - sd) : Math.min(lo, Math.min(s.min(), s.mean() - sd));
        hi = Double.isNaN(hi) ? Math.max(s.max(), s.mean() + sd) : Math.max(hi, Math.max(s.max(), s.mean() + sd));
      }
    }
    chart.yAxis = newAxis(MxStandardConstants.Placement.Left);
    chart.yAxis.initialize(lo, hi, null);
  }

  public void paint(MxGraphics g)
  {
    paintGrid(g);
    MxStatisticalChartStyle style = style();
    NumberFormat format = style.yAxis.labelFormat.getNumberFormat();
    int n = x.length;
    // slot is the pixel gap between neighbouring columns, or the whole chart width when there is
    // one column. The box is half a slot wide: a 40-pixel slot gives half = 10 and a 20-pixel box.
    int slot = n > 1 ? Math.abs(chart.xAxis.getPositionX(x[1]) - chart.xAxis.getPositionX(x[0])) : chart.getBounds().width;
    int half = Math.max(1, slot / 4);
    MxPolygon means = new MxPolygon();
    for (int col = 0; col < n; col++)
    {
      ExSequence s = columns[col];
      // An empty column gets no shape and no point on the mean line, so that line joins the
      // columns on either side of it.
      if (s.size() == 0)
        continue;
      int px = chart.xAxis.getPositionX(x[col]), pm = chart.yAxis.getPositionY(s.mean());
      double sd = s.size() > 1 ? s.stddev() : 0;
      String tags = model.getColLabelAt(col) + "\n" + statistics(s, format);
      // Everything drawn before resetInteractive carries the column's label and statistics as its
      // tags.
      g.setInteractive(style, model, -1, col, format, tags);
      g.drawLine(px, chart.yAxis.getPositionY(s.min()), px, chart.yAxis.getPositionY(s.max()), style.foreground);
      int top = chart.yAxis.getPositionY(s.mean() + sd), bottom = chart.yAxis.getPositionY(s.mean() - sd);
      MxPolygon box = new MxPolygon(new int[] {px - half, px + half, px + half, px - half}, new int[] {bottom, bottom, top, top}, 4);
      g.drawPolygon(box, style.getLineStyle(), style.getFillStyle(0, col), px, pm);
      g.drawLine(px - half, pm, px + half, pm, style.foreground);
      g.resetInteractive();
      means.addPoint(px, pm);
    }
    g.drawPolyline(means.xpoints, means.ypoints, means.npoints, style.foreground);
  }

  /** One table: a line per column with its mean and standard deviation. */
  public MxLegendElement[] getLegendElements()
  {
    // The header starts with an empty cell so the two titles sit over the value columns.
    if (columns.length == 0)
      return null;
    NumberFormat format = style().yAxis.labelFormat.getNumberFormat();
    StringBuffer text = new StringBuffer("\tMean(\u00b5)\tStddev(\u03c3)");
    for (int col = 0; col < columns.length; col++)
      text.append('\n').append(model.getColLabelAt(col)).append('\t').append(format.format(columns[col].mean()))
        .append('\t').append(format.format(columns[col].stddev()));
    MxLegendElement element = new MxTableLegendElement(null, null);
    element.setText(text.toString());
    return new MxLegendElement[] {element};
  }
}
