package com.gp.client.chart.pie;

import java.awt.Polygon;

/**
 * Ellipse given by its centre (cx, cy) and radii (a, b). Angles are whole degrees,
 * counter-clockwise from 3 o'clock, on a y-down device.
 */
public class MxPieOval {
	/**
	 * Cosine of each whole degree; sin reads it at 90 - deg.
	 */
	private static final float[] COS = new float[360];

	static {
		for (int i = 0; i < 360; i++)
			COS[i] = (float) Math.cos(Math.toRadians(i));
	}

	private int cx, cy, a, b;

	public MxPieOval() {
	}

	/**
	 * Sets the oval from its bounding box.
	 */
	public void setBounds(int x, int y, int w, int h) {
		// Odd sizes lose a pixel: a width of 101 gives a = 50.
		a = w / 2;
		b = h / 2;
		cx = x + a;
		cy = y + b;
	}

	/**
	 * Sets the oval from its centre and radii.
	 */
	public void setOval(int cx, int cy, int a, int b) {
		this.cx = cx;
		this.cy = cy;
		this.a = a;
		this.b = b;
	}

	public int cx() {
		return cx;
	}

	public int cy() {
		return cy;
	}

	public int a() {
		return a;
	}

	public int b() {
		return b;
	}

	public void translate(int dx, int dy) {
		cx += dx;
		cy += dy;
	}

	/**
	 * Appends the point of the oval at the given angle.
	 */
	public void coordsAt(Polygon p, int deg) {
		// b * sin is subtracted because device y runs down, so 90 degrees is the top.
		p.addPoint(Math.round(cx + a * cos(deg)), Math.round(cy - b * sin(deg)));
	}

	public static float cos(int deg) {
		return COS[norm(deg)];
	}

	public static float sin(int deg) {
		return COS[norm(90 - deg)];
	}

	/**
	 * Normalises any angle, negative ones included, to 0..359.
	 */
	public static int norm(int deg) {
		// -30 stays -30 after %, then becomes 330; 750 becomes 30.
		deg %= 360;
		return deg < 0 ? deg + 360 : deg;
	}
}
