/*
 * Builds a pie chart with a one-line label above it, and keeps the label showing the chart model's
 * selected row and column. The label is written once during init and again each time the chart
 * reports a SELECTION_CHANGED event; other event IDs are ignored.
 */
package com.gp.design.help.sample.swt;

import com.gp.api.model.MxSampleChartModel;
import com.gp.api.model.MxStandardChartModel;
import com.gp.api.styles.MxElementStyle;
import com.gp.api.styles.chart.MxPieChartStyle;
import com.gp.api.styles.elements.MxPaletteStyle;
import com.gp.api.swing.MxComponentEvent;
import com.gp.api.swing.MxComponentListener;
import com.gp.api.swt.MxComponent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * This example shows the selected row and column of a pie chart
 * in a label and updates it when the chart reports a change.
 *
 */
public class FireEventSample extends Sample {

	/**
	 * Reused buffer; updateLabel clears it before each rebuild.
	 */
	private StringBuffer sb = new StringBuffer();
	private MxComponent chart;
	private Label label;

	public void init(Composite composite) {
		chart = new MxComponent(composite);
		label = new Label(composite, SWT.NONE);

		// setup chart style
		MxPieChartStyle style = new MxPieChartStyle ();
		chart.setWidgetStyle(style);

		style.paint.palette = MxPaletteStyle.PASTEL;
		style.type = MxPieChartStyle.Type.NUT1_2;
		style.depth = MxPieChartStyle.Depth.DOUBLE;

		style.elements.drawShadow = true;
		style.elements.drawOutline = false;
		style.paint.paint = MxElementStyle.Paint.PLAIN;

		// The standard model is required here because updateLabel casts the chart's model to
		// MxStandardChartModel.
		chart.setModel(new MxSampleChartModel(1, 5).asStandardModel());
		updateLabel();

		// adjust size
		label.setSize(composite.getClientArea ().width, 20);
		// The chart starts at y 24, leaving a 4-pixel gap under the 20-pixel label, and its height
		// is the client height minus 24.
		chart.setLocation (0, 24);
		chart.setSize  (composite.getClientArea ().width, composite.getClientArea ().height - 24);

		chart.addMxComponentListener(new MxComponentListener() {
			public void componentChanged(MxComponentEvent e) {
				if (e.getID() == MxComponentEvent.SELECTION_CHANGED)
					updateLabel();
			}
		});
	}

	/**
	 * Updates the label text.
	 */
	private void updateLabel() {
		MxStandardChartModel model = (MxStandardChartModel)chart.getModel();
		sb.setLength(0);
		sb.append("Selected row: ").append(model.getRowSelection()).append(" column: ").append(model.getColSelection());
		label.setText(sb.toString());
	}
}
