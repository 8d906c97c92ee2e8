package com.gp.image.graphics.swing;

import com.gp.client.graphics.MxCurveRenderer;

/**
 * Curve renderer drawing its path on an MxAWTGraphics.
 */
public class MxSwingCurveRenderer extends MxCurveRenderer {
	private final MxAWTGraphics device;

	MxSwingCurveRenderer(MxAWTGraphics device) {
		this.device = device;
	}

	/**
	 * Draws with the gradient whenever a fill style is set.
	 */
	public void draw() {
		draw(true);
	}

	/**
	 * Fills the path, with the fill style's gradient over the path bounds when gradient is true
	 * and a fill style was given, else with the fill colour; then strokes it.
	 */
	public void draw(boolean gradient) {
		if (gradient && fillStyle != null)
			device.fill(path, fillStyle);
		else
			device.fill(path, fillColor);
		// The stroke comes after the fill so the outline is drawn over it.
		device.stroke(path, lineColor, width);
	}
}
