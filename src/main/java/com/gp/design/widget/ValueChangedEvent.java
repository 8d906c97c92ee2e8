/*
 * Event that carries its source together with the value that was reported.
 */
package com.gp.design.widget;

import java.util.EventObject;

public class ValueChangedEvent extends java.util.EventObject {

	private final Object value;

	public ValueChangedEvent(Object source, Object value) {
		super(source);
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

}
