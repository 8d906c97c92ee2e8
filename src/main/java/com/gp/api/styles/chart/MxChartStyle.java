/*
 * Abstract base of the chart styles: it adds to the widget style the 3D and transpose flags,
 * data-label, legend, element and table settings, and the per-cell text used when drawing.
 * Subclasses choose the implementation class per model through getImplClass, while createInstance
 * builds an MxChart. Tool tips, user actions and patterned data labels are built the same way: a
 * pattern is taken from elements (or, for tool tips, a default) and passed to pf.expand with the
 * model, cell and number format. Data-label font and foreground fall back to the chart's own when
 * unset.
 */
package com.gp.api.styles.chart;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.MxDataLabelStyle;
import com.gp.api.styles.MxDecorationStyle;
import com.gp.api.styles.MxElementStyle;
import com.gp.api.styles.MxLegendStyle;
import com.gp.api.styles.MxStandardConstants;
import com.gp.api.styles.MxWidgetStyle;
import com.gp.api.styles.primitives.MxText;
import com.gp.client.MxWidget;
import com.gp.client.chart.MxChart;
import com.gp.client.graphics.MxFillStyle;
import com.gp.client.graphics.MxLineStyle;
import com.gp.client.license.MxLicenseKey;

import java.awt.Color;
import java.awt.Font;
import java.text.NumberFormat;

/**
 * This class defines the rendering properties shared by the chart styles.
 * 
 * @see com.gp.api.styles.MxWidgetStyle
 */
public abstract class                   MxChartStyle extends MxWidgetStyle
{
  /**
   * Subclasses pick the class per model; MxPieChartStyle, for example, returns null for a null or
   * column-less model.
   */
  public abstract Class                 getImplClass (MxChartModel chartModel);
  
	/**
   * A chart style creates an MxChart.
   * @return the embedded MxWidget implementation
   */
  public MxWidget                       createInstance (MxLicenseKey key) throws IllegalAccessException, InstantiationException
  {
    // Builds the chart directly from the license key for every subclass that does not override
    // this.
    return                              new MxChart (key);
  }
	
	/**
	 * Is this a 3D chart?
	 */
	public boolean                        is3D            = true,
	                                      isTransposed    = false;
	
	/**
	 * The title of the data series.
	 */	
	public String                         seriesTitle     = "";
	
	public MxDataLabelStyle               dataLabels      = new MxDataLabelStyle();
	/**
	 * Returns the style used to outline the chart elements, or null when outlines
	 * are not drawn. The outline is rendered in the elements outline color, or in
	 * the foreground color when no outline color is set.
     *
     * @return the MxLineStyle object specifying the area border style
	 */	
	public final MxLineStyle              getLineStyle    ()
	{
	  return                              elements.drawOutline ? new MxLineStyle (elements.outline == null ? foreground : elements.outline) : null;
	}
	
	public MxLegendStyle                  legend          = new MxLegendStyle ();

 
  public Font                           getLabelFont    ()
  {
    return                              this.font;
  }

  public Color                          getLabelForeground ()
  {
    return                              this.foreground;
  }
 
  public Font                           getDataLabelFont ()
  {
    // Falls back per attribute: a data-label style with only a foreground set still takes its font
    // from the chart's font field.
    return                              dataLabels.font    == null ? getLabelFont    () : dataLabels.font;   
  }

  public Color                          getDataLabelForeground ()
  {
    return                              dataLabels.foreground == null ? getLabelForeground () : dataLabels.foreground; 
  }
  
	/**
	 * Data element styles
  */
	public MxElementStyle                 elements        = new MxElementStyle ();
	public String                         getUserAction   (MxChartModel chartModel, int row, int col, NumberFormat nf)
  {
		String                            script          = elements.getUserAction (chartModel, row, col);
		
		// A missing action yields null without expansion; date and time formats go in as empty
		// strings, unlike getTags, which forwards the caller's.
		return                            script == null ? null : pf.expand (script, chartModel, row, col, nf, "","");
  }
	
  public String                         getUserTarget           (MxChartModel chartModel, int row, int col)
  {
    // Returned as stored; unlike the action, the target is not run through pf.expand.
    return                              elements.getUserTarget (chartModel, row, col);
  }
	
	/**
   * Returns the tool tip text for a cell. The element annotation is used when
   * defined, otherwise a default pattern chosen by the row count.
   */
  public String                         getTags         (MxChartModel chartModel, int row, int col, NumberFormat nf, String dateFormatString, String timeFormatString)
	{
    MxText.CData cData = elements.getAnnotation (row, col);
    // An annotation that exists but is not defined is treated like a missing one and falls through
    // to the default patterns.
    String tags = (cData != null && cData.isDefined() ? cData.toString() : null);
		
    if (tags == null) 
    {
      // The default depends only on the row count: no rows give an empty pattern, one row drops
      // the row title and label line, and two or more rows give three tab-separated title and
      // value lines.
      if (chartModel.getRowCount() == 0)
        tags = new String();
      else if (chartModel.getRowCount() == 1)
        tags = "$(colTitle)\t$(colLabel)\n$(valueTitle)\t$(value)";
      else 
        tags = "$(rowTitle)\t$(rowLabel)\n$(colTitle)\t$(colLabel)\n$(valueTitle)\t$(value)";
    }
    
		return                            pf.expand (tags, chartModel, row, col, nf, dateFormatString, timeFormatString);
	}

	public String                         getDataLabel    (MxChartModel chartModel, int row, int col, NumberFormat nf)
	{
		switch (dataLabels.style.value())
    {
      case MxDataLabelStyle.DataLabels.None : 
        return null;
      case MxDataLabelStyle.DataLabels.Value :
        // A NaN cell yields an empty label instead of being formatted; the value is read from the
        // model twice.
        return Double.isNaN (chartModel.valueAt (row, col)) ? "" : nf.format (chartModel.valueAt (row, col));
      case MxDataLabelStyle.DataLabels.RowLabel :
        return chartModel.getRowLabelAt (row);
      case MxDataLabelStyle.DataLabels.ColLabel :
        return chartModel.getColLabelAt (col);
      // Any other style value reads the cell's pattern from elements, passing dataLabels.pattern,
      // and expands it with empty date and time formats.
      default                                   : 
        MxText.CData cData = elements.getDataLabelPattern(row, col, dataLabels.pattern);
        return pf.expand (cData.toString (), chartModel, row, col, nf, "","");
    }
	}

public final MxFillStyle              getFillStyle    (int row, int col)
{
  // Combines the widget's paint with the element settings for the given cell.
  return                              elements.getFillStyle (paint, row, col);
}

public final  Color                   getColorAt      (int m)
{
  return                              elements.getColorAt (paint, m);
}

	public int                            getFrameRate    ()
	{
	  // Frame rate and frame count both come from the element movie settings.
	  return                              elements.movie.framesPerSecond;
	}

	public  int                           getFrameCount   () 
	{
	  return                              elements.movie.frameCount;
	}
                                          
	/**   
   * Table settings.
   */     
	public TableStyle                     table           = new TableStyle ();
	
	/**
	 * Table drawn with the chart, hidden by default and placed at the bottom.
	 */
	public static class                   TableStyle extends MxTableStyle
	{
	  public boolean                      isVisible       = false;
	  public MxDecorationStyle            decoration      = new MxDecorationStyle ();
    public MxStandardConstants.Placement placement      = MxStandardConstants.Placement.BOTTOM;
	
	  /**
	   * Runs after the superclass constructor and the field initializers, so these assignments
	   * replace the defaults with a rounded-shadow decoration, right-aligned cells and the OUTER
	   * border.
	   */
	  public TableStyle ()
	  {
	    decoration.style                                  = MxStandardConstants.Decoration.ROUNDSHADOW;
	    cells.hAlign                                      = MxStandardConstants.HAlignment.RIGHT;
	    border                                            = MxTableStyle.TableBorder.OUTER;
	  }
	}
}
