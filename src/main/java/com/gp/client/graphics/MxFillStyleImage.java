package com.gp.client.graphics;

import java.awt.Color;

/**
 * Fills with the image at location stretched over the shape's bounds, or with color when the
 * image cannot be loaded.
 */
public class MxFillStyleImage extends MxFillStyle {
	public final String location;

	public MxFillStyleImage(String location, Color fallback) {
		this.location = location;
		this.color = fallback;
	}
}
