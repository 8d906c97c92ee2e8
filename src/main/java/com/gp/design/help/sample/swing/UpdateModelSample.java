/*
 * Streams random data into a two-row bar chart: the worker thread started by open wakes every 200
 * ms and posts an update that drops the first column and appends a new one, so the chart scrolls
 * with a fixed column count.
 */
package com.gp.design.help.sample.swing;

import com.gp.api.model.MxSampleChartModel;
import com.gp.api.model.MxStandardChartModel;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.api.swing.MxComponent;

import java.util.Random;

import javax.swing.SwingUtilities;

public class UpdateModelSample extends SampleJPanel implements Runnable
{
	private int count = 0;
	private Random random = new Random();
	private MxComponent chart;
	
	public UpdateModelSample()
	{
		thread = new Thread(this);
  		chart = new MxComponent();
  		MxFrameChartStyle barStyle = new MxFrameChartStyle();
  		chart.setStyle(barStyle);
  		MxSampleChartModel sampleModel = new MxSampleChartModel(2, 5);
  		MxStandardChartModel model = sampleModel.asStandardModel();
  		chart.setModel(model);
  		add(chart);
	} 
	
	public void run()
  	{
  		try
  		{
  			// The loop ends once window closing interrupts the thread; an interrupt during sleep
  			// throws, and run returns quietly.
  			while(thread!=null && !Thread.currentThread().isInterrupted())
  			{
  				Thread.sleep(200);
  				// The model changes on the event thread, which paints the chart from it.
  				SwingUtilities.invokeLater(new Runnable() {
  					public void run() {
  						MxStandardChartModel model = (MxStandardChartModel)chart.getModel();
  						model.deleteCol(0);
  						// Columns are labelled 3000, 3001 and so on, and count is touched only on
  						// the event thread. The array holds one value per row, each from 0 up to
  						// 100.
  						model.insertCol( Integer.toString(3000+count++),
  							new double[]{random.nextDouble()*100,random.nextDouble()*100}, -1);
  						chart.repaint();
  					}
  				});
  			}
  		} catch(InterruptedException e)
  		{
  		}
  	}
	
	
}
