/*
 * Renders a heat map: the chart model's cells are treated as a grid of values, bilinearly
 * interpolated across the plot area, and filled tile by tile with colours from a provider that
 * spans the data's minimum and maximum. paintChart builds the x, y and colour-scale axes, lays
 * them out, then samples the inner MxGradientImpl once per tile. MxGradientImpl's constructor
 * writes the shared min, max and provider fields, so it must run before the colour-scale axis is
 * built from provider.
 */
package com.gp.client.chart;

import com.gp.api.model.MxChartModel;
import com.gp.api.model.MxStandardChartModel;
import com.gp.api.styles.MxStandardConstants;
import com.gp.api.styles.chart.MxGradientMapStyle;
import com.gp.client.awt.MxInsets;
import com.gp.client.chart.axis.MxLayoutFailedException;
import com.gp.client.chart.axis.axis.MxChartAxis;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.license.MxLicenseKey;
import com.gp.client.table.MxTableImpl;

public class MxGradientMap extends MxSimpleChart
{
	/**
	 * Starts with a 2x2 model whose two rows both hold sample, so each row runs from 0 in column 0
	 * to 1 in column 1.
	 */
	public MxGradientMap(MxLicenseKey key)
	{
		super(key);
		MxStandardChartModel model = new MxStandardChartModel();
		model.insertCol("0", null, -1);
		model.insertCol("1", null, -1);
		model.insertRow("0", sample, -1); 
		model.insertRow("1", sample, -1);
		this.model = model;
	}
			
	private static final double[] sample = { 0d, 1d };
	
	/**
	 * Rebuilt on every paint; sampleAt divides by their extents, so they must be laid out before
	 * any sampling.
	 */
	public MxChartAxis xAxis;
	public MxChartAxis yAxis;	
	public MxTableImpl.HeatmapAxis zAxis;
	
	/**
	 * Written by MxGradientImpl's constructor and read by paintChart when it builds zAxis and
	 * colours the tiles.
	 */
	private double min, max;	
	private MxTableImpl.HeatmapColorProvider provider;

	private class MxGradientImpl
	{
		private final MxChartModel model;
		
		public MxGradientImpl(MxChartModel model)
		{
			this.model = model;
			
			// Starting at the opposite extremes lets the first non-NaN cell set both; if every
			// cell is NaN or there are no cells, they keep these values.
			min = Double.MAX_VALUE;
			max = -Double.MAX_VALUE;
			
			for (int i=0; i<model.getRowCount(); i++)
			{
				for (int k=0; k<model.getColCount(); k++)
				{
					double val = model.valueAt(i,k);
					if (!Double.isNaN(val))
					{
						max = Math.max(max, val);
						min = Math.min(min, val);
					}
				}
			}
			
			provider = new MxTableImpl.HeatmapColorProvider(min, max, ((MxGradientMapStyle)style).heatmap);
		}
		
		// bilinear interpolation between the four surrounding model cells
	    private double getValue(float xpos, float ypos)
	    {
	        int ixpos1 = (int)Math.floor(xpos);    
	        // The ceiling is clamped to the last column so a position exactly at the grid's end
	        // never indexes past it.
	        int ixpos2 = Math.min(model.getColCount() - 1, (int)Math.ceil(xpos));

	        int iypos1 = (int)Math.floor(ypos);
	        int iypos2 = Math.min(model.getRowCount() - 1, (int)Math.ceil(ypos));

	        // Each weight is one minus the distance to that row: for ypos 2.25 the rows are 2 and
	        // 3, dy1 is 0.75 and dy2 is 0.25; a whole ypos makes floor and ceiling equal, and the
	        // branches below then read that single row.
	        float dy1 = 1 - ypos + iypos1;
	        float dy2 = 1 + ypos - iypos2;
	        
	        float dx1 = 1 - xpos + ixpos1;
	        float dx2 = 1 + xpos - ixpos2;
	        
	        if (ixpos1 == ixpos2)
	        {
	        	if (iypos1 == iypos2)
	        		return model.getValueAt(iypos1, ixpos1);
	        	else
	        		return model.getValueAt(iypos1, ixpos1) * dy1 + model.getValueAt(iypos2, ixpos1) * dy2;
	        }
	        
	        else
	        {
	        	if (iypos1 == iypos2)
	        		return model.getValueAt(iypos1, ixpos1) * dx1 + model.getValueAt(iypos1, ixpos2) * dx2;
	        	else
	        		return model.getValueAt(iypos1, ixpos1) * (dy1 * dx1) + model.getValueAt(iypos1, ixpos2) * (dy1 * dx2) +
	        			model.getValueAt(iypos2, ixpos1) * (dy2 * dx1) + model.getValueAt(iypos2, ixpos2) * (dy2 * dx2);
	        }
	    }
		
		// maps a pixel offset inside the plot area to model coordinates
		private double sampleAt(float x, float y)
		{
			// The pixel ratio is capped at 1 and scaled to the last index: with an extent of 200
			// and 3 columns, x of 50 gives 0.5, halfway between columns 0 and 1.
			return getValue(Math.min(1, x / xAxis.getExtentX()) * (model.getColCount() - 1),
						    Math.min(1, y / yAxis.getExtentY()) * (model.getRowCount() - 1));
		}
	}
	
	protected void paintChart(MxGraphics g)
    {
		if (model == null || model.getColLabels() == null || model.getRowLabels() == null)
		{
			return;
		}
		
		MxGradientMapStyle style = (MxGradientMapStyle)this.style;		
		// Transposing swaps which model dimension runs along each axis; the axis labels and the
		// sampled cells both come from this model.
		MxChartModel model = style.isTransposed ? this.model.getTransposed() : this.model;
		
		xAxis = new MxChartAxis(style.xAxis, style.foreground, MxStandardConstants.Placement.Bottom, style.xAxis.isReversed, style.dashSize);
		xAxis.initialize(model.getColLabels());
		yAxis = new MxChartAxis(style.yAxis, style.foreground, MxStandardConstants.Placement.Left, !style.yAxis.isReversed, style.dashSize);
		yAxis.initialize(model.getRowLabels());
		// Must come before zAxis is created, because this constructor sets provider.
		MxGradientImpl impl = new MxGradientImpl(model);
		zAxis = new MxTableImpl.HeatmapAxis(provider, style.zAxis, style.foreground, style.zAxisPlacement.value(), 
				style.zAxis.isReversed, style.dashSize);
		
		try
		{
			// If layout fails, nothing is painted beyond the decoration.
			layoutAxes(g);
		}
		catch (MxLayoutFailedException e) { return; }
		
		zAxis.paint(g);
		xAxis.paint(g);
		yAxis.paint(g);
		
		g.drawRect(yAxis.getOriginX(), yAxis.getOriginY(), xAxis.getExtentX(),
				   yAxis.getExtentY(), style.foreground);
		
		// The +1 offsets and -1 extents keep the tiles inside the frame drawn above.
		int xoff = xAxis.getOriginX() + 1;
		int yoff = yAxis.getOriginY() + 1;
		
		int cx = xAxis.getExtentX() - 1;
		int cy = yAxis.getExtentY() - 1;
		
		// Tiles are sz pixels square, the last one trimmed to fit, each coloured by the value at
		// its centre: with cx 10 and sz 4, tiles start at 0, 4 and 8 with widths 4, 4 and 2,
		// sampled 2 pixels in.
		int sz = Math.max(1, style.granularity);						
		
		for (int x=0; x<cx; x+=sz)
			for (int y=0; y<cy; y+=sz)				
				g.fillRect(x + xoff, y + yoff, Math.min(sz, cx - x), Math.min(sz, cy - y),
						   provider.getHeatmapColor(impl.sampleAt(x + (sz >> 1), 
																  y + (sz >> 1))));
	}
	
	private void layoutAxes(MxGraphics g) throws MxLayoutFailedException
	{	
		g.setFont(style.font);
		
		MxInsets insets = new MxInsets(0, 0, 0, 0);
		MxInsets reserve = new MxInsets(0, 0, 0, 0);
                
        zAxis.layout(g, bounds);
        
        // Each axis's size depends on the space the other leaves, so three alternating passes
        // accumulate both axes' insets into reserve.
        for (int i=0; i<3; i++)
        {
        	xAxis.layoutX(g, bounds.width - reserve.left - reserve.right, 0, insets);
        	reserve.inject(insets);
            
        	yAxis.layoutY(g, bounds.height - reserve.top - reserve.bottom, insets);
        	reserve.inject(insets);
        }
        
        // Applies the reserved space to bounds; MxSimpleChart.paint restores bounds after
        // paintChart returns.
        reserve.inset(bounds);        

        xAxis.layoutX(g, bounds.width, 0, insets);
        yAxis.layoutY(g, bounds.height, insets);
        
        // The x axis starts at the bottom-left corner of the reduced bounds and the y axis at the
        // top-left.
        xAxis.setOrigin(bounds.x, bounds.y + bounds.height);
        yAxis.setOrigin(bounds.x , bounds.y);
	}
}
