/*
 * Shows a frame chart whose data scrolls. A worker thread, started by Sample once the window is
 * open and interrupted once it closes, removes the first column every 200 ms, inserts a new one,
 * and has the display thread redraw the chart.
 */
package com.gp.design.help.sample.swt;

import com.gp.api.model.MxSampleChartModel;
import com.gp.api.model.MxStandardChartModel;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.api.swt.MxComponent;

import java.util.Random;

import org.eclipse.swt.widgets.Composite;

/**
 * Updates the chart model in a separate thread.
 * The chart is repainted on the display thread
 * through syncExec.
 */
public class UpdateModelSample extends Sample implements Runnable {

	private int count = 0;
	private Random random = new Random();
	private MxComponent chart;

	public void init(Composite composite) {
		thread = new Thread(this);
		chart = new MxComponent(composite);

		// setup chart style
		MxFrameChartStyle style = new MxFrameChartStyle ();
		chart.setWidgetStyle(style);
		chart.setModel(new MxSampleChartModel(2, 5).asStandardModel());
		chart.setBounds (composite.getClientArea());
	}

	public void run() {
		while (!Thread.currentThread().isInterrupted()) {
            try { Thread.sleep(200); } catch (InterruptedException e) { return;}
            MxStandardChartModel model = (MxStandardChartModel)chart.getModel();
            model.deleteCol(0);
			// Labels run 3000, 3001 and so on, and each of the two values lies in [0, 100) because
			// nextDouble returns [0, 1).
			model.insertCol(Integer.toString(3000 + count++), new double[]{100*random.nextDouble(), 100*random.nextDouble()}, -1);
			// syncExec blocks this thread until the redraw has run, because SWT widgets must be
			// accessed on the display thread.
			chart.getDisplay().syncExec(new Runnable(){
				public void run() {
					chart.invalidate();
					if (!chart.isDisposed()) chart.redraw();
				}});
		}
	}
}
