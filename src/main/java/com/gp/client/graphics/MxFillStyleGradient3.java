package com.gp.client.graphics;

import com.gp.api.styles.MxElementStyle;

import java.awt.Color;

/**
 * Three-colour gradient built from the base colour: darker, base and brighter for most paint
 * kinds, base, light and base for the light paint. Only the [lBound, uBound] part of it is used,
 * left to right, or bottom to top when vertical.
 */
public class MxFillStyleGradient3 extends MxFillStyleGradient {
	private float lBound = 0f, uBound = 1f;
	private boolean vertical;
	private MxElementStyle.Paint paintStyle;

	public MxFillStyleGradient3() {
	}

	/**
	 * The range is not checked; from > to runs the gradient backwards, as MxShape3D uses for
	 * negative elements.
	 */
	public void setRange(float from, float to) {
		lBound = from;
		uBound = to;
	}

	public float getLBound() {
		return lBound;
	}

	public float getUBound() {
		return uBound;
	}

	public boolean isVertical() {
		return vertical;
	}

	/**
	 * The setter for vertical, despite its name.
	 */
	public void isVertical(boolean vertical) {
		this.vertical = vertical;
	}

	public void setPaintStyle(MxElementStyle.Paint paintStyle) {
		this.paintStyle = paintStyle;
	}

	public MxElementStyle.Paint getPaintStyle() {
		return paintStyle;
	}

	public Color getLowerColor() {
		return colorAt(lBound);
	}

	public Color getGradientColor(int pos, int range) {
		// Maps pos into the bounds: with range 10, pos 5 and bounds 0.2 to 0.6, t = 0.4. A range
		// of 0 or less gives the lower bound instead of dividing by zero.
		return colorAt(range <= 0 ? lBound : lBound + (uBound - lBound) * pos / range);
	}

	/**
	 * The colour at t (0..1) of the full gradient.
	 */
	private Color colorAt(float t) {
		// A fill without a colour falls back to gray.
		Color c = color == null ? Color.gray : color;
		Color light = mix(c, Color.white, 0.6f);
		boolean glossy = paintStyle != null && paintStyle.value() == MxElementStyle.Paint.Light;
		Color c0 = glossy ? c : mix(c, Color.black, 0.4f), c1 = glossy ? light : c, c2 = glossy ? c : light;
		// Clamped, so bounds outside 0..1 give the end colours.
		t = Math.max(0f, Math.min(1f, t));
		// t = 0.25 gives the colour halfway between c0 and c1.
		return t < 0.5f ? mix(c0, c1, t * 2) : mix(c1, c2, t * 2 - 1);
	}

	private static Color mix(Color a, Color b, float f) {
		// Alpha comes from a only, so a translucent base colour stays translucent.
		return new Color(Math.round(a.getRed() + (b.getRed() - a.getRed()) * f),
				Math.round(a.getGreen() + (b.getGreen() - a.getGreen()) * f),
				Math.round(a.getBlue() + (b.getBlue() - a.getBlue()) * f), a.getAlpha());
	}
}
