/*
 * Pie and doughnut chart style: adds an axis, a depth, a drawing style, a pie type, a leveled flag
 * and a tilt angle to the chart style. getImplClass picks one of three model classes from the type
 * and the model's row count, loading each by name on first use and caching it in its own static
 * field. getPieDepth turns the Depth choice into a number only when the chart is 3D.
 */
package com.gp.api.styles.chart;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.axis.MxAxisStyle;
import com.gp.api.styles.primitives.MxConstants;

/**
 * This class is used to store options for pie or doughnut charts.
 * A single row of data is rendered as a pie; doughnut types and multiple
 * rows use their own implementations.
 *
 * @see com.gp.api.styles.chart.MxChartStyle
 */            
                                        
public class                            MxPieChartStyle extends MxChartStyle
{
  public MxAxisStyle                    axis            = new MxAxisStyle ();
  
	public static class                   Depth extends MxConstants
	{
	  private final int                   depth;
	  
		public final static int             Thick           = 0,
		                                    Double          = 1,
                                        Normal          = 2,
		                                    Thin            = 3,
                                        Plain           = 4;
                                        
		/**
		 * Each depth pairs its code with a z scale: THICK 30, DOUBLE 20, NORMAL 10, THIN 5 and
		 * PLAIN 0.
		 */
		public final static Depth           THICK           = new Depth (Thick,  "Thick",   30),
		                                    DOUBLE          = new Depth (Double, "Double",  20),
		                                    NORMAL          = new Depth (Normal, "Normal",  10),
                                        THIN            = new Depth (Thin,   "Thin",     5),
		                                    PLAIN           = new Depth (Plain,  "Plain",    0);
		
		private Depth (int value, String name, int zScale)
		{
			super (value, name);
			depth                                           = zScale;
		}
		
		public int                          depth           ()
		{
		  return                            depth;
		}
	}

 /**
  * With the inherited is3D default of true, getPieDepth returns 10 for this NORMAL default.
  */
 public Depth                           depth           = Depth.NORMAL;
	
	public static class                   Style extends MxConstants
	{
		public final static int             Default         = 0,
		                                    Solid           = 1,
	                                      Sliced          = 2;
		
		public final static Style           DEFAULT         = new Style (Default, "Default"),
                                        SOLID           = new Style (Solid, "Solid"),
                                        SLICED          = new Style (Sliced, "Sliced");
		
		private Style (int value, String name)
		{
			super (value, name);
		}
	}
	
	public Style                          style           = Style.DEFAULT;
	
  public static class                   Type extends MxConstants
  {
    public final static int             Pie             = 0,
                                        Nut1_4          = 1,
                                        Nut1_2          = 2,
                                        Nut3_4          = 3,
                                        Doughnut        = 4,
                                        RaisedDoughnut  = 5;
    
    /**
     * The names differ from the constants for the partial nut types: NUT1_4 is SmallNut, NUT1_2
     * MediumNut and NUT3_4 LargeNut.
     */
    public final static Type            PIE             = new Type (Pie, "Pie"),
                                        NUT1_4          = new Type (Nut1_4, "SmallNut"),
                                        NUT1_2          = new Type (Nut1_2, "MediumNut"),
                                        NUT3_4          = new Type (Nut3_4, "LargeNut"),
                                        DOUGHNUT        = new Type (Doughnut, "Doughnut"),
                                        RAISEDDOUGHNUT  = new Type (RaisedDoughnut, "RaisedDoughnut");
    
    private Type (int value, String name)
    {
      super (value, name);
    }
    
    
    public boolean                      isDoughnut      ()
    {
      // Only the full and raised doughnuts count; the three nut types return false and so take the
      // pie or multi branch in getImplClass.
      return                            value == Doughnut || value == RaisedDoughnut;
    }
  }
	
	public Type                           type            = Type.PIE;
                                        
	public boolean                        isLeveled       = false;

	/**
   * The tilt angle of the pie.
   */
	public int                            angle           = -20;
  
  /**
   * One cache per implementation class, each filled on first use by getImplClass.
   */
  static Class                          doughnutModelClass,
                                        pieModelClass,
                                        multiModelClass;
  
  public MxPieChartStyle ()
  {
  }
                                        
	public String                         getRootTag      ()
  {
    return                              "pieChart";
  }

	public Class                          getImplClass    (MxChartModel chartModel)
	{
	  // No model, or a model with no columns, yields null instead of a class.
	  if (chartModel == null || chartModel.getColCount() == 0)
	    return                          null;
	  
		// The type is checked before the rows, so a doughnut type uses MxDoughnutModel whatever
		// the row count; otherwise only exactly one row selects MxPieModel, so PIE with three rows
		// and four columns gives MxMultiModel, and so does a model with zero rows but some
		// columns.
		if (type.isDoughnut())
		  return                        (doughnutModelClass == null ? doughnutModelClass = loadClass ("com.gp.client.chart.pie.MxDoughnutModel") : doughnutModelClass);
		else if (chartModel.getRowCount() == 1)
      return                            (pieModelClass == null ? pieModelClass = loadClass ("com.gp.client.chart.pie.MxPieModel") : pieModelClass);
		else
		  return                        (multiModelClass == null ? multiModelClass = loadClass ("com.gp.client.chart.pie.MxMultiModel") : multiModelClass);
		
	}
	
	public int                            getPieDepth     ()
	{
		  // Flat charts report 0 whatever the chosen depth; is3D true with THICK gives 30.
		  return                          is3D ? depth.depth() : 0;
	}

	/**
	 * Same lookup as the other styles: a missing class is rethrown as NoClassDefFoundError, so
	 * getImplClass declares no checked exception.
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
