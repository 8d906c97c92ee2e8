/*
 * Style for the gradient map widget: heat-map settings, a transpose flag, dash size and
 * granularity, and three axes, with createInstance building an MxGradientMap from the license key.
 * The X axis comes from MxAxisStyle.newXAxis, so it is a category axis with parallel labels, while
 * the Y and Z axes keep the plain defaults. AxisPlacement positions the Z axis, on the right
 * unless changed.
 */
package com.gp.api.styles.chart;

import com.gp.api.styles.MxWidgetStyle;
import com.gp.api.styles.axis.MxAxisStyle;
import com.gp.api.styles.primitives.MxConstants;
import com.gp.client.MxWidget;
import com.gp.client.chart.MxGradientMap;
import com.gp.client.license.MxLicenseKey;

/**
 * The gradient map uses this style to render heat maps.
 */                                           
public class                            MxGradientMapStyle extends MxWidgetStyle
{
  public boolean                        isTransposed = false;
  public int                            dashSize        = 4,
                                        granularity     = 4;
  public MxTableStyle.Heatmap           heatmap         = new MxTableStyle.Heatmap ();
  public MxAxisStyle                    xAxis           = MxAxisStyle.newXAxis (),
                                        yAxis           = new MxAxisStyle (),
                                        zAxis           = new MxAxisStyle ();
  
  public static final class             AxisPlacement extends MxConstants
  {
    /**
     * Codes do not follow declaration order: LEFT 0, TOP 1, RIGHT 2, BOTTOM 3.
     */
    public final static AxisPlacement   LEFT            = new AxisPlacement (0, "Left"),
                                        RIGHT           = new AxisPlacement (2, "Right"),
                                        TOP             = new AxisPlacement (1, "Top"),
                                        BOTTOM          = new AxisPlacement (3, "Bottom");
    
    
    private AxisPlacement               (int value, String name)
    {
      super (value, name);
    }
                                        
  }
  
  public AxisPlacement                  zAxisPlacement  = AxisPlacement.RIGHT;
  
  public String                         getRootTag      ()
  {
    return                              "gradient";
  }

  public MxWidget                       createInstance  (MxLicenseKey licenseKey) throws IllegalAccessException, InstantiationException
  {
    // Built directly from the key, without a reflective class lookup.
    return                              new MxGradientMap (licenseKey);
  }
}
