/*
 * Holds the rendering options of one chart axis as public fields with defaults, and offers two
 * factories: newXAxis turns the defaults into a category axis with parallel labels, and newYAxis
 * returns them unchanged. Annotated limits live in an MxIndexedMap whose entry class, Limit, is
 * looked up by name through loadClass and cached in the static limitClass when the first axis is
 * built. ScaleType supplies the fixed set of scale kinds, and toString reports the current one.
 */
package com.gp.api.styles.axis;

import com.gp.api.styles.MxStandardConstants;
import com.gp.api.styles.MxStructure;
import com.gp.api.styles.format.MxFormatStyle;
import com.gp.api.styles.primitives.MxConstants;
import com.gp.api.styles.primitives.MxIndexedMap;

import java.awt.Color;

/**
 * Axis rendering options: the scale type, label and parse formats, visibility,
 * scale bounds, label and title styles, direction and annotated limits.
 *
 * @see    MxChartStyle
 * @see    MxWidgetStyle
 */
public class MxAxisStyle extends MxStructure
{
  /**
   * Defaults to a value scale; newXAxis switches it to CATEGORY.
   */
  public ScaleType                    type            = ScaleType.SCALE;
	/**
	 * The parse format is built with Style.NONE, while the label format keeps the no-argument
	 * constructor's defaults.
	 */
	public MxFormatStyle                labelFormat     = new MxFormatStyle(),
	                                    parseFormat     = new MxFormatStyle(MxFormatStyle.Style.NONE);
	public boolean                      isVisible       = true,
	                                    isAbsolute      = true;
	public String                       scaleMin        = "",
	                                    scaleMax        = "";
	public int                          labelCount      = 0;
	
	
public MxDateTimeScaleStyle   			  dateTimeStyle	= new MxDateTimeScaleStyle();	

public MxLogScaleStyle                logStyle        = new MxLogScaleStyle();
	
	
	public MxAxisLabelStyle             labelStyle      = new MxAxisLabelStyle();
	public MxAxisTitleStyle             titleStyle      = new MxAxisTitleStyle();
	public boolean                      isReversed      = false,
	                                    isBucketed      = true,
	                                    isAntialiased   = false;
	// annotated min/max limits, keyed by Limit entries
	public MxIndexedMap                 limits          = new MxIndexedMap (limitClass == null ? limitClass = loadClass("com.gp.api.styles.axis.MxAxisStyle$Limit") : limitClass);
	/**
	 * Entry type of the limits map, with both bounds at 0 and no color until they are set.
	 */
	public static final class Limit extends MxStructure
	{
	  public float                      min             = 0,
	                                    max             = 0;
	  public Color                      color           = null;
	}
	
	
	public MxAxisStyle ()
	{
	}
	
	/**
	 * Starts from a default axis and changes only the scale type and the label orientation, so
	 * every other option matches newYAxis.
	 */
	public static MxAxisStyle newXAxis ()
	{
	  MxAxisStyle                       xAxis           = new MxAxisStyle ();
	  
	  xAxis.type                                        = ScaleType.CATEGORY;
	  xAxis.labelStyle.orientation                      =
	                                    MxStandardConstants.TextOrientation.PARALLEL;
	  
	  return xAxis;
	}
	
	public static MxAxisStyle newYAxis ()
	{
	  return new MxAxisStyle ();
	}
	

	
	public String                          toString ()
	{
	  return                            type.toString ();
	}
	
	
	/**
	 * Filled by the limits initializer of the first MxAxisStyle instance; later instances find it
	 * set and reuse the same Class.
	 */
	static Class                         limitClass;
  
	/**
	 * The private constructor makes these four instances the only ScaleType values, and the int
	 * codes mirror them for use as case labels.
	 */
	public static class ScaleType extends MxConstants
  {
    public final static int             Category        = 0,
                                        Scale           = 1,
                                        Logarithmic     = 2,
                                        DateTime        = 3;
    
    public final static ScaleType       CATEGORY        = new ScaleType (Category, "Category"),
                                        SCALE           = new ScaleType (Scale, "Scale"),
                                        LOGARITHMIC     = new ScaleType (Logarithmic, "Logarithmic"),
                                        DATETIME        = new ScaleType (DateTime, "DateTime");
    
    private ScaleType (int value, String name)
    {
      super (value, name);
    }
    
    
  }
  
  
  /**
   * Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError, so a field
   * initializer can call it without a throws clause; a missing class makes construction fail with
   * that Error.
   */
  static Class                          loadClass (String className)
  {
    try
    {
      return                            Class.forName (className);
    }
    catch (ClassNotFoundException e)
    {
      throw                             new NoClassDefFoundError (e.getMessage());
    }
  }

}
