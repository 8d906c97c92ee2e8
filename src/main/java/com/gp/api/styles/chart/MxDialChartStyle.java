/*
 * Dial chart style: extends the chart style with a dial type, an axis, and nested style objects
 * for the dial face, ticks, borders, hand and knob, each a structure of public fields with
 * defaults. The small MxConstants subclasses give fixed sets of named codes; DialType also carries
 * start and final angles and derives the sweep from them. The constructor adjusts the inner border
 * after all field initializers have run. getImplClass loads the dial implementation class by name
 * on first use and caches it in a static field.
 */
package com.gp.api.styles.chart;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.MxStructure;
import com.gp.api.styles.axis.MxAxisStyle;
import com.gp.api.styles.primitives.MxConstants;

import java.awt.Color;

/**
 * This class is used to store options for dial charts.
 *
 * @see MxChartStyle
 * @see MxAxisStyle
*/
public
class                                                                   MxDialChartStyle extends MxChartStyle
{
  /**
   * Each instance pairs its code with a start and a final angle; the private constructor keeps the
   * set to the three below.
   */
  public static final class             DialType extends MxConstants
  {
    public static int                   Dial180         = 0,
                                        Dial240         = 1,
                                        Full240         = 2;
                                      
    /**
     * DIAL240 and FULL240 share the angles 240 and -60, so only their codes tell them apart, which
     * isFull checks.
     */
    public final static DialType        DIAL180         = new DialType (Dial180, "Dial180", 180, 0),
                                        DIAL240         = new DialType (Dial240, "Dial240", 240, -60),
                                        FULL240         = new DialType (Full240, "Full240", 240, -60);
  
    public final int                    startAngle, 
                                        finalAngle;
    
                                        
    private DialType (int value, String name, int startAngle, int finalAngle)
    {
      super (value, name);
      
      this.startAngle                                   = startAngle;
      this.finalAngle                                   = finalAngle;
    }
    
  /**
   * Returns the sweep of the dial
   */
    public int                              sweep           ()
    {                     
      // Final minus start: DIAL180 gives 0 - 180 = -180, and DIAL240 or FULL240 give -60 - 240 =
      // -300.
      return                                finalAngle-startAngle;
    }

    /**
     * Is this the 180 degree dial?
     */
    public boolean                          is180           ()
    {                            
      // Compares codes, so of the three instances only DIAL180 returns true.
      return                                value           == Dial180;
    }
    
 /**
 * Is this the full 240 degree dial?
 */
    public boolean                        isFull            ()
    {                            
      return                              value           == Full240;
    }
  }  
  
	/**                                           
	 * Valid types include DIAL180, DIAL240 or FULL240 (a full 240 degree dial).
	 */
	public DialType                       dial              = DialType.DIAL180;                    
  /**
   * A default axis, so a value scale with horizontal labels.
   */
  public MxAxisStyle                    axis              = new MxAxisStyle ();

  public static class                   DialAxisLabelStyle extends MxConstants
  {
    public static final int             Hidden          = 0,
                                        Inside          = 1,
                                        Outside         = 2;
    
    /**
     * Hidden, inside or outside placement of the dial labels; DialStyle defaults to OUTSIDE.
     */
    public static final DialAxisLabelStyle HIDDEN       = new DialAxisLabelStyle (Hidden,  "Hidden"),
                                        INSIDE = new DialAxisLabelStyle (Inside,  "Inside "),
                                        OUTSIDE= new DialAxisLabelStyle (Outside, "Outside");
    
    private DialAxisLabelStyle ( int value, String name )
    {
      super                             (value, name);
    }
  }
  
  public static class                   DialAxisMarkerStyle extends MxConstants
  {
    /**
     * The codes do not follow declaration order: Pyramid is 2 and Diamond is 3.
     */
    public static final int             Circle          = 0,
                                        Rectangle       = 1,
                                        Diamond         = 3,
                                        Pyramid         = 2         ;
    
    public static final DialAxisMarkerStyle CIRCLE = new DialAxisMarkerStyle (Circle,  "Circle"),
                                        RECTANGLE = new DialAxisMarkerStyle (Rectangle,  "Rectangle"),
                                        DIAMOND = new DialAxisMarkerStyle (Diamond,  "Diamond"),
       PYRAMID = new DialAxisMarkerStyle (Pyramid, "Pyramid");       
    
    private DialAxisMarkerStyle (int value, String name)
    {
      super                             (value, name);
    }
    
  }
  
  public static class                   DialAxisMarkerPlacement extends MxConstants
  {
    public static final int             Inner           = 0,
                                        Outer           = 1,
                                        Middle          = 2;
    
    /**
     * Placement choices for tick markers; DialStyle uses them only for its minor ticks.
     */
    public static final DialAxisMarkerPlacement  INNER= new DialAxisMarkerPlacement (Inner,   "Inner"),
                                        OUTER= new DialAxisMarkerPlacement (Outer,   "Outer"),
                                        MIDDLE= new DialAxisMarkerPlacement (Middle,  "Middle");
    
    
    private DialAxisMarkerPlacement (int value, String name)
    {
      super (value, name);
    }
  }
  

  
  
  /**
   * Border ring settings; DialStyle holds two of them, and the MxDialChartStyle constructor gives
   * the inner one size 10 and no fill color.
   */
  public static class                   DialBorderStyle extends MxStructure
  {
    public int                          size            = 0;
    public Color                        fillColor       = Color.lightGray;
    public boolean                      isGradient      = true;
  }
  
  /**
   * Face and tick settings: major ticks default to PYRAMID markers, minor ticks to RECTANGLE
   * markers placed INNER, with lengths 32 and 10.
   */
  public static class                   DialStyle extends MxStructure
  {
    public DialAxisLabelStyle           labelStyle      = DialAxisLabelStyle.OUTSIDE;
    
    public DialAxisMarkerStyle          majorTickStyle  = DialAxisMarkerStyle.PYRAMID;       
    public int                          majorTickSize   = 0;
    public DialAxisMarkerStyle          minorTickStyle  = DialAxisMarkerStyle.RECTANGLE;
    
    public int                          minorTickSize   = 0;
    public DialAxisMarkerPlacement      minorTicksPlacement  = DialAxisMarkerPlacement.INNER;
    
    public int                          majorTickLength = 32;
    public int                          minorTickLength =  10;
    
    public boolean                      showDialLabels  = false;
    
    public boolean                      isAxisInside    = false;
    
    
    /**
     * Two separate instances, so the constructor's changes to the inner border leave the outer one
     * at size 0 with a light gray gradient fill.
     */
    public DialBorderStyle              outerBorder     = new DialBorderStyle (),
                                        innerBorder     = new DialBorderStyle ();
  }
  

	/**
	 * Shapes for the dial hand; the two arrow kinds are grouped by isArrow.
	 */
	public static class                   HandType extends MxConstants
	{
		public static final int             ThinArrow       = 0,
                                        ThickArrow      = 1,
                                        Bar             = 2,
                                        Dot             = 3;
    
    public static final HandType        THINARROW       = new HandType (ThinArrow, "ThinArrow"),
                                        THICKARROW      = new HandType (ThickArrow, "ThickArrow"),
                                        BAR             = new HandType (Bar, "Bar"),
                                        DOT             = new HandType (Dot, "Dot");
    
    public boolean                      isArrow         ()
    {
      // True for THINARROW and THICKARROW, false for BAR and DOT.
      return                            value == ThinArrow || value == ThickArrow;
    }
                                      
		private HandType (int value, String name)
		{
			super (value, name);
		}
	}
	
	/**
	 * Hand settings with a default size of 7 and a thick arrow shape, drawn outside unless
	 * isInside is set.
	 */
	public static class                   HandStyle extends MxStructure
	{
	  public boolean                      isInside        = false;                                          
	  public int                          size            = 7;
	  public HandType                     type            = HandType.THICKARROW;
	  /**
  	  * Offset of the hand's shadow. Default offset is 4.
  	  */                       
      public int				              shadowOffset 	= 4;																																								
	}
	
	  /**
	   * Knob rendering kinds; KnobStyle defaults to GRADIENT.
	   */
	  public static class               KnobType extends MxConstants
  {
    public final static int             Plain           = 0,
                                        Border          = 1,
                                        Gradient        = 2;
                                        
    
    public final static KnobType        PLAIN           = new KnobType (Plain,    "Plain"),
                                        BORDER          = new KnobType (Border,   "Border"),
                                        GRADIENT        = new KnobType (Gradient, "Gradient");
    
    private KnobType (int value, String name)
    {
      super (value, name);
    }
  }  
	                                      
 /**
  * Knob settings: the near-white RGB color (240,240,240), size 14 and the gradient type.
  */
 public static class                    KnobStyle extends MxStructure
	{
    public Color                        color            = new Color(240,240,240);
    public int                          size            = 14;
    public KnobType                     type            = KnobType.GRADIENT;
	/**
  	  * Offset of the knob's shadow. Default offset is 4.
  	  */                       
      public int				              shadowOffset 	= 4;																																								
	}                                  
	

	public KnobStyle                      knobStyle        = new KnobStyle ();
	
	public HandStyle                      handStyle         = new HandStyle ();
	
	
  /**
   * Minor ticks can be switched off here independently of their style and placement in dialStyle.
   */
  public boolean                        minorTicksVisible = true;
  
	/**
	 * The inside color of the dial. The default color is a green (128,255,128).
	 */ 
	public Color                          inside            = new Color (128,255,128);
	/**
	 * This color is used to colorize the dial hand. 
	 */ 
	public Color                          hand              = new Color (0xF3, 0xF8, 0xF6, 128);
	/**
	 * Nested dial face settings; the constructor edits its inner border right after creation.
	 */
	public DialStyle                      dialStyle         = new DialStyle ();

	
	
	/**
	 * Field initializers run before this body, so dialStyle already exists; setting the inner fill
	 * to null leaves only the outer border with a fill color.
	 */
	public                                MxDialChartStyle () 
	{
	  dialStyle.innerBorder.size = 10;
	  dialStyle.innerBorder.fillColor = null;
		}
	
	public String                         getRootTag      ()
  {
    // Fixed tag for this style; the pie and gradient styles use pieChart and gradient.
    return                              "dialChart";
  }
	
	public Class                          getImplClass (MxChartModel chartModel)
	{
	  // The model is ignored: the first call resolves the class by name and stores it in
	  // dialChartClass, and later calls return that cached Class.
	  return (dialChartClass == null ? dialChartClass = loadClass ("com.gp.client.chart.chart2d.dial.MxDialChart") : dialChartClass);
	}


  static Class                          dialChartClass;
  
  
  /**
   * Wraps the checked lookup failure in NoClassDefFoundError, so getImplClass needs no throws
   * clause and a missing class surfaces as an Error.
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
