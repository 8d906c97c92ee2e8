package com.gp.api.support;

import com.gp.api.styles.MxDecorationStyle;
import com.gp.api.styles.MxPopupStyle;
import com.gp.client.awt.MxRectangle;
import com.gp.client.graphics.MxGraphics;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;

/**
 * Holds the tooltip of a chart component: its text laid out as a popup and its position pt
 * (null when no tip shows). Subclasses repaint the component and draw the popup over the chart.
 */
public abstract class MxAbstractComponentTipManager {

	/**
	 * Tooltip text laid out in lines; a tab starts the next column, columns are aligned. The
	 * popup style gives its colours and decoration.
	 */
	public static class Popup {
		private static final int PAD = 3;

		private final Font font;
		private final MxPopupStyle style;
		private final int inset;
		private final String[][] lines;
		private final int[] colX;
		private final int ascent, lineHeight, width, height;

		public Popup(String text, FontMetrics fm, MxPopupStyle style) {
			font = fm.getFont();
			this.style = style;
			// "a\tb\nc" gives lines {a, b} and {c}. Trailing empty lines are dropped by split, and
			// "" gives one line with one empty cell.
			String[] rows = text.split("\n");
			lines = new String[rows.length][];
			int cols = 0;
			for (int i = 0; i < rows.length; i++) {
				lines[i] = rows[i].split("\t");
				cols = Math.max(cols, lines[i].length);
			}
			int[] colWidth = new int[cols];
			for (int i = 0; i < lines.length; i++)
				for (int c = 0; c < lines[i].length; c++)
					colWidth[c] = Math.max(colWidth[c], fm.stringWidth(lines[i][c]));
			colX = new int[cols];
			int x = 0;
			for (int c = 0; c < cols; c++) {
				colX[c] = x;
				// Two space widths separate columns, with none after the last. For widths 30 and
				// 50 with a space of 4: colX = 0, 38, and x = 88.
				x += colWidth[c] + (c + 1 < cols ? fm.charWidth(' ') * 2 : 0);
			}
			ascent = fm.getAscent();
			lineHeight = fm.getHeight();
			// PAD surrounds the text on every side. After unset, -r.x is the offset from the
			// popup's corner to the padded text area, and r's size is the popup size.
			MxRectangle r = new MxRectangle(0, 0, x + 2 * PAD, lines.length * lineHeight + 2 * PAD);
			style.decoration.style.unset(r);
			inset = -r.x;
			width = r.width;
			height = r.height;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}

		public void draw(MxGraphics g, int x, int y) {
			// the popup is no chart element
			g.resetInteractive();
			Color fore = style.foreground != null ? style.foreground : Color.black;
			MxDecorationStyle d = style.decoration;
			// The decoration colour falls back to the text colour. The fill uses the style
			// background as given.
			d.style.paint(g, x, y, width, height, d.foreColor != null ? d.foreColor : fore, style.background);
			g.setFont(font);
			for (int i = 0; i < lines.length; i++)
				for (int c = 0; c < lines[i].length; c++)
					g.drawString(lines[i][c], x + inset + PAD + colX[c], y + inset + PAD + ascent + i * lineHeight, fore);
		}
	}

	/**
	 * Top left corner of the popup, null when no tip shows.
	 */
	protected Point pt;

	protected Popup popup;

	/**
	 * The popup style of the widget, set before setTip.
	 */
	public MxPopupStyle style = new MxPopupStyle();

	/**
	 * Shows text below the point p, kept inside the chart, or hides the tip when text is null.
	 */
	public void setTip(String text, Point p) {
		// hide runs while pt still holds the old position, because subclasses read pt and popup to
		// find the area to repaint.
		if (pt != null) {
			hide();
			pt = null;
		}
		if (text == null)
			return;
		popup = new Popup(text, getFontMetrics(), style);
		int w = popup.getWidth(), h = popup.getHeight();
		// 4 px right of the cursor, shifted left so the popup ends inside the chart. Chart 400, w
		// 100, p.x 350 gives min(354, 299) = 299. A chart narrower than the popup puts it at 0.
		int x = Math.max(0, Math.min(p.x + 4, getChartWidth() - w - 1));
		int y = p.y + 20;
		// 20 px below the cursor, or 4 px above it when it would reach the bottom edge. The max
		// below keeps the top inside.
		if (y + h >= getChartHeight())
			y = p.y - h - 4;
		pt = new Point(x, Math.max(0, y));
		show();
	}

	protected abstract void show();

	protected abstract void hide();

	protected abstract int getChartWidth();

	protected abstract int getChartHeight();

	/**
	 * Metrics of the popup font.
	 */
	protected abstract FontMetrics getFontMetrics();

	/**
	 * Draws the popup over the chart while a tip shows.
	 */
	public void draw(MxGraphics g) {
		// popup is set whenever pt is, because setTip builds the popup before setting pt.
		if (pt != null)
			popup.draw(g, pt.x, pt.y);
	}
}
