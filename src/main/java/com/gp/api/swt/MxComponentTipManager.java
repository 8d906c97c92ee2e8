/*
 * Places the inherited popup tooltip on the SWT component. Showing or hiding the tip invalidates
 * the cached image and repaints the popup's area with a one-pixel margin, and draw() paints the
 * popup during the support's redraw.
 */
package com.gp.api.swt;

import com.gp.api.support.MxAbstractComponentTipManager;
import com.gp.client.graphics.MxGraphics;

import java.awt.FontMetrics;
import java.awt.Graphics;

public final class MxComponentTipManager extends MxAbstractComponentTipManager {

	protected final MxComponent chart;

	protected MxComponentTipManager(final MxComponent chart) {
		this.chart = chart;
	}

	protected void show() {
		chart.support.invalidate();
		// Redraws the popup rectangle widened by one pixel on each side, e.g. a 50x20 popup at
		// (10,10) repaints 52x22 from (9,9).
		chart.redraw(pt.x - 1, pt.y - 1, popup.getWidth() + 2, popup.getHeight() + 2, false);
	}

	protected void hide() {
		chart.support.invalidate();
		chart.redraw(pt.x - 1, pt.y - 1, popup.getWidth() + 2, popup.getHeight() + 2, false);
	}

	protected int getChartWidth() {
		return chart.getSize().x;
	}

	protected int getChartHeight() {
		return chart.getSize().y;
	}

	protected FontMetrics getFontMetrics() {
		// Needs the support's offscreen image, which exists only after the first paint.
		Graphics g = chart.support.awtImage.getGraphics();
		FontMetrics ret = g.getFontMetrics(chart.support.widget.style.getPopupFont());
		g.dispose();
		return ret;
	}

	public void draw(final MxGraphics g) {
		if (pt != null)
			popup.draw(g, pt.x, pt.y);
	}

}
