package com.gp.api.swing;

import java.util.EventListener;

/**
 * Listens to changes of a chart component, such as a new selection.
 */
public interface MxComponentListener extends EventListener {

	/**
	 * Called with an event whose id tells what changed on the component.
	 */
	void componentChanged(MxComponentEvent e);
}
