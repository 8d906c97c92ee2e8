/*
 * Shows a sample chart under a strip with Export and Print buttons that call the chart's export
 * and print methods. doLayout places both children by hand, the strip across the top and the chart
 * filling the rest.
 */
package com.gp.design.help.sample.swing;

import com.gp.api.model.MxSampleChartModel;
import com.gp.api.styles.MxStandardConstants;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.api.swing.MxComponent;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class SaveBytesSample extends SampleJPanel implements ActionListener
{

	private JButton export;
	private JButton print;
	private JPanel panel;
	private MxComponent chart;
	
	public SaveBytesSample()
	{
		export = new JButton("Export");
		print = new JButton("Print");
		panel = new JPanel();
		chart = new MxComponent();
		
		panel.add(export);
		panel.add(print);
		add(panel);
		
		MxFrameChartStyle demoStyle = new MxFrameChartStyle();
  		demoStyle.legend.placement = MxStandardConstants.Placement.RIGHT;
  		chart.setStyle(demoStyle);
		chart.setModel(new MxSampleChartModel(2, 5));
		add(chart);
		
		export.addActionListener(this);
		print.addActionListener(this);
	}

	public void doLayout()
  	{
  		Insets insets = getInsets();
  		// The strip is one and a half times the button's preferred height, so 26 gives 39.
  		panel.setBounds(insets.left,
			insets.top,
			getWidth()-insets.left-insets.right,
			export.getPreferredSize().height * 3 / 2);
		// Placed after the panel because its top and height come from panel.getHeight().
		chart.setBounds(insets.left,
			insets.top + panel.getHeight(),
			getWidth()-insets.left-insets.right,
			getHeight()-insets.top-insets.bottom-panel.getHeight());
  	}
  	
  	public void actionPerformed(ActionEvent event)
  	{
  		if(event.getSource() == export)
  			chart.export();
  		if(event.getSource() == print)
  			chart.print("MyChart");
  	}
}
