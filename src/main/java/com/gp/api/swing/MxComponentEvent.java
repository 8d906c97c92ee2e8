package com.gp.api.swing;

import java.util.EventObject;

/**
 * A change of a chart component (Swing or SWT); the id tells which.
 */
public class MxComponentEvent extends EventObject {

	/**
	 * The user clicked a chart element; the model's row and column selection changed.
	 */
	public static final int SELECTION_CHANGED = 2;

	/**
	 * Which change this is, such as SELECTION_CHANGED; set once, when the event is made.
	 */
	private final int id;

	public MxComponentEvent(Object source, int id) {
		super(source);
		this.id = id;
	}

	public int getID() {
		return id;
	}
}
