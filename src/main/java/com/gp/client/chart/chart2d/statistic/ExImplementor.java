package com.gp.client.chart.chart2d.statistic;

import com.gp.api.styles.MxStandardConstants;
import com.gp.api.styles.chart.MxStatisticalChartStyle;
import com.gp.client.awt.MxRectangle;
import com.gp.client.chart.axis.MxLayoutFailedException;
import com.gp.client.chart.axis.axis.MxChartAxis;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.text.legend.MxLegendElement;

import java.awt.Color;
import java.text.NumberFormat;

/**
 * The drawing of one statistical chart type; it creates the chart's axes in layout and draws the
 * data inside the chart's bounds.
 */
public abstract class ExImplementor
{
  /**
   * Light grey, so the grid stays faint under the data; both charts call paintGrid before drawing
   * anything else.
   */
  static final Color GRID = new Color(216, 216, 216);

  /**
   * Subclasses set model in their own constructors; the axes created in layout are stored on this
   * chart.
   */
  protected final MxStatisticalChart chart;

  /** The model the table under the chart shows. */
  protected MxStatisticalModel model;

  public ExImplementor(MxStatisticalChart chart)
  {
    this.chart = chart;
  }

  public abstract void layout(MxGraphics g) throws MxLayoutFailedException;

  public abstract void paint(MxGraphics g);

  public abstract MxLegendElement[] getLegendElements();

  /** Grid lines at the ticks of the x and y axes, inside the chart's bounds. */
  public void paintGrid(MxGraphics g)
  {
    MxRectangle r = chart.getBounds();
    if (chart.xAxis != null)
      for (int i = 0; i < chart.xAxis.getTickCount(); i++)
      {
        int x = chart.xAxis.getTickPosition(i);
        // Only ticks strictly inside the bounds get a line, so a tick on the left or right edge
        // draws nothing.
        if (x > r.x && x < r.x + r.width)
          g.drawLine(x, r.y, x, r.y + r.height, GRID);
      }
    if (chart.yAxis != null)
      for (int i = 0; i < chart.yAxis.getTickCount(); i++)
      {
        int y = chart.yAxis.getTickPosition(i);
        if (y > r.y && y < r.y + r.height)
          g.drawLine(r.x, y, r.x + r.width, y, GRID);
      }
  }

  /**
   * The chart's style must be an MxStatisticalChartStyle, or this cast throws ClassCastException.
   */
  MxStatisticalChartStyle style()
  {
    return (MxStatisticalChartStyle) chart.getStyle();
  }

  /**
   * Bottom builds the x axis, Left the y axis, and any other placement the Right axis from yAxis2.
   * The y axes get the negation of their isReversed flag; the x axis gets it unchanged.
   */
  MxChartAxis newAxis(int placement)
  {
    MxStatisticalChartStyle style = style();
    switch (placement)
    {
      case MxStandardConstants.Placement.Bottom:
        return new MxChartAxis(style.xAxis, style.foreground, MxStandardConstants.Placement.Bottom, style.xAxis.isReversed, style.dashSize);
      case MxStandardConstants.Placement.Left:
        return new MxChartAxis(style.yAxis, style.foreground, MxStandardConstants.Placement.Left, !style.yAxis.isReversed, style.dashSize);
      default:
        return new MxChartAxis(style.yAxis2, style.foreground, MxStandardConstants.Placement.Right, !style.yAxis2.isReversed, style.dashSize);
    }
  }

  /**
   * Puts the columns on a new chart.xAxis and returns their x values: the labels when the axis
   * type reads them all (categories, dates, numbers), else the column numbers 1..n.
   */
  double[] columnAxis()
  {
    chart.xAxis = newAxis(MxStandardConstants.Placement.Bottom);
    String[] labels = model.getColLabels();
    chart.xAxis.initialize(labels);
    double[] x = new double[labels.length];
    // One label with no value sends every column to the numbers 1..n. Values already read are
    // overwritten.
    for (int i = 0; i < x.length; i++)
      if (Double.isNaN(x[i] = chart.xAxis.getLabelValue(i)))
      {
        for (int k = 0; k < x.length; k++)
          x[k] = k + 1;
        // With 3 columns: x = {1, 2, 3} on a range 0.5..3.5, so each column sits in the middle of
        // a one-unit slot.
        chart.xAxis.initialize(0.5, x.length + 0.5, null);
        break;
      }
    return x;
  }

  /** The statistics of a sequence as legend table lines: name, tab, value. */
  static String statistics(ExSequence s, NumberFormat format)
  {
    // Statistics are formatted as they come. An empty sequence yields NaN everywhere, and a single
    // value yields NaN for Stddev and SEM.
    return new StringBuffer()
      .append("Mean(\u00b5):\t").append(format.format(s.mean())).append('\n')
      .append("Stddev(\u03c3):\t").append(format.format(s.stddev())).append('\n')
      .append("Skew:\t").append(format.format(s.skew())).append('\n')
      .append("Kurtosis:\t").append(format.format(s.kurtosis())).append('\n')
      .append("SEM:\t").append(format.format(s.SEM())).append('\n')
      .append("Min:\t").append(format.format(s.min())).append('\n')
      .append("Max:\t").append(format.format(s.max())).append('\n')
      .append("Median:\t").append(format.format(s.median()))
      .toString();
  }

  /**
   * Per row of the model: its label with a tag in the row's colour, then its statistics as a
   * table.
   */
  MxLegendElement[] rowLegend(NumberFormat format)
  {
    MxStatisticalChartStyle style = style();
    // Two elements per row: the labelled tag at 2i and its statistics table at 2i+1.
    MxLegendElement[] elements = new MxLegendElement[2 * model.getRowCount()];
    for (int i = 0; i < model.getRowCount(); i++)
    {
      elements[2 * i] = new MxLegendElement(style.getUserAction(model, i, -1, null), style.getUserTarget(model, i, -1));
      elements[2 * i].setText(model.getRowLabelAt(i));
      elements[2 * i].setTagFillStyle(style.getFillStyle(i, 0));
      elements[2 * i + 1] = new MxTableLegendElement(null, null);
      elements[2 * i + 1].setText(statistics(model.sequence[i], format));
    }
    // A model with no rows gives null, not an empty array.
    return elements.length == 0 ? null : elements;
  }
}
