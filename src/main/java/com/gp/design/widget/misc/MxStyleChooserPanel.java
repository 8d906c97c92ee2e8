package com.gp.design.widget.misc;

import com.gp.api.styles.MxStructure;

import java.awt.Dimension;

/**
 * an abstract class which extends the GpPanel;
 * it handles objects of type MxStructure.
 */
public abstract class MxStyleChooserPanel extends GpPanel
{
	
	/**
	 * Holds a private copy so edits in the chooser do not alter the caller's structure until it is
	 * read back.
	 */
	protected MxStructure model;
	
	/**
	 * reads the preferredSize of the panel
	 * @return the dimensions of the panel
	 */
	public Dimension getMinimumSize()
	{ return getPreferredSize();}
	
	/**
	 * reads an object(the model);
	 * @return the model
	 */
	public Object getObject()
	{ return model;}
	
	/**
	 * sets a given object
	 * @param obj - the style to set
	 */
	public void setObject( Object obj)
	{ model = ((MxStructure)obj).copy();}
}
