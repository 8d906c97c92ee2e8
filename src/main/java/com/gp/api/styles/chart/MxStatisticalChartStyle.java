/*
 * Style of a statistical chart: a four-valued type, three axis styles and a dash size, with the
 * "statisticalChart" root tag. getImplClass loads one renderer class by name for every type and
 * caches it in a static field, so the type only travels with the style.
 */
package com.gp.api.styles.chart;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.axis.MxAxisStyle;
import com.gp.api.styles.primitives.MxConstants;

/**
 * Statistical charts of the model's rows: histogram, timeline, profile or regression.
 */
public class                            MxStatisticalChartStyle extends MxChartStyle
{
  public StatisticalType                type            = StatisticalType.HISTOGRAM;
  /**
   * These axes are built with the plain MxAxisStyle constructor, not with the newXAxis and
   * newYAxis factories that MxFrameChartStyle uses.
   */
  public MxAxisStyle                    xAxis           = new MxAxisStyle (),
                                        yAxis           = new MxAxisStyle (),
                                        yAxis2          = new MxAxisStyle ();
  public int                            dashSize        = 4;

  public static final class             StatisticalType extends MxConstants
  {
    /**
     * These are the int twins of the type instances below; each instance's value() returns its
     * twin.
     */
    public final static int             Histogram       = 0,
                                        Timeline        = 1,
                                        Profile         = 2,
                                        Regression      = 3;

    public final static StatisticalType HISTOGRAM       = new StatisticalType (Histogram,  "Histogram"),
                                        TIMELINE        = new StatisticalType (Timeline,   "Timeline"),
                                        PROFILE         = new StatisticalType (Profile,    "Profile"),
                                        REGRESSION      = new StatisticalType (Regression, "Regression");

    /**
     * The constructor is private, so the four instances are the only types.
     */
    private                             StatisticalType (int value, String name)
    {
      super (value, name);
    }
  }

  public String                         getRootTag      ()
  {
    return                              "statisticalChart";
  }

  public Class                          getImplClass    (MxChartModel chartModel)
  {
    // The class is loaded on the first call and then reused from statisticalClass. The model
    // argument is not read, so every type and model gets the same class.
    return                              (statisticalClass == null ? statisticalClass = MxPieChartStyle.loadClass ("com.gp.client.chart.chart2d.statistic.MxStatisticalChart") : statisticalClass);
  }

  static Class                          statisticalClass;
}
