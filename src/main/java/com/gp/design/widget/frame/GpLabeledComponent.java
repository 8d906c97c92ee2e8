/*
 * Pairs a label with a widget and arranges them side by side or with the label above the widget. A
 * GpDecorationChooserPanel widget is handled differently: it carries the label text as a titled
 * border and fills the whole panel. The static methods treat an array of these as a form.
 * getPreferredSize(form) estimates the total size; layout widens every one-line label to the
 * widest one so the widgets share a column, then stacks the rows with 2-pixel gaps; addTo puts the
 * rows into a container, which layout must then arrange.
 */
package com.gp.design.widget.frame;

import com.gp.design.widget.misc.GpDecorationChooserPanel;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class GpLabeledComponent extends JPanel
{
	public final JLabel label;
	public final JComponent widget;
	/**
	 * Width of the label column in one-line mode. It starts as the label's preferred width plus 2,
	 * and layout overwrites it with the widest one-line label in the form.
	 */
	public int labelWidth;
	public int labelHeight;
	public boolean oneline=true;
	public boolean bordered=false;
	
  public GpLabeledComponent(String labelText, JComponent widget)
  {
  	label=new JLabel(labelText);
  	this.widget=widget;
  	// The label and widget are sized to their preferred sizes here, so the getWidth and getHeight
  	// reads below return those sizes.
  	label.setSize(label.getPreferredSize());
  	this.widget.setSize(this.widget.getPreferredSize());
  	labelWidth=label.getWidth()+2;
  	labelHeight=label.getHeight()+2;
  	// A bordered row never adds the label to the panel; its text shows only in the titled border.
  	bordered=widget instanceof GpDecorationChooserPanel;
  	if (bordered)
  		this.widget.setBorder(new TitledBorder(new EtchedBorder(),labelText));
  	else
  		add(label);
  	add(widget);
  }
  
  public void doLayout()
  {
  	if (bordered)
  		widget.setBounds(0,0,getWidth(),getHeight());
  	else
  	if (oneline)
  	{
	  	label.setBounds(0,0,labelWidth,getHeight());
	  	widget.setBounds(labelWidth,0,getWidth()-labelWidth,getHeight());
  	}
  	else
  	{
  		label.setBounds(0,0,getWidth(),labelHeight);
  		widget.setBounds(0,labelHeight,getWidth(),getHeight()-labelHeight);
  	}
  }
  
  public Dimension getPreferredSize()
  {
  	if (bordered)
  		return widget.getPreferredSize();
  	
  	Dimension widgetSize=widget.getPreferredSize();
  	// Example: a 50x16 label gives labelWidth 52 and labelHeight 18. With a 100x20 widget,
  	// one-line mode yields 152x20 and stacked mode yields 100x38.
  	if (oneline)
  	{
	  	widgetSize.width+=labelWidth;
	  	widgetSize.height=Math.max(labelHeight,widgetSize.height);
  	}
  	else
  	{
	  	widgetSize.height+=labelHeight;
	  	widgetSize.width=Math.max(label.getPreferredSize().width,widgetSize.width);
  	}
  	return widgetSize;
  }
  
  public static Dimension getPreferredSize(GpLabeledComponent[] form)
  {
  	int maxLabel=0;
  	int maxH=0;
  	for (int i=0;i<form.length;i++)
  		if (!form[i].bordered)
	  		if (form[i].oneline)
	  			maxLabel=Math.max(maxLabel,form[i].labelWidth);
  	Dimension totalSize=new Dimension();
  	for (int i=0;i<form.length;i++)
  		if (form[i].bordered)
  			totalSize.height+=form[i].widget.getPreferredSize().height;
  		else
	  		if (form[i].oneline)
	  		{
	  			Dimension size=form[i].widget.getPreferredSize();
	  			totalSize.width=Math.max(totalSize.width,size.width);
	  			totalSize.height+=size.height;
	  		}
	  		else
	  		{
	  			Dimension size=form[i].widget.getPreferredSize();
	  			// Stacked rows subtract maxLabel here because maxLabel is added back to the total
	  			// width after the loop. A stacked row 120 wide with maxLabel 52 therefore still
	  			// ends up needing 120.
	  			size.width-=maxLabel;
	  			size.height+=form[i].labelHeight;
  				totalSize.width=Math.max(totalSize.width,size.width);
	  			totalSize.height+=size.height;
	  		}
  	totalSize.width+=maxLabel;
  	for (int i=0;i<form.length;i++)
  		if (form[i].bordered)
  			totalSize.width=Math.max(form[i].widget.getPreferredSize().width,totalSize.width); 
  	// Adds a 2-pixel gap between each pair of rows, so three rows add 4.
  	totalSize.height+=(form.length*2-2);
  	return totalSize;
  }
  
  public static int layout(final GpLabeledComponent[] form
			, final Rectangle rect, final Insets insets)  
	{
		// Shrinks the rectangle by the insets. For example, a 200x100 rect with insets of 5 on
		// every side gives a 190x90 area starting at x+5, y+5.
		return layout(form,rect.x+insets.left,rect.y+insets.top
			,rect.width-insets.left-insets.right,rect.height-insets.top-insets.bottom);  	
	}
  
  /**
   * Gives every one-line row the widest label width of the unbordered ones, so the widgets line up
   * in one column. The labelWidth fields are changed for good. The rows are then stacked from y
   * with a gap of 2, and the height used is returned.
   */
  public static int layout(final GpLabeledComponent[] form
  			, final int x, final int y, final int w, final int h)
  {
  	int maxLabel=0;
  	for (int i=0;i<form.length;i++)
  		if (!form[i].bordered && form[i].oneline)
  			maxLabel=Math.max(maxLabel,form[i].labelWidth);
  	// Bordered rows also receive this width when oneline is set, but their doLayout ignores
  	// labelWidth.
  	for (int i=0;i<form.length;i++)
  		if (form[i].oneline)
  			form[i].labelWidth=maxLabel;
  	int dx=0;
  	for (int i=0;i<form.length;i++)
  	{
  		int hh=form[i].getPreferredSize().height;
  		form[i].setBounds(x,y+dx,w,hh);
  		dx+=(hh+2);
  	}
  	// The returned height includes the gap after the last row, so two rows of 20 pixels return 44.
  	return dx;
  }
  
  public static void addTo(final JPanel p, final GpLabeledComponent[] form)
  {
  	for (int i=0;i<form.length;i++)
  		p.add(form[i]);
  }
  
  public static void addTo(final JApplet p, final GpLabeledComponent[] form)
  {
  	for (int i=0;i<form.length;i++)
  		p.add(form[i]);
  }
}
