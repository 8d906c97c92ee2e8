package com.gp.client.graphics;

import java.awt.Color;

/**
 * Area fill. Solid fills use color; gradients derive their colours from it.
 */
public abstract class MxFillStyle {
	/** Half transparent black of drop shadows. */
	public static final Color ShadowColor = new Color(0, 0, 0, 64);

	/** Fully transparent; filling with it marks an area without painting. */
	public static final Color TransparentColor = new Color(0, 0, 0, 0);

	/** Fill of drop shadows. */
	public static final MxFillStyle SHADOW = new MxFillStyleSolid(ShadowColor);

	/**
	 * May be null; the flat lines of MxSegment3D then draw nothing, and MxFillStyleGradient3 falls
	 * back to gray.
	 */
	public Color color;

	public boolean isGradient() {
		return false;
	}

	public boolean isSolid() {
		// Solid just means not gradient, so a subclass overrides only isGradient.
		return !isGradient();
	}

	public boolean isVertical() {
		return false;
	}

	/**
	 * The colour at the lower bound of a gradient; color for a solid fill.
	 */
	public Color getLowerColor() {
		return color;
	}

	public Color getFillColor() {
		return color;
	}

	public void setFillColor(Color color) {
		this.color = color;
	}
}
