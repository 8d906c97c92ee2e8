/*
 * Spins a pie chart by adding 5 to its style angle every 200 ms on a worker thread, then redrawing
 * it on the display thread.
 */
package com.gp.design.help.sample.swt;

import com.gp.api.model.MxSampleChartModel;
import com.gp.api.styles.MxElementStyle;
import com.gp.api.styles.chart.MxPieChartStyle;
import com.gp.api.styles.elements.MxPaletteStyle;
import com.gp.api.swt.MxComponent;

import org.eclipse.swt.widgets.Composite;

/**
 * Updates the chart style (angle) in a separate thread.
 * The chart is repainted on the display thread
 * through syncExec.
 */
public class UpdateStyleSample extends Sample implements Runnable {

	private MxComponent chart;

	public void init(Composite composite) {
		chart = new MxComponent(composite);
		chart.setBounds (composite.getClientArea());
		// Sample starts this thread as a daemon only after the shell opens, and interrupts it once
		// the shell is disposed.
		thread = new Thread(this);

		// setup chart style
		MxPieChartStyle style = new MxPieChartStyle ();
		chart.setWidgetStyle(style);

		style.paint.palette = MxPaletteStyle.PASTEL;
		style.type = MxPieChartStyle.Type.NUT1_2;
		style.depth = MxPieChartStyle.Depth.DOUBLE;

		style.elements.drawShadow = true;
		style.elements.drawOutline = false;
		style.paint.paint = MxElementStyle.Paint.PLAIN;

		chart.setModel(new MxSampleChartModel(1, 5).asStandardModel());
	}

	public void run() {
		while (thread != null && !Thread.currentThread().isInterrupted()) {
			// An interrupt during sleep ends the loop at once; otherwise the loop condition sees
			// the interrupted flag.
			try { Thread.sleep(200); } catch (InterruptedException e) { return;}
			((MxPieChartStyle)chart.getWidgetStyle()).angle += 5;
			chart.getDisplay().syncExec(new Runnable(){
				public void run() {
					chart.invalidate();
					if (!chart.isDisposed()) chart.redraw();
				}});
		}
	}
}
