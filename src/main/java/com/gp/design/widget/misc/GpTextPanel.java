package com.gp.design.widget.misc;

import java.awt.GridLayout;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Simple implementation of a Panel;
 * used as a popup or dialog component.
 *
 */
public class GpTextPanel extends GpPanel
{
	
	/**
	 * The panel's value is the text of this inner area.
	 */
	private final JTextArea area = new JTextArea();
	private final JScrollPane scroll = new JScrollPane( area);
	
	/**
	 * Constructs a new panel.
	 */
	public GpTextPanel()
	{
		// A 1x1 grid lets the scroll pane fill the whole panel.
		setLayout( new GridLayout( 1, 1));
		add( scroll);
	}

	/**
	 * gets the value of the text area
	 */
	public Object getObject()
	{ return area.getText();}

	/**
	 * sets the value of the textArea
	 * @param value
	 */
	public void setObject( Object value)
	{ area.setText( value.toString());}
}
