package com.gp.client.awt;

/**
 * Integer rectangle used for layout; unlike java.awt.Rectangle it has no derived state.
 */
public class MxRectangle {
	public int x;
	public int y;
	public int width;
	public int height;

	public MxRectangle() {
	}

	public MxRectangle(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public MxRectangle(MxRectangle r) {
		this(r.x, r.y, r.width, r.height);
	}

	/**
	 * Writes this rectangle's values into dst.
	 */
	public void copyInto(MxRectangle dst) {
		// Lets a holder keep its own instance and refresh it from another rectangle without
		// sharing it.
		dst.x = x;
		dst.y = y;
		dst.width = width;
		dst.height = height;
	}
}
