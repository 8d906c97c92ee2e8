package com.gp.client.chart;

import com.gp.api.model.MxChartModel;
import com.gp.api.model.MxStandardChartModel;
import com.gp.api.styles.MxDecorationStyle;
import com.gp.api.styles.MxLegendStyle;
import com.gp.api.styles.MxStandardConstants;
import com.gp.api.styles.chart.MxChartStyle;
import com.gp.client.awt.MxRectangle;
import com.gp.client.chart.axis.MxLayoutFailedException;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.license.MxLicenseKey;
import com.gp.client.table.MxTableImpl;
import com.gp.client.text.legend.MxLegendElement;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;

/**
 * The widget of every chart style. Each paint builds the implementor anew from the current style
 * and model (both may have been edited in place), places the legend and the table, and lets the
 * implementor lay out and paint the rest.
 */
public class MxChart extends MxSimpleChart
{
	/** room between the legend or table and the chart */
	private static final int GAP = 4;

	/**
	 * Kept from the last paint so that drags reach the implementor on screen; null before the
	 * first paint or when the style names no class.
	 */
	private MxChartImplementorInterface impl;

	public MxChart(MxLicenseKey key)
	{
		super(key);
		model = new MxStandardChartModel();
	}

	protected void paintChart(MxGraphics g)
	{
		MxChartStyle style = (MxChartStyle) this.style;
		// A transposed style hands the implementor the transposed model.
		MxChartModel model = style.isTransposed ? this.model.getTransposed() : this.model;
		// Built anew on every paint so that edits made in place to the style or model show.
		impl = MxChartChooser.newChart(style, model);
		if (impl == null)
			return;
		Font font = style.font == null ? new Font("Dialog", Font.PLAIN, 11) : style.font;
		// A copy, so the legend and table can take room off it without changing bounds.
		MxRectangle rest = new MxRectangle(bounds);
		if (style.insets != null)
			style.insets.inset(rest);
		// The legend takes its room first, the table takes its room from what is left, and the
		// chart gets the rest.
		if (style.legend.isVisible)
		{
			MxLegendElement[] elements = impl.getLegendElements();
			if (elements != null && elements.length > 0)
				paintLegend(g, style, font, elements, rest);
		}
		if (style.table.isVisible && impl.getTableModel() != null)
			paintTable(g, style, font, impl.getTableModel(), rest);
		g.setFont(font);
		impl.setBounds(rest);
		try
		{
			impl.layout(g);
		}
		catch (MxLayoutFailedException e)
		{
			// Too little room for the chart: nothing of it is painted, though the legend and table
			// already are.
			return;
		}
		impl.paint(g);
	}

	public void mouseDragged(Point p1, Point p2, boolean isShift)
	{
		if (impl != null)
			impl.mouseDragged(p1, p2, isShift);
	}

	/**
	 * The room a decoration takes: left, top, and the total width and height.
	 */
	private static int[] decorationInsets(MxDecorationStyle d)
	{
		// Measured by letting the decoration inset a 1000 by 1000 box; e.g. 5 pixels all round
		// give {5, 5, 10, 10}.
		MxRectangle t = new MxRectangle(0, 0, 1000, 1000);
		d.style.inset(t);
		return new int[] { t.x, t.y, 1000 - t.width, 1000 - t.height };
	}

	private void paintDecoration(MxGraphics g, MxDecorationStyle d, int x, int y, int w, int h)
	{
		d.style.paint(g, x, y, w, h, d.foreColor == null ? style.foreground : d.foreColor, d.backColor);
	}

	/**
	 * Takes the room of a box of the given size off r on the placement side and returns its
	 * top-left corner; vAlign places a box on the left or right side, boxes above or below are
	 * centred.
	 */
	private static Point place(MxRectangle r, int placement, int vAlign, int w, int h)
	{
		// Starts centred; the placement then pins one coordinate to an edge.
		Point p = new Point(r.x + (r.width - w) / 2, r.y + (r.height - h) / 2);
		switch (placement)
		{
		case MxStandardConstants.Placement.Left:
		case MxStandardConstants.Placement.Right:
			p.x = placement == MxStandardConstants.Placement.Left ? r.x : r.x + r.width - w;
			if (vAlign == MxStandardConstants.VAlignment.Top)
				p.y = r.y;
			else if (vAlign == MxStandardConstants.VAlignment.Bottom)
				p.y = r.y + r.height - h;
			if (placement == MxStandardConstants.Placement.Left)
				r.x += w + GAP;
			// Both sides lose the box and a gap from the width, but only a left box moves r.x;
			// e.g. 60 wide on the left: x + 64, width - 64.
			r.width -= w + GAP;
			break;
		case MxStandardConstants.Placement.Top:
			p.y = r.y;
			r.y += h + GAP;
			r.height -= h + GAP;
			break;
		default: // bottom
			p.y = r.y + r.height - h;
			r.height -= h + GAP;
			break;
		}
		return p;
	}

	/**
	 * Lays the entries out in columns (legend left or right) or in rows (above or below), inside
	 * the legend decoration. equalCols gives every entry the width of the widest; allowSpan then
	 * makes the cells as narrow as the narrowest entry and lets wider entries span several cells.
	 * isMultiline wraps an entry's text at the room available.
	 */
	private void paintLegend(MxGraphics g, MxChartStyle style, Font font, MxLegendElement[] els, MxRectangle r)
	{
		MxLegendStyle ls = style.legend;
		int placement = ls.placement.value();
		boolean side = placement == MxStandardConstants.Placement.LEFT.value() || placement == MxStandardConstants.Placement.RIGHT.value();
		int[] dec = decorationInsets(ls.decoration);
		// A side legend gets at most a third of the width, one above or below a third of the
		// height; e.g. width 600 on the left gives 200 less the decoration.
		int maxW = (side ? r.width / 3 : r.width) - dec[2];
		int maxH = (side ? r.height : r.height / 3) - dec[3];
		// No room inside the decoration: no legend, and r keeps its full size.
		if (maxW <= 0 || maxH <= 0)
			return;
		if (ls.font != null)
			font = ls.font;
		g.setFont(font);
		FontMetrics fm = g.getFontMetrics(font);
		int n = els.length, widest = 0, narrowest = Integer.MAX_VALUE;
		int[] w = new int[n];
		for (int i = 0; i < n; i++)
		{
			els[i].setFontMetrics(fm);
			els[i].setMultiline(ls.isMultiline);
			els[i].setMaximumWidth(maxW);
			els[i].compute();
			// Entries wider than maxW are cut to it.
			w[i] = Math.min(maxW, els[i].requiredWidth());
			widest = Math.max(widest, w[i]);
			narrowest = Math.min(narrowest, w[i]);
		}
		// 0 means every entry keeps its own width. With allowSpan, widths 40, 90, 55 give cell 40
		// and spans of 40, 120, 80 (rounded up to whole cells); the minimum of 1 keeps the
		// division below from dividing by zero.
		int cell = ls.equalCols ? (ls.allowSpan && !side ? Math.max(narrowest, 1) : widest) : 0;
		int x = 0, y = 0, line = 0, boxW = 0, boxH = 0, first = 0;
		for (int i = 0; i < n; i++)
		{
			int ew = cell == 0 ? w[i] : cell * ((w[i] + cell - 1) / cell);
			int eh = els[i].requiredHeight();
			if (side)
			{
				// y > 0 keeps a first entry taller than maxH in its column rather than opening an
				// empty one.
				if (y > 0 && y + eh > maxH)
				{
					// a new column; the finished one gets its common width
					for (int k = first; k < i; k++)
						els[k].width = line;
					// Columns are spaced by two gaps.
					x += line + GAP * 2;
					y = 0;
					line = 0;
					first = i;
				}
				els[i].left = x;
				els[i].top = y;
				y += eh;
				line = Math.max(line, ew);
				boxW = Math.max(boxW, x + line);
				boxH = Math.max(boxH, y);
			}
			else
			{
				// x > 0 keeps a first entry wider than maxW on its row.
				if (x > 0 && x + ew > maxW)
				{
					x = 0;
					y += line;
					line = 0;
				}
				els[i].left = x;
				els[i].top = y;
				els[i].width = ew;
				// Cells of equal width touch; entries of their own width get two gaps between
				// them.
				x += ew + (cell == 0 ? GAP * 2 : 0);
				line = Math.max(line, eh);
				// The box width leaves out the gap after the last entry of a row.
				boxW = Math.max(boxW, x - (cell == 0 ? GAP * 2 : 0));
				boxH = Math.max(boxH, y + line);
			}
		}
		// The last column never reached the break above, so it gets its common width here.
		if (side)
			for (int k = first; k < n; k++)
				els[k].width = line;
		// The height is capped at maxH; the decoration's room is added back on both axes.
		int bw = boxW + dec[2], bh = Math.min(boxH, maxH) + dec[3];
		Point p = place(r, placement, ls.valign.value(), bw, bh);
		paintDecoration(g, ls.decoration, p.x, p.y, bw, bh);
		g.setFont(font);
		Color fg = ls.foreground == null ? style.foreground : ls.foreground;
		// Entry positions are relative to the inside of the decoration.
		for (int i = 0; i < n; i++)
			els[i].draw(g, p.x + dec[0], p.y + dec[1], els[i].width, fg);
	}

	/**
	 * Places the table of the implementor's model on the table's placement side, inside its
	 * decoration. Tables above or below take the full width; tables beside the chart take only
	 * the width they need.
	 */
	private void paintTable(MxGraphics g, MxChartStyle style, Font font, MxChartModel model, MxRectangle r)
	{
		MxChartStyle.TableStyle ts = style.table;
		int[] dec = decorationInsets(ts.decoration);
		int placement = ts.placement.value();
		boolean side = placement == MxStandardConstants.Placement.LEFT.value() || placement == MxStandardConstants.Placement.RIGHT.value();
		g.setFont(font);
		// the table shrinks its rectangle's width by one, so it gets a copy
		MxRectangle tr = new MxRectangle(r.x + dec[0], r.y + dec[1], r.width - dec[2], r.height - dec[3]);
		MxTableImpl table = new MxTableImpl(ts, style, model, tr, font, style.foreground);
		Dimension d = table.layout(g);
		// Beside the chart the table is laid out again at the width it reported plus one, never
		// wider than r allows; above or below it keeps the full width.
		if (side)
		{
			tr = new MxRectangle(tr.x, tr.y, Math.min(d.width + 1, r.width - dec[2]), tr.height);
			table = new MxTableImpl(ts, style, model, tr, font, style.foreground);
			d = table.layout(g);
			d.width = tr.width;
		}
		else
			d.width = tr.width;
		int bw = d.width + 1 + dec[2], bh = d.height + 1 + dec[3];
		Point p = place(r, placement, MxStandardConstants.VAlignment.MIDDLE.value(), bw, bh);
		tr.x = p.x + dec[0];
		tr.y = p.y + dec[1];
		paintDecoration(g, ts.decoration, p.x, p.y, bw, bh);
		g.setFont(font);
		table.paint(g);
	}
}
