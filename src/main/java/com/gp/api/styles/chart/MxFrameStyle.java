/*
 * Frame settings for charts: plain integer geometry values, a frame decoration type, background
 * and colors, placement of the left, right and primary Y axes, and grid and strip visibility.
 * Three MxConstants subclasses give fixed named sets, two of them with predicate methods over
 * their codes. Default light, dark and wall colors come from private static constants, and
 * toString reports the decoration type.
 */
package com.gp.api.styles.chart;

import com.gp.api.styles.MxBackgroundStyle;
import com.gp.api.styles.MxStructure;
import com.gp.api.styles.primitives.MxConstants;

import java.awt.Color;

public class                            MxFrameStyle extends MxStructure
{
  /**
   * Plain integers with these defaults; nothing in this class checks their ranges.
   */
  public int                            topRatio        = 50,
                                        topSeries       = 0,
                                        xDepth          = 5,
                                        yDepth          = 5,
                                        xTilt           = 0;
  
  
  /**
   * The private constructor limits the decoration kinds to the four instances below.
   */
  public static class                   FrameDecoration extends MxConstants
  {
    public final static int             None            = 0,
                                        Simple          = 1,
                                        Tray            = 2,
                                        Thick           = 3;
                                        
    /**
     * Four decoration kinds; the frame defaults to SIMPLE.
     */
    public final static FrameDecoration NONE            = new FrameDecoration (None, "None"),
                                        SIMPLE          = new FrameDecoration (Simple, "Simple"),
                                        TRAY            = new FrameDecoration (Tray, "Tray"),
                                        THICK           = new FrameDecoration (Thick, "Thick");
                                        
    private FrameDecoration (int value, String name)
    {
      super (value, name);
    }
    
    
  }
    
  public FrameDecoration                type            = FrameDecoration.SIMPLE;
  public MxBackgroundStyle              background      = new MxBackgroundStyle ();
  public Color                          outline         = Color.blue;
  /**
   * The static colors are set when the class is initialized, before any instance field initializer
   * runs, so these fields never see them as null; dark and wall share the same Color object.
   */
  public Color                          lightColor      = defLColor,
                                        darkColor       = defDColor,
                                        wallColor       = defDColor;
  public int                            frameSize       = 6,
                                        dashSize        = 4;                         
  
 public boolean                         xAxisInside     = true;                                        
  
  public static class                   AxisPlacement extends MxConstants
  {
    public final static int             Default         = 0,
                                        Front           = 1,
                                        Back            = 2;
                                        
    /**
     * DEFAULT is neither front nor back: isFront and isBack both return false for it.
     */
    public final static AxisPlacement   DEFAULT         = new AxisPlacement (Default, "Default"),
                                        FRONT           = new AxisPlacement (Front,   "Front"),
                                        BACK            = new AxisPlacement (Back,    "Back");
    
    
    private AxisPlacement               (int value, String name)
    {
      super (value, name);
    }
    
    
    /**
     * Code comparison, true only for FRONT.
     */
    public boolean                      isFront         ()
    {
      return                            value == Front;
    }
    
    public boolean                      isBack          ()
    {
      return                            value == Back;
    }
    
    
                                        
  }
  
  
  public static final class             YAxisPlacement extends MxConstants
  {
    public final static int             Left            = 0,
                                        Right           = 1;
                                        
    public final static YAxisPlacement  LEFT            = new YAxisPlacement (Left, "Left"),
                                        RIGHT           = new YAxisPlacement (Right, "Right");
    
    
    private YAxisPlacement              (int value, String name)
    {
      super (value, name);
    }
    
    
    /**
     * True only for LEFT, so false means RIGHT, the only other instance.
     */
    public boolean                      isLeft          ()
    {
      return                            value == Left;
    }
    
    
                                        
  }
  
  /**
   * The side on which the primary Y axis is placed, left or right.
   */
   
  public YAxisPlacement                 primaryYAxisPlacement = YAxisPlacement.LEFT;
  /**
   * Both side axes start in DEFAULT placement, neither front nor back.
   */
  public AxisPlacement                  leftAxisPlacement   = AxisPlacement.DEFAULT,
                                        rightAxisPlacement  = AxisPlacement.DEFAULT;

  /**
   * Visibility of the horizontal and vertical grid lines and strips.
   */
  public boolean                        isHGridVisible  = true,
                                        isVGridVisible  = false,
                                        isHStripVisible  = false,
                                        isVStripVisible  = false;
  /**
   * The strip color has alpha 100 of 255, so it is partly transparent; grid lines default to light
   * gray.
   */
  public Color                          gridColor       = Color.lightGray,
                                        stripColor      = new Color (170, 204, 238, 100);
  

  /**
   * Private defaults for the light color and for the dark and wall colors.
   */
  private static final Color            defLColor       = new Color (244, 244, 244),
                                        defDColor       = new Color (230, 230, 230);

  /**
   * Returns the type of this frame.
   */                                       
  public String                         toString        ()
  {
    return                              type.toString ();
  } 
}
