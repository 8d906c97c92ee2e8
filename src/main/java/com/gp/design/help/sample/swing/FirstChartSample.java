/*
 * Shows a sample chart with two radio buttons above it that switch its style between a frame (bar)
 * chart and a pie chart, each with the legend on the right.
 */
package com.gp.design.help.sample.swing;

import com.gp.api.model.MxSampleChartModel;
import com.gp.api.styles.MxStandardConstants;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.api.styles.chart.MxPieChartStyle;
import com.gp.api.swing.MxComponent;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EtchedBorder;

public class FirstChartSample extends SampleJPanel implements ActionListener
{
	private MxComponent chart;
	private JPanel panel;
	private JRadioButton rbBar = new JRadioButton("Bar");
	private JRadioButton rbPie = new JRadioButton("Pie");
	
	
	public FirstChartSample()
	{
		setLayout(new BorderLayout());
		
		chart = new MxComponent();
		MxFrameChartStyle barStyle = new MxFrameChartStyle();
		barStyle.legend.placement = MxStandardConstants.Placement.RIGHT;
		chart.setStyle(barStyle);
		chart.setModel(new MxSampleChartModel(2, 5));
		add(chart,BorderLayout.CENTER);
		
		
		panel = new JPanel();
		panel.setBorder(new EtchedBorder());
		
		// The group keeps exactly one of the two buttons selected; Bar starts selected to match
		// the initial style.
		ButtonGroup group = new ButtonGroup();
		group.add(rbBar);
		group.add(rbPie);
		rbBar.setSelected(true);
		
		panel.add(rbBar);
		panel.add(rbPie);
		add(panel,BorderLayout.BEFORE_FIRST_LINE);
		
		rbBar.addActionListener(this);
		rbPie.addActionListener(this);
	}
	
	/**
	 * Any source other than rbBar is taken as rbPie, since only those two buttons register this
	 * listener. A fresh style is built on each click, so settings from the previous style do not
	 * carry over.
	 */
	public void actionPerformed(ActionEvent event)
	{
		if(event.getSource() == rbBar)
		{
			MxFrameChartStyle barStyle = new MxFrameChartStyle();
			barStyle.legend.placement = MxStandardConstants.Placement.RIGHT;
			chart.setStyle(barStyle);
		}
		else
		{
			MxPieChartStyle pieStyle = new MxPieChartStyle();
			pieStyle.legend.placement = MxStandardConstants.Placement.RIGHT;
			chart.setStyle(pieStyle);
		}
		
	}
}
