/*
 * Paints a map: an optional style image stretched over bounds, then the outlines of a map model
 * loaded from us.map in the system temp directory, scaled and shifted into bounds and drawn in the
 * foreground colour.
 */
package com.gp.client.chart;

import com.gp.api.styles.map.MxMapStyle;
import com.gp.client.chart.map.model.FxMapModel;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.license.MxLicenseKey;
import com.gp.image.graphics.general.images.MxImageHeap;

import java.io.File;
import java.io.FileNotFoundException;

public class MxMap extends MxSimpleChart
{
	public MxMap(MxLicenseKey key)
	{
		super(key);
	}

	protected void paintChart(MxGraphics g)
    {
		MxMapStyle style = (MxMapStyle)this.style;
		
		if (style.image.isDefined())
		{
			try
			{
				g.drawImage(MxImageHeap.getImageEntry(style.image.toString()), 
							bounds.x, bounds.y, bounds.width, bounds.height);
			}
			catch (FileNotFoundException excp)
			{
				// A failed image lookup ends the whole paint, so no outlines are drawn either.
				return;
			}
		}
		
		FxMapModel model;
		
		try
		{
			model = FxMapModel.load(new File(System.getProperty("java.io.tmpdir"), "us.map").getPath());
		}
		
		catch (FileNotFoundException excp)
		{
			throw new RuntimeException("Cannot find map file");			
		}
		
		if (model == null) return;
		
		// Scale first, then translate; the restore below undoes them in the reverse order.
		model.scale(bounds.width / model.getMaxX(), 
					bounds.height / model.getMaxY());		

		model.translate(bounds.x, bounds.y);
		
		for (int i=0; i<model.items.size(); i++)
			model.get(i).draw(g, 1, style.foreground, null);
					
		// restore the model to its original coordinates
		model.translate(-bounds.x, -bounds.y);
		
		model.scale(model.getMaxX() / bounds.width, 
					model.getMaxY() / bounds.height);
	}	
}
