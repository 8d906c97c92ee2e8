/*
 * Hosts a two-dimensional statistical chart whose drawing is delegated to one implementor, chosen
 * from the style type. The implementor's layout creates the axes in the public axis fields.
 * layoutAxes then repeatedly fits those axes against each other, shrinks bounds to the plot area,
 * and places each axis on its edge. paint draws the implementor clipped to that area and then
 * draws the border and axes over it.
 */
package com.gp.client.chart.chart2d.statistic;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.chart.MxStatisticalChartStyle;
import com.gp.client.awt.MxInsets;
import com.gp.client.awt.MxRectangle;
import com.gp.client.chart.axis.MxLayoutFailedException;
import com.gp.client.chart.axis.axis.MxChartAxis;
import com.gp.client.chart.chart2d.MxChart2d;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.text.legend.MxLegendElement;

public final class MxStatisticalChart extends MxChart2d 
{
  /**
   * The implementor's layout assigns these; any it skips stay null, so paint and layoutAxes check
   * each one before use.
   */
  public MxChartAxis 
    xAxis, 
    xAxis2,
    yAxis,  
    yAxis2;
  
   /**
    * Set once in the constructor; layout, paint, the legend and the table model are all delegated
    * to it.
    */
   private ExImplementor impl;
  
  public MxStatisticalChart(MxStatisticalChartStyle s, MxChartModel m)
  {
    super(s,m);
    // Any other type value leaves impl null and layout then fails.
    switch (s.type.value())
    {
      case MxStatisticalChartStyle.StatisticalType.Histogram:
        impl = new ExHistogramChart(this);
        break;
      case MxStatisticalChartStyle.StatisticalType.Timeline: 
        impl = new ExTimelineChart(this);
        break;
      case MxStatisticalChartStyle.StatisticalType.Profile:
        impl = new ExProfileChart(this);
        break;
      case MxStatisticalChartStyle.StatisticalType.Regression:
        impl = new ExRegressionChart(this);
        break;
    }
    
    
  }
  
  /**
   * impl.layout must run first because it creates the axes that layoutAxes then sizes and
   * positions.
   */
  public void layout(MxGraphics g) throws MxLayoutFailedException
  {
    g.setFont(style.font);
    impl.layout(g);
    layoutAxes(g);
  }
  
  public void paint(MxGraphics g)
  {
    // The clip keeps the implementor's drawing inside bounds; the clip is cleared before the
    // border and axes so their labels can fall outside.
    g.setClipRect(bounds);
    impl.paint(g);
    g.setClipRect(null);
    g.drawRect(bounds.x, bounds.y, bounds.width, bounds.height, style.foreground);
    if (xAxis!=null) xAxis.paint(g);
    if (yAxis!=null) yAxis.paint(g);
    if (xAxis2!=null) xAxis2.paint(g);
    if (yAxis2!=null) yAxis2.paint(g);
  }
  
  protected MxRectangle getBounds() { return bounds;}
  
  private void layoutAxes(MxGraphics g) throws MxLayoutFailedException
  {
    if (xAxis==null || yAxis==null)
      return;
    
    g.setFont(style.font);
    
    MxInsets insets = new MxInsets(0,0,0,0), 
             reserve = new MxInsets(0,0,0,0);
    
    // repeat so the space each axis reserves settles against the others
    for(int i=0; i<3; i++)
    {
      xAxis .layoutX(g, bounds.width - reserve.left - reserve.right, 0, insets);
      // reserve gathers the insets each axis reports, and the next axis is laid out in the width
      // or height that remains.
      reserve.inject(insets);
      if (xAxis2!=null)
      {
        xAxis2.layoutX(g, bounds.width - reserve.left - reserve.right, 0, insets);
        reserve.inject(insets);
      }
      
      yAxis .layoutY(g, bounds.height- reserve.top - reserve.bottom, insets);
      reserve.inject(insets);
      if (yAxis2!=null)
      {
        yAxis2.layoutY(g, bounds.height- reserve.top - reserve.bottom, insets);
        reserve.inject(insets);
      }
    }
    
    // Once the passes finish, the gathered reserve is applied to bounds, which the remaining steps
    // treat as the plot area.
    reserve.inset(bounds);
    
    // The primary axes are laid out once more at the final plot size.
    xAxis.layoutX(g, bounds.width, 0, insets);
    yAxis.layoutY(g, bounds.height, insets);
    
    // The x axis sits on the bottom edge, the y axis and xAxis2 at the top-left corner, and yAxis2
    // at the top-right corner.
    xAxis.setOrigin(bounds.x, bounds.y + bounds.height);
    yAxis.setOrigin(bounds.x, bounds.y);
    if (xAxis2!=null) xAxis2.setOrigin(bounds.x, bounds.y);
    if (yAxis2!=null) yAxis2.setOrigin(bounds.x + bounds.width, bounds.y);
  }
  
  public MxLegendElement[] getLegendElements()
  {
    return impl.getLegendElements();
  }
  
  /**
   * For a regression chart this is the statistical model built in its constructor, not the chart
   * model.
   */
  public MxChartModel getTableModel()
  {
    return impl.model;
  }
}
