package com.gp.design.widget.misc;

/**
 * Indicates that a panel is a carrier of a simple let object.
 */
public interface GpPanelInterface
{
	
	/**
	 * Gets the carried object.
	 *@return the value of the object
	 */
	public Object getObject();
	/**
	 * Sets the carried object.
	 *@param value the value of the object
	 */
	public void setObject(Object value);
}
