/*
 * Builds arrays of legend entries from a chart model and style, one per row or one per column.
 * Each entry gets the style's user action and target for that row or column, with -1 passed for
 * the other index, plus the matching label and a fill tag. The variants differ in which style
 * lookup supplies the fill. Each returns null when the count it tests is zero.
 */
package com.gp.client.chart;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.MxMarkerStyle;
import com.gp.api.styles.chart.MxChartStyle;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.client.graphics.MxFillStyleSolid;
import com.gp.client.text.legend.MxLegendElement;

import java.util.ArrayList;

public class MxLegendElementProducer
{
	/**
	 * Entries are per column, but the null test is on rows: zero rows gives null even when there
	 * are columns, while rows without columns give an empty array.
	 */
	public static MxLegendElement[] getLegendElementsPie(MxChartStyle style, MxChartModel model)
	{
		if (model.getRowCount() == 0)
			return null;
		
		MxLegendElement[] lgnds = new MxLegendElement[model.getColCount()];
		
		for (int i=0; i<lgnds.length; i++)
		{
			String action = style.getUserAction(model, -1, i, null);
			String target = style.getUserTarget(model, -1, i);
			
			MxLegendElement lgnd = new MxLegendElement(action, target);
			
			lgnd.setText(model.getColLabelAt(i));
			lgnd.setTagFillStyle(style.getFillStyle(i, 0));
			
			lgnds[i] = lgnd;
		}
		
		return lgnds;
	}
	
	public static MxLegendElement[] getRowLegendElementsPlain(MxChartStyle style, MxChartModel model)
	{
		if (model.getRowCount() == 0)
			return null;
		
		MxLegendElement[] lgnds = new MxLegendElement[model.getRowCount()];
		
		MxLegendElement lgnd;
		
		String action;
		String target;
		
		for (int i=0; i<lgnds.length; i++)
		{
			action = style.getUserAction(model, i, -1, null);
			target = style.getUserTarget(model, i, -1);
			
			lgnd = new MxLegendElement(action, target);
			
			lgnd.setText(model.getRowLabelAt(i));
			// A solid tag in the element palette colour at the row index, with no marker.
			lgnd.setTagFillStyle(new MxFillStyleSolid(style.elements.getColorAt(style.paint, i)));
			
			lgnds[i] = lgnd;
		}
		
		return lgnds;
	}
	
	public static MxLegendElement[] getColLegendElementsPlain(MxChartStyle style, MxChartModel model)
	{
		if (model.getColCount() == 0)
			return null;
		
		MxLegendElement[] lgnds = new MxLegendElement[model.getColCount()];
		
		MxLegendElement lgnd;
		
		String action;
		String target;
		
		for (int i=0; i<lgnds.length; i++)
		{
			action = style.getUserAction(model, -1, i, null);
			target = style.getUserTarget(model, -1, i);
			
			lgnd = new MxLegendElement(action, target);
			
			lgnd.setText(model.getColLabelAt(i));
			lgnd.setTagFillStyle(new MxFillStyleSolid(style.elements.getColorAt(style.paint, i)));
			
			lgnds[i] = lgnd;
		}
		
		return lgnds;
	}
	
	public static MxLegendElement[] getRowLegendElementsFrame(MxFrameChartStyle style, MxChartModel model)
	{
		if (model.getRowCount() == 0)
			return null;
	
		ArrayList coll = new ArrayList();
		MxLegendElement lgnd;
		String action;
		String target;			
		MxMarkerStyle marker;
		
		// Steps by the number of rows the shape at i needs, so a multi-row shape yields one entry
		// named after its first row: with shapes needing 2 rows and 6 rows, entries come from rows
		// 0, 2 and 4.
		for (int i=0; i<model.getRowCount(); i += style.elements.getShapeAt(i).getRequiredRows())
		{
			action = style.getUserAction(model, i, -1, null);
			target = style.getUserTarget(model, i, -1);
			
			lgnd = new MxLegendElement(action, target);
			
			marker = getMarker(style, i);
			
			if (marker != null)
				lgnd.setMarker(marker);			
			
			lgnd.setText(model.getRowLabelAt(i));
			lgnd.setTagFillStyle(style.elements.getFillStyle(style.paint, i, 0));
			
			coll.add(lgnd);
		}
		
		// coll is filled in row order; passing an exact-size array to toArray fills and returns
		// that typed array.
		MxLegendElement[] lgnds = new MxLegendElement[coll.size()];
		
		return (MxLegendElement[])coll.toArray(lgnds);
	}
	
	public static MxLegendElement[] getColLegendElementsFrame(MxFrameChartStyle style, MxChartModel model)
	{
		if (model.getColCount() == 0)
			return null;
		
		MxLegendElement[] lgnds = new MxLegendElement[model.getColCount()];
		
		MxLegendElement lgnd;
		
		String action;
		String target;
		
		for (int i=0; i<lgnds.length; i++)
		{
			action = style.getUserAction(model, -1, i, null);
			target = style.getUserTarget(model, -1, i);
			
			lgnd = new MxLegendElement(action, target);
			
			lgnd.setText(model.getColLabelAt(i));
			// The fill is looked up at index 0 then i, whereas getSlideLegendElementsFrame passes
			// i first.
			lgnd.setTagFillStyle(style.elements.getFillStyle(style.paint, 0, i));
			
			lgnds[i] = lgnd;
		}
		
		return lgnds;
	}
	
	/**
	 * Returns a marker only when the legend uses markers, the row's shape supports them and its
	 * marker type is not NONE; otherwise the entry keeps just its fill tag.
	 */
	private static MxMarkerStyle getMarker(MxFrameChartStyle style, int row)
	{
    	if (!style.legend.useMarkers)
    		return null;
    	
		if (!style.elements.getShapeAt(row).supportsMarkers())
			return null;
		
        MxMarkerStyle marker = style.elements.getMarker(row);
        
        if (marker.type == MxMarkerStyle.Marker.NONE)
        	return null;
        	
        else
        	return marker;		
	}
	
	public static MxLegendElement[] getSlideLegendElementsFrame(MxChartStyle style, MxChartModel model)
	{
		if (model.getColCount() == 0)
			return null;
		
		MxLegendElement[] lgnds = new MxLegendElement[model.getColCount()];
		
		MxLegendElement lgnd;
		
		String action;
		String target;
		
		for (int i=0; i<lgnds.length; i++)
		{
			action = style.getUserAction(model, -1, i, null);
			target = style.getUserTarget(model, -1, i);
			
			lgnd = new MxLegendElement(action, target);
			
			lgnd.setText(model.getColLabelAt(i));
			lgnd.setTagFillStyle(style.elements.getFillStyle(style.paint, i, 0));
			
			lgnds[i] = lgnd;
		}
		
		return lgnds;
	}
}
