/*
 * Shows a chart under two radio buttons that swap its style between a frame (bar) chart and a pie
 * chart while keeping the same model. Both buttons report to widgetSelected, which builds a fresh
 * style each time with the legend on the right.
 */
package com.gp.design.help.sample.swt;

import com.gp.api.model.MxSampleChartModel;
import com.gp.api.styles.MxStandardConstants;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.api.styles.chart.MxPieChartStyle;
import com.gp.api.swt.MxComponent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * The sample allows to switch between a pie and a bar chart.
 *
 */
public class FirstChartSample extends Sample implements SelectionListener {

	private Button rbBar, rbPie;
	private MxComponent chart;

	protected void init(Composite contentPanel) {
		// Sizes below are derived from the client area of this fixed 400 by 300 panel; the chart
		// fills it below the DTOP of 28.
		contentPanel.setSize(400, 300);

		Composite buttonPanel = new Composite(contentPanel, SWT.NONE);
		// Two equal-width columns put the Bar and Pie buttons side by side.
		buttonPanel.setLayout(new GridLayout(2,true));
		rbBar = new Button(buttonPanel, SWT.RADIO);
		rbBar.setText("Bar");
		rbPie = new Button(buttonPanel, SWT.RADIO);
		rbPie.setText("Pie");
		// Bar starts selected to match the frame style applied below.
		rbBar.setSelection(true);
		rbBar.addSelectionListener(this);
		rbPie.addSelectionListener(this);
		
		// setup chart style
		chart = new MxComponent(contentPanel);
		MxFrameChartStyle style = new MxFrameChartStyle ();
		style.legend.placement = MxStandardConstants.Placement.RIGHT;
		chart.setWidgetStyle(style);
		chart.setModel(new MxSampleChartModel(2, 5));
		
		// adjust size
		final int DTOP = 28;
		// With a client area 300 high, for example, the button strip takes 28 and the chart gets
		// 300 - 28 = 272.
		buttonPanel.setSize(contentPanel.getClientArea ().width, DTOP);
		chart.setLocation (0, DTOP);
		chart.setSize  (contentPanel.getClientArea ().width, contentPanel.getClientArea ().height - DTOP);
	}

	public void widgetSelected(SelectionEvent e) {
		  // Any event not from rbBar, which here can only be rbPie, selects the pie style.
		  if (e.getSource() == rbBar) {
			MxFrameChartStyle style = new MxFrameChartStyle ();
			style.legend.placement = MxStandardConstants.Placement.RIGHT;
			chart.setWidgetStyle(style);
		} else {
			MxPieChartStyle style = new MxPieChartStyle ();
			style.legend.placement = MxStandardConstants.Placement.RIGHT;
			chart.setWidgetStyle(style);
		}
	}
	
    /**
     * Default selection is handled the same way as a plain selection.
     */
    public void widgetDefaultSelected(SelectionEvent e) {
    	widgetSelected(e);
    }
}
