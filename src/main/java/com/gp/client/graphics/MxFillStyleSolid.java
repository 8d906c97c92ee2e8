/*
 * Solid fill of one colour; inherited isGradient stays false, so isSolid holds.
 */
package com.gp.client.graphics;

import java.awt.Color;

public class MxFillStyleSolid extends MxFillStyle {
	/**
	 * Leaves color null until setFillColor or the field assigns one.
	 */
	public MxFillStyleSolid() {
	}

	public MxFillStyleSolid(Color color) {
		this.color = color;
	}
}
