package com.gp.design.help.sample.swing;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SampleJPanel$1 extends WindowAdapter {
	private final SampleJPanel owner;

	SampleJPanel$1(SampleJPanel panel) {
		owner = panel;
	}

	/**
	 * Interrupting the worker ends its loop before the frame is disposed.
	 */
	public void windowClosing(WindowEvent event) {
		if (owner.thread != null)
			owner.thread.interrupt();

		owner.frame.dispose();
	}
}
