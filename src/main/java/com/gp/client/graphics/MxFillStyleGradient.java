package com.gp.client.graphics;

import java.awt.Color;

/**
 * A fill whose colour changes along one direction.
 */
public abstract class MxFillStyleGradient extends MxFillStyle {
	/**
	 * Makes isSolid false for every gradient.
	 */
	public boolean isGradient() {
		return true;
	}

	/**
	 * The colour at pos of range steps along the gradient, pos 0 being its start.
	 */
	public abstract Color getGradientColor(int pos, int range);
}
