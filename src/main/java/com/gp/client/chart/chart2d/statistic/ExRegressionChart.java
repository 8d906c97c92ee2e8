/*
 * Fits a least-squares line through the points of a two-row chart model, with row 0 as x and row 1
 * as y, and draws the points with that line. The constructor computes the slope, intercept and
 * correlation once. layout builds the axes from each row's range, paint plots against those axes,
 * and getLegendElements lists row 1's statistics along with the fit. Each public method does
 * nothing, or returns null, unless the model has exactly two rows.
 */
package com.gp.client.chart.chart2d.statistic;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.MxStandardConstants;
import com.gp.api.styles.chart.MxStatisticalChartStyle;
import com.gp.client.chart.axis.MxLayoutFailedException;
import com.gp.client.chart.axis.axis.MxChartAxis;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.text.legend.MxLegendElement;

import java.awt.Color;
import java.text.NumberFormat;

public class ExRegressionChart extends ExImplementor
{
  /**
   * Intercept, slope and correlation coefficient of the fit; they are fixed at construction and
   * read by paint, positionAt and the legend.
   */
  private double alpha, beta, correlation;
  
  public ExRegressionChart(MxStatisticalChart chart)
  {
    super(chart);
    
    // The legend statistics and getTableModel read this wrapper, not the raw chart model.
    model = new MxStatisticalModel(chart.getModel());
    
    double sx=0,  sxx=0,  sxy=0,  syy=0,  sy=0;
    int n = 0;
    
    // The row-count test sits in the loop condition, so any other shape runs no iterations and
    // leaves n at 0, which makes all three results NaN.
    for(int i=0; model.getRowCount()==2 && i<model.getColCount(); i++)
    {
      double x = model.valueAt(0, i);
      double y = model.valueAt(1, i);
      
      // A column where either value is NaN is left out of every sum, so a gap in one row drops the
      // whole pair.
      if (Double.isNaN(x) || Double.isNaN(y))
        continue;

      sx+=x;
      sxx+=x*x;
      sy+=y;
      sxy+=x*y;
      syy+=y*y;
      n++;
    }
    // For the points (1,2),(2,4),(3,6): n=3, sx=6, sy=12, sxx=14, sxy=28 and syy=56, so
    // beta=(84-72)/(42-36)=2, alpha=(12-2*6)/3=0, and correlation=12/sqrt(6*24)=1.
    beta = (n*sxy-sx*sy)/(n*sxx-sx*sx);
    alpha = (sy-beta*sx)/n;
    correlation = (n*sxy-sx*sy)/Math.sqrt((n*sxx-sx*sx)*(n*syy-sy*sy));
  }
  
  public void paint(MxGraphics g)
  {
    if (chart.getModel().getRowCount()!=2)
      return;
    
    paintGrid(g);
    
    MxChartModel model = chart.getModel();
    
    // Each column becomes a single pixel at its axis position, read from the raw chart model
    // rather than from the filtered sums.
    for(int column=0; column<model.getColCount(); column++)
      g.fillRect(chart.xAxis.getPositionX(model.valueAt(0, column)), chart.yAxis.getPositionY(model.valueAt(1, column)), 1, 1, Color.black);
    
    // The fitted line spans the whole x axis from origin to corner, with each end at the fitted y
    // for the range minimum and maximum.
    g.drawLine(chart.xAxis.getOriginX(), positionAt(chart.xAxis.getRange().min()), chart.xAxis.getCornerX(), positionAt(chart.xAxis.getRange().max()), Color.black);
  }
  
  /**
   * Maps an x value to the pixel row of its fitted value alpha+beta*x on the left axis.
   */
  private int positionAt(double x)
  {
    return chart.yAxis.getPositionY(alpha+x*beta);
  }
  
  public void layout(MxGraphics g) throws MxLayoutFailedException
  {
    if (chart.getModel().getRowCount()!=2)
      return;
    
    MxStatisticalChartStyle style = (MxStatisticalChartStyle)chart.getStyle();
    
    // The x axis covers row 0's extent and the y axis covers row 1's; the reversal flag is passed
    // negated for both y axes and unchanged for x.
    chart.xAxis = new MxChartAxis(style.xAxis, style.foreground, MxStandardConstants.Placement.Bottom, style.xAxis.isReversed, style.dashSize);
    chart.xAxis.initialize(chart.getModel().min(0), chart.getModel().max(0), null);
    
    chart.yAxis = new MxChartAxis(style.yAxis, style.foreground, MxStandardConstants.Placement.Left, !style.yAxis.isReversed, style.dashSize);
    chart.yAxis.initialize(chart.getModel().min(1), chart.getModel().max(1), null);
    
    chart.yAxis2 = new MxChartAxis(style.yAxis2, style.foreground, MxStandardConstants.Placement.Right, !style.yAxis2.isReversed, style.dashSize);
    // The right axis reuses the left axis's settled range and adds row 1's mean and standard
    // deviation, so both scales line up.
    chart.yAxis2.initialize(chart.yAxis.getRange().min(), chart.yAxis.getRange().max(), model.sequence[1].mean(), model.sequence[1].stddev(), false);
  }
  
  public MxLegendElement[] getLegendElements()
  {
    if (model.getRowCount()!=2)
      return null;
        
    MxStatisticalChartStyle style = (MxStatisticalChartStyle)chart.getStyle();
    
    ExSequence sequence = model.sequence[1];
    
    // Every value, including alpha, beta and correlation, is formatted with the x axis label
    // format.
    NumberFormat format = style.xAxis.labelFormat.getNumberFormat();
    
    // Each line is a label and a value separated by a tab; the first line carries row 1's label.
    String text = new StringBuffer()
      .append(model.getRowLabelAt(1)).append("\t\n")
      .append("Mean(\u00b5):\t").append(format.format(sequence.mean())).append('\n')
      .append("Stddev(\u03c3):\t").append(format.format(sequence.stddev())).append('\n')
      .append("Skew:\t").append(format.format(sequence.skew())).append('\n')
      .append("Kurtosis:\t").append(format.format(sequence.kurtosis())).append('\n')
      .append("SEM:\t").append(format.format(sequence.SEM())).append('\n')
      .append("Min:\t").append(format.format(sequence.min())).append('\n')
      .append("Max:\t").append(format.format(sequence.max())).append('\n')
      .append("Median:\t").append(format.format(sequence.median())).append('\n')
      .append("Alpha:\t").append(format.format(alpha)).append('\n')
      .append("Beta:\t").append(format.format(beta)).append('\n')
      .append("Correlation:\t").append(format.format(correlation)).append('\n')
      .toString();
    
    // One element is made per row, so two, each with the same text and no tag fill.
    MxLegendElement[] elements = new MxLegendElement[model.getRowCount()];
  
    for(int i=0; i<elements.length; i++)
    {
      MxLegendElement element = new MxTableLegendElement(null, null);
      element.setText(text);
      element.setTagFillStyle(null);
      elements[i] = element;
    }
    
    return elements;
  }
}
