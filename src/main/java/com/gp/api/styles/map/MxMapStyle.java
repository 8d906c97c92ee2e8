/*
 * Style of a map widget: a reference to its background image, the "map" root tag, and a factory
 * that builds the MxMap widget for a licence key.
 */
package com.gp.api.styles.map;

import com.gp.api.styles.MxWidgetStyle;
import com.gp.api.styles.primitives.MxResourceRef;
import com.gp.client.MxWidget;
import com.gp.client.chart.MxMap;
import com.gp.client.license.MxLicenseKey;

/**
 * Maps: a background image with the map drawn over it in the foreground colour.
 */
public class                            MxMapStyle extends MxWidgetStyle
{
  public MxResourceRef                  image           = new MxResourceRef ();

  public String                         getRootTag      ()
  {
    return                              "map";
  }

  /**
   * The widget is built directly with its constructor from the licence key, so the declared
   * reflection exceptions are not thrown by this code itself.
   */
  public MxWidget                       createInstance  (MxLicenseKey key) throws IllegalAccessException, InstantiationException
  {
    return                              new MxMap (key);
  }
}
