/*
 * Callback interface that receives a ValueChangedEvent when a value changes.
 */
package com.gp.design.widget;

public interface ValueChangedListener {

	public void valueChanged(ValueChangedEvent vce);

}
