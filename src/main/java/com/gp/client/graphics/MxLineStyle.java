package com.gp.client.graphics;

import java.awt.Color;

/**
 * Outline style; a null colour draws no outline.
 */
public class MxLineStyle {
	public Color color;

	/**
	 * The colour stays null, so nothing is outlined until it is set.
	 */
	public MxLineStyle() {
	}

	public MxLineStyle(Color color) {
		this.color = color;
	}
}
