/*
 * Spins a pie chart: the worker thread started by open adds 5 to the pie style's angle every 200
 * ms, or 25 per second, and repaints the chart.
 */
package com.gp.design.help.sample.swing;

import com.gp.api.model.MxSampleChartModel;
import com.gp.api.model.MxStandardChartModel;
import com.gp.api.styles.MxElementStyle;
import com.gp.api.styles.chart.MxPieChartStyle;
import com.gp.api.styles.elements.MxPaletteStyle;
import com.gp.api.swing.MxComponent;

public class UpdateStyleSample extends SampleJPanel implements Runnable
{
	private MxComponent chart;
	
	public UpdateStyleSample()
	{
		thread = new Thread(this);
  		chart = new MxComponent();
  		MxPieChartStyle pieStyle = new MxPieChartStyle();
  		chart.setStyle(pieStyle);
  		pieStyle.paint.palette = MxPaletteStyle.PASTEL;
  		pieStyle.type = MxPieChartStyle.Type.NUT1_2;
  		pieStyle.depth = MxPieChartStyle.Depth.DOUBLE;
  		pieStyle.elements.drawShadow = true;
  		pieStyle.elements.drawOutline = false;
  		pieStyle.paint.paint = MxElementStyle.Paint.PLAIN;
  		
  		MxSampleChartModel sampleModel = new MxSampleChartModel(1, 5);
  		MxStandardChartModel model = sampleModel.asStandardModel();
  		chart.setModel(model);
  		
  		add(chart);
	} 
	
	public void run()
  	{
  			try
  			{
  				// Stops once window closing interrupts the thread. Unlike the model sample, the
  				// style is changed here on the worker thread itself, not through invokeLater.
  				while(thread!=null && !Thread.currentThread().isInterrupted())
  				{	
  					Thread.sleep(200);
  					// The cast relies on the style set in the constructor being a pie style.
  					MxPieChartStyle pieStyle = 
  						(MxPieChartStyle)chart.getStyle();
  					pieStyle.angle+=5;
  					chart.repaint();
  				}
  			}catch(InterruptedException e)
  			{
  			}
  	}
}
