/*
 * Shows a pie chart over a one-row, five-column sample model, with a label above it that reports
 * the model's selected row and column. A listener on the chart refreshes the label whenever the
 * selection changes, so the text follows the user's clicks.
 */
package com.gp.design.help.sample.swing;

import com.gp.api.model.MxSampleChartModel;
import com.gp.api.model.MxStandardChartModel;
import com.gp.api.styles.MxElementStyle;
import com.gp.api.styles.chart.MxPieChartStyle;
import com.gp.api.styles.elements.MxPaletteStyle;
import com.gp.api.swing.MxComponent;
import com.gp.api.swing.MxComponentEvent;
import com.gp.api.swing.MxComponentListener;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.border.EtchedBorder;

public class FireEventSample extends SampleJPanel
{
  	/**
  	 * Reused buffer for the label text; updateLabel clears it each time.
  	 */
  	private StringBuffer sb = new StringBuffer();
  	private MxComponent chart;
  	private JLabel label;
  	
  	public FireEventSample()
  	{
  		chart = new MxComponent();
  		label = new JLabel();
 		setLayout(new BorderLayout());
 		
  		label.setBorder(new EtchedBorder());
  		chart.setBorder(new EtchedBorder());
  		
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
  		
  		add(chart,BorderLayout.CENTER);
  		add(label,BorderLayout.BEFORE_FIRST_LINE);
  		// Fills the label once before any event arrives so the initial selection shows.
  		updateLabel();
  		label.setSize(label.getPreferredSize());
  	
  		// Only a selection change refreshes the label; other change events are ignored.
  		chart.addMxComponentListener( new MxComponentListener(){
  			public void componentChanged(MxComponentEvent event)
  			{
  				if(event.getID() == MxComponentEvent.SELECTION_CHANGED)
  					updateLabel();
  			}
  		});
	}
  	
  	private void updateLabel()
  	{
  		sb.setLength(0);
  		
  		// The cast holds because the constructor set an MxStandardChartModel on the chart.
  		MxStandardChartModel model = 
  			(MxStandardChartModel)chart.getModel();
  		sb.append("Selected row: ").append(model.getRowSelection());
		sb.append(" column: ").append(model.getColSelection());
		label.setText(sb.toString());
  	}
  	
  	/**
  	 * Lays out through the superclass with the BorderLayout set in the constructor.
  	 */
  	public void doLayout()
  	{
  		super.doLayout();
  	}
}
