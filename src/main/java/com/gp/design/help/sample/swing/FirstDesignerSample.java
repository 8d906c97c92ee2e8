/*
 * Hosts a chart in a design panel, with a button that swaps the panel for a text area holding the
 * chart style as XML. On Accept the text is parsed back into a style and applied to the chart,
 * while a parse error shows a message and keeps the text view. doLayout gives the panel and the
 * text area the same rectangle above the button, and only one of them is visible at a time.
 */
package com.gp.design.help.sample.swing;

import com.gp.api.model.MxSampleChartModel;
import com.gp.api.styles.MxStandardConstants;
import com.gp.api.styles.MxWidgetStyle;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.api.swing.MxComponent;
import com.gp.api.swing.designer.MxDesignPanel;
import com.gp.xml.XmlReader;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class FirstDesignerSample extends SampleJPanel implements ActionListener
{
	private MxDesignPanel pane;
	private JTextArea area = new JTextArea();
	private JScrollPane text = new JScrollPane(area);
	private JButton show = new JButton("Show XML");
	
	
	public FirstDesignerSample()
	{
		MxComponent comp = new MxComponent();
		MxFrameChartStyle barStyle = new MxFrameChartStyle();
  		barStyle.legend.placement = MxStandardConstants.Placement.RIGHT;
  		comp.setStyle(barStyle);
		comp.setModel(new MxSampleChartModel(2, 5));
		comp.setSize(300,200);
		pane = new MxDesignPanel();
		pane.setTarget(comp);
		add(pane);
		pane.setDividerLocation(300);
		
		add(text);
		text.setEnabled(false);
		text.setVisible(false);
		
		add(show);
		show.addActionListener(this);
		// doLayout only positions the button, so its size is fixed here; its height also sets the
		// space left above it.
		show.setSize(show.getPreferredSize());
	}
	
	public void actionPerformed(ActionEvent event)
	{
		if(event.getSource() == show)
		{
			// A visible text area means the button currently reads Accept.
			if(text.isVisible())
			{
				MxWidgetStyle style;
  				try
  				{
	  				style = MxWidgetStyle.read(area.getText(), null);
  				} catch(Exception e)
  				{
  					JOptionPane.showMessageDialog(this, XmlReader.getParseExceptionMessage(e));
  					// Returns before the toggle below, so the text stays on screen for correction.
  					return;
  				}
				pane.getTarget().setStyle(style);
  			}
  			else
  				area.setText(pane.getTarget().getStyle().toXML());

  			// Enabled state is taken from the old visibility before it flips, so each component
  			// ends up enabled exactly when it becomes visible.
  			text.setEnabled (!text.isVisible());
			pane.setEnabled(!pane.isVisible());
  			text.setVisible (!text.isVisible());
			pane.setVisible(!pane.isVisible());
  			show.setText( (text.isVisible() ? "Accept" : "Show XML"));
		}
	}
	
	public void doLayout()
  	{
  		Insets insets = getInsets();
		pane.setBounds(insets.left,
			insets.top,
			getWidth()-insets.left-insets.right,
			getHeight()-insets.top-insets.bottom-show.getHeight());
		
		text.setBounds(insets.left,
			insets.top,
			getWidth()-insets.left-insets.right,
			getHeight()-insets.top-insets.bottom-show.getHeight());
		show.setLocation(insets.left,
		getHeight()-insets.bottom-
			show.getHeight());
  	}
  	
  	/**
  	 * The design panel's preferred size plus insets and the button's height; the text area is not
  	 * counted.
  	 */
  	public Dimension getPreferredSize()
  	{
  		Dimension result;
  		Insets insets;
  		
  		insets = getInsets();
  		
  		result = pane.getPreferredSize();
  		
  		result.width += insets.left+insets.right;
		result.height += insets.top+insets.bottom+show.getHeight();
  		
  		return result;
  	}

}
