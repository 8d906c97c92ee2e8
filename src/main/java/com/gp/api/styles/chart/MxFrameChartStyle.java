package com.gp.api.styles.chart;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.axis.MxAxisStyle;

/**
 * Charts drawn in a frame with axes: bars, columns, lines, areas, bubbles, pyramids and stocks.
 * topYAxis serves the top pane (series below frame.topSeries), yAxis2 the series on the second
 * axis.
 */
public class                            MxFrameChartStyle extends MxChartStyle
{
  public MxFrameStyle                   frame           = new MxFrameStyle ();
  public MxAxisStyle                    xAxis           = MxAxisStyle.newXAxis (),
                                        yAxis           = MxAxisStyle.newYAxis (),
                                        yAxis2          = MxAxisStyle.newYAxis (),
                                        topYAxis        = MxAxisStyle.newYAxis ();

  public                                MxFrameChartStyle ()
  {
  }

  public String                         getRootTag      ()
  {
    return                              "frameChart";
  }

  /**
   * Always the axis frame, also for a model with no rows.
   */
  public Class                          getImplClass    (MxChartModel chartModel)
  {
    // The class is loaded by name on the first call and kept in axisFrameClass. chartModel is not
    // consulted.
    return                              (axisFrameClass == null ? axisFrameClass = MxPieChartStyle.loadClass ("com.gp.client.chart.axis.MxAxisFrame") : axisFrameClass);
  }

  /**
   * Axis titles, when set, name the categories and the values in patterns.
   */
  public String                         getPatternTitle (String key)
  {
    // colTitle comes from the x axis title and valueTitle from the y axis title. An undefined
    // title, or any other key, falls through to the parent.
    if ("colTitle".equals (key) && xAxis.titleStyle.text.isDefined ())
      return                            xAxis.titleStyle.text.toNoCRString ();
    if ("valueTitle".equals (key) && yAxis.titleStyle.text.isDefined ())
      return                            yAxis.titleStyle.text.toNoCRString ();
    return                              super.getPatternTitle (key);
  }

  /**
   * This cache is static, so all frame chart styles share the loaded class.
   */
  static Class                          axisFrameClass;
}
