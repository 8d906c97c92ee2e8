package com.gp.client.awt.color;

import com.gp.client.graphics.MxFillStyleGradient3;

import java.awt.Graphics;

/**
 * Paints gradient strips on plain AWT graphics.
 */
public class MxGradientDrawing {
	private MxGradientDrawing() {
	}

	/**
	 * Paints the gradient along X, one column per pixel.
	 */
	public static void fillRectX(Graphics g, MxFillStyleGradient3 fs, int x, int y, int w, int h) {
		// Column i gets gradient colour i of w; nothing is painted when w <= 0.
		for (int i = 0; i < w; i++) {
			g.setColor(fs.getGradientColor(i, w));
			// y + h - 1 so that each column covers exactly h pixels.
			g.drawLine(x + i, y, x + i, y + h - 1);
		}
	}
}
