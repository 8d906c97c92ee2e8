/*
 * Draws each row as a line through its column values, over horizontal lines at the first row's
 * mean and at whole standard deviations from it. Layout builds the column x axis, a left value
 * axis and a right axis that carries the first row's mean and deviation. Paint uses the x values
 * and axes that layout stores.
 */
package com.gp.client.chart.chart2d.statistic;

import com.gp.api.styles.MxStandardConstants;
import com.gp.api.styles.chart.MxStatisticalChartStyle;
import com.gp.client.awt.MxPolygon;
import com.gp.client.chart.axis.MxLayoutFailedException;
import com.gp.client.chart.shape.MxSegment3D;
import com.gp.client.graphics.MxFillStyle;
import com.gp.client.graphics.MxFillStyleSolid;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.text.legend.MxLegendElement;

import java.awt.Color;
import java.text.NumberFormat;

/**
 * Timeline: each row's values as a line in column order, with the mean of the first row and
 * whole standard deviations from it as horizontal lines, labelled on the secondary (sigma) y axis.
 */
public class ExTimelineChart extends ExImplementor
{
  private double[] x;

  public ExTimelineChart(MxStatisticalChart chart)
  {
    super(chart);
    model = new MxStatisticalModel(chart.getModel());
  }

  public void layout(MxGraphics g) throws MxLayoutFailedException
  {
    // With no rows, layout sets no axes and no x values, so paint returns on the same test.
    if (model.getRowCount() == 0)
      return;
    x = columnAxis();
    chart.yAxis = newAxis(MxStandardConstants.Placement.Left);
    chart.yAxis.initialize(model.min(), model.max(), null);
    chart.yAxis2 = newAxis(MxStandardConstants.Placement.Right);
    // The right axis takes the left axis's range, so both span the same values; the mean and
    // deviation come from the first row only.
    chart.yAxis2.initialize(chart.yAxis.getRange().min(), chart.yAxis.getRange().max(), model.sequence[0].mean(), model.sequence[0].stddev(), false);
  }

  public void paint(MxGraphics g)
  {
    if (model.getRowCount() == 0)
      return;
    paintGrid(g);
    MxStatisticalChartStyle style = style();
    ExSequence s = model.sequence[0];
    int left = chart.getBounds().x, right = left + chart.getBounds().width;
    // the mean in the foreground colour, the sigma lines lighter
    double sd = s.stddev() > 0 ? s.stddev() : 0;
    // Only lines inside the y range are drawn: mean 10, sd 2 and range 0..14 give lines at 4, 6,
    // 8, 10, 12 and 14. When sd is 0, which is also what a single value yields because its NaN
    // deviation fails the test above, only the mean line is drawn.
    for (int k = -3; k <= 3; k++)
    {
      double v = s.mean() + k * sd;
      if ((k == 0 || sd > 0) && v >= chart.yAxis.getRange().min() && v <= chart.yAxis.getRange().max())
        g.drawLine(left, chart.yAxis.getPositionY(v), right, chart.yAxis.getPositionY(v), k == 0 ? style.foreground : Color.gray);
    }
    NumberFormat format = style.yAxis.labelFormat.getNumberFormat();
    int ms = style.elements.markerSize;
    // A square of side 2 * ms centred on the origin, which drawAt moves to each point.
    MxPolygon marker = new MxPolygon(new int[] {-ms, ms, ms, -ms}, new int[] {-ms, -ms, ms, ms}, 4);
    for (int row = 0; row < model.getRowCount(); row++)
    {
      MxSegment3D line = new MxSegment3D();
      line.fillStyle = new MxFillStyleSolid(style.getColorAt(row));
      line.lineWidth = Math.max(1, style.elements.lineWidth);
      // A NaN cell adds no point to the row's line.
      for (int col = 0; col < x.length; col++)
        if (!Double.isNaN(model.valueAt(row, col)))
          line.draw3D(g, chart.xAxis.getPositionX(x[col]), chart.yAxis.getPositionY(model.valueAt(row, col)));
      line.close(g);
      for (int col = 0; col < x.length; col++)
      {
        double v = model.valueAt(row, col);
        if (Double.isNaN(v))
          continue;
        // h is at least 3, so the transparent hit square is at least 6 pixels wide. A point keeps
        // its tags even when markerSize is 0 and no marker is drawn.
        int px = chart.xAxis.getPositionX(x[col]), py = chart.yAxis.getPositionY(v), h = Math.max(3, ms);
        g.setInteractive(style, model, row, col, format, style.getTags(model, row, col, format, "", ""));
        g.fillRect(px - h, py - h, 2 * h, 2 * h, MxFillStyle.TransparentColor);
        if (ms > 0)
          marker.drawAt(g, px, py, style.getLineStyle(), line.fillStyle, px, py);
        g.resetInteractive();
      }
    }
  }

  public MxLegendElement[] getLegendElements()
  {
    return rowLegend(style().yAxis.labelFormat.getNumberFormat());
  }
}
