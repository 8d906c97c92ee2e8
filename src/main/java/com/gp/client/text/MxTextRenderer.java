package com.gp.client.text;

import com.gp.api.styles.MxStandardConstants;
import com.gp.client.graphics.MxGraphics;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

/**
 * Measures and draws a block of text. '\n' always breaks a line; multiline text also wraps at
 * word boundaries to the maximum width. Tabs separate columns that line up across the block
 * (lines with tabs are not wrapped). Call compute() after changing text, metrics or limits.
 */
public class MxTextRenderer {
	private String text = "";
	private boolean multiline = true;
	private int alignH, alignV;
	private int maxWidth, maxHeight;
	private FontMetrics metrics;

	/** The computed lines, each split at its tabs. */
	private String[][] lines = new String[0][];
	private int[] lineWidths = new int[0];
	private int[] colX = new int[0];
	private int reqWidth, reqHeight;

	public MxTextRenderer() {
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setText(char[] text) {
		this.text = new String(text);
	}

	public String getText() {
		return text;
	}

	/** true wraps at the maximum width; '\n' breaks either way. */
	public void setMultiline(boolean multiline) {
		this.multiline = multiline;
	}

	/** 0 left, 1 right, 2 centre. */
	public void setAlignH(int align) {
		alignH = align;
	}

	public void setAlignH(MxStandardConstants.HAlignment align) {
		alignH = align == null ? 0 : align.value();
	}

	/** 0 top, 1 bottom, 2 middle. */
	public void setAlignV(int align) {
		alignV = align;
	}

	public void setAlignV(MxStandardConstants.VAlignment align) {
		alignV = align == null ? 0 : align.value();
	}

	public int getAlignH() {
		return alignH;
	}

	/** 0 means unlimited. */
	public void setMaximumWidth(int width) {
		maxWidth = width;
	}

	/**
	 * With no maximum width, multiline text is wrapped into at most this many pixels of lines at
	 * the smallest width that allows it.
	 */
	public void setMaximumHeight(int height) {
		maxHeight = height;
	}

	public void setFontMetrics(FontMetrics metrics) {
		this.metrics = metrics;
	}

	public int getLineHeight() {
		return metrics.getHeight();
	}

	public int requiredWidth() {
		return reqWidth;
	}

	public int requiredHeight() {
		return reqHeight;
	}

	/**
	 * Needs the font metrics set. Null text gives no lines and a height of 0.
	 */
	public void compute() {
		// The -1 limit keeps trailing empty paragraphs: "a\n" is two lines.
		String[] paras = text == null ? new String[0] : text.split("\n", -1);
		int width = maxWidth;
		// With only a height limit, pick the narrowest width that fits; at least one line is
		// always allowed.
		if (multiline && width <= 0 && maxHeight > 0)
			width = minimalWidth(paras, Math.max(1, maxHeight / getLineHeight()));
		List out = new ArrayList();
		for (int i = 0; i < paras.length; i++)
			if (multiline && width > 0 && paras[i].indexOf('\t') < 0)
				wrap(paras[i], width, out);
			else
				out.add(paras[i]);

		lines = new String[out.size()][];
		int cols = 0;
		for (int i = 0; i < lines.length; i++) {
			lines[i] = ((String) out.get(i)).split("\t", -1);
			cols = Math.max(cols, lines[i].length);
		}
		// A column is as wide as its widest cell, plus two spaces before the next one.
		int gap = metrics.stringWidth("  ");
		colX = new int[cols];
		// colX[c] = colX[c - 1] + widest cell of column c - 1 + gap, over the lines that reach
		// column c, so a last cell never widens a column. E.g. widest 30, gap 6: colX[1] = 36.
		for (int c = 1; c < cols; c++) {
			int w = 0;
			for (int i = 0; i < lines.length; i++)
				if (lines[i].length > c)
					w = Math.max(w, metrics.stringWidth(lines[i][c - 1]));
			colX[c] = colX[c - 1] + w + gap;
		}
		lineWidths = new int[lines.length];
		reqWidth = 0;
		for (int i = 0; i < lines.length; i++) {
			String[] l = lines[i];
			lineWidths[i] = colX[l.length - 1] + metrics.stringWidth(l[l.length - 1]);
			reqWidth = Math.max(reqWidth, lineWidths[i]);
		}
		reqHeight = lines.length * getLineHeight();
	}

	/** Greedy word wrap; a word wider than width stays alone on its line. */
	private int wrap(String p, int width, List out) {
		// Splitting at single spaces keeps empty words for runs of spaces; a paragraph of only
		// spaces gives one empty line. With out null this only counts.
		String[] words = p.split(" ");
		String line = words.length == 0 ? "" : words[0];
		int n = 1;
		for (int i = 1; i < words.length; i++) {
			String next = line + " " + words[i];
			if (metrics.stringWidth(next) <= width)
				line = next;
			else {
				if (out != null)
					out.add(line);
				line = words[i];
				n++;
			}
		}
		if (out != null)
			out.add(line);
		return n;
	}

	/** The smallest width at which the paragraphs wrap into at most n lines. */
	private int minimalWidth(String[] paras, int n) {
		// lo is the widest single word; hi is the widest paragraph unwrapped, where each paragraph
		// takes one line.
		int lo = 1, hi = 1;
		for (int i = 0; i < paras.length; i++) {
			hi = Math.max(hi, metrics.stringWidth(paras[i]));
			if (paras[i].indexOf('\t') < 0) {
				String[] words = paras[i].split(" ");
				for (int j = 0; j < words.length; j++)
					lo = Math.max(lo, metrics.stringWidth(words[j]));
			}
		}
		// If even the full width needs more than n lines, nothing narrower helps.
		if (lo >= hi || count(paras, hi) > n)
			return hi;
		// The search relies on the greedy line count never growing as the width grows.
		while (lo < hi) {
			int mid = (lo + hi) / 2;
			if (count(paras, mid) <= n)
				hi = mid;
			else
				lo = mid + 1;
		}
		return hi;
	}

	private int count(String[] paras, int width) {
		int n = 0;
		for (int i = 0; i < paras.length; i++)
			n += paras[i].indexOf('\t') < 0 ? wrap(paras[i], width, null) : 1;
		return n;
	}

	/**
	 * Draws the block with its top at y; lines are aligned within the block's own width. A null
	 * colour draws in the device's default.
	 */
	public void draw(MxGraphics g, int x, int y, Color color) {
		paint(g, null, x, y, reqWidth, reqHeight, color);
	}

	/** Draws the block aligned in the w x h box. */
	public void draw(MxGraphics g, int x, int y, int w, int h, Color color) {
		paint(g, null, x, y, w, h, color);
	}

	/** Draws the block aligned in the box, in the colour of g. */
	public void draw(Graphics g, int x, int y, int w, int h) {
		paint(null, g, x, y, w, h, null);
	}

	private void paint(MxGraphics mg, Graphics ag, int x, int y, int w, int h, Color color) {
		if (mg != null)
			mg.setFont(metrics.getFont());
		else
			ag.setFont(metrics.getFont());
		// Middle rounds down; a block taller than h starts above y.
		int top = alignV == MxStandardConstants.VAlignment.Bottom ? y + h - reqHeight : alignV == MxStandardConstants.VAlignment.Middle ? y + (h - reqHeight) / 2 : y;
		int base = top + metrics.getAscent();
		for (int i = 0; i < lines.length; i++, base += getLineHeight()) {
			// A line wider than w starts left of x.
			int lx = alignH == MxStandardConstants.HAlignment.Right ? x + w - lineWidths[i] : alignH == MxStandardConstants.HAlignment.Center ? x + (w - lineWidths[i]) / 2 : x;
			for (int c = 0; c < lines[i].length; c++) {
				String s = lines[i][c];
				// An empty cell is skipped; its column keeps its place.
				if (s.length() == 0)
					continue;
				if (mg != null)
					mg.drawString(s, lx + colX[c], base, color);
				else
					ag.drawString(s, lx + colX[c], base);
			}
		}
	}
}
