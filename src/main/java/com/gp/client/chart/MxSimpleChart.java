/*
 * Base for charts that hold a chart model. paint is final: it draws decoration, clips to bounds,
 * shrinks bounds by one pixel for the subclass's paintChart, then clears the clip and restores the
 * saved bounds, so paintChart may change bounds freely.
 */
package com.gp.client.chart;

import com.gp.api.model.MxChartModel;
import com.gp.api.model.MxWidgetModel;
import com.gp.client.MxWidget;
import com.gp.client.awt.MxRectangle;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.license.MxLicenseKey;

public abstract class MxSimpleChart extends MxWidget
{
	public MxChartModel model;
	
	public MxSimpleChart(MxLicenseKey key)
	{
		super(key);
	}
	
	public final void paint(MxGraphics g)
	{
		MxRectangle saved = new MxRectangle(bounds);
		
		paintDecoration(g);
        
		g.createPopup(style);
		g.setClipRect(bounds);
		bounds.width--; bounds.height--;
        paintChart(g);
        g.setClipRect(null);
        saved.copyInto(bounds);
	}
	
	protected abstract void paintChart(MxGraphics g);
    
    public final MxWidgetModel getModel()
    {
        return model;
    }
    
    public final void setModel(MxWidgetModel model)
    {
        // A model of any other type is ignored and the current model is kept.
        if (model instanceof MxChartModel)
            this.model = (MxChartModel)model;
    }   
    
    public final String getHtmlDescription()
    {
        return model.toHtml();
    }
}
