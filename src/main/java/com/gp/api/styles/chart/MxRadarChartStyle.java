/*
 * Style of a radar chart: one shared axis style and a fill flag, with the "radarChart" root tag
 * and a renderer class looked up by its name.
 */
package com.gp.api.styles.chart;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.axis.MxAxisStyle;

/**
 * Radar charts: one polygon per row over the columns, filled or drawn as lines.
 */
public class                            MxRadarChartStyle extends MxChartStyle
{
  public MxAxisStyle                    axis            = new MxAxisStyle ();
  public boolean                        fill            = true;

  public String                         getRootTag      ()
  {
    return                              "radarChart";
  }

  public Class                          getImplClass    (MxChartModel chartModel)
  {
    // The class is loaded on the first call and cached in radarClass. The model argument is not
    // read, so every model gets the same renderer class.
    return                              (radarClass == null ? radarClass = MxPieChartStyle.loadClass ("com.gp.client.chart.chart2d.radar.MxRadarChart") : radarClass);
  }

  static Class                          radarClass;
}
