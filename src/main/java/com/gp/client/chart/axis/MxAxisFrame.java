/*
 * Lays out and paints a framed chart in two calls that must come in order, after setBounds:
 * layout() groups the model's rows into series and stacks their values, builds the x axis and the
 * y axes whose ranges come from those stacked values, then shrinks the bounds by the 3D depth and
 * the frame rim and fits the axes over four passes to get the plot rectangles. paint() draws each
 * pane's frame, then the series back to front by depth row and layer, and the axes last. paint
 * reads plot, the axes, depthRows and the series arrays that only layout fills.
 */
package com.gp.client.chart.axis;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.MxElementStyle;
import com.gp.api.styles.MxMarkerStyle;
import com.gp.api.styles.MxMorphStyle;
import com.gp.api.styles.MxSeriesStyle;
import com.gp.api.styles.MxStandardConstants;
import com.gp.api.styles.axis.MxAxisStyle;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.api.styles.chart.MxFrameStyle;
import com.gp.client.awt.MxInsets;
import com.gp.client.awt.MxPolygon;
import com.gp.client.awt.MxRectangle;
import com.gp.client.chart.MxChartImplementorInterface;
import com.gp.client.chart.MxLegendElementProducer;
import com.gp.client.chart.axis.axis.MxChartAxis;
import com.gp.client.chart.pie.MxPieOval;
import com.gp.client.chart.shape.MxConeCut3D;
import com.gp.client.chart.shape.MxCurve3D;
import com.gp.client.chart.shape.MxCylinder3D;
import com.gp.client.chart.shape.MxSegment3D;
import com.gp.client.chart.shape.MxShape3D;
import com.gp.client.graphics.MxFillStyle;
import com.gp.client.graphics.MxFillStyleSolid;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.graphics.MxLineStyle;
import com.gp.client.text.MxTextRenderer;
import com.gp.client.text.legend.MxLegendElement;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.text.NumberFormat;

/**
 * The frame chart implementor: a plot framed by an x axis and one or more y axes (primary,
 * second axis, top pane), drawn flat or as a 3D box with walls and floor, holding one element per
 * series and column shaped by the series' shape.
 * <p>
 * Series are the rows, or groups of rows for shapes that need several (floating columns: from
 * and to; bubbles and rings: value and size; stocks: high, low, [open,] close). Stacked and
 * percent series of one axis add up per column (positive and negative values apart); percent
 * series are scaled so that each column sums to 100. In 3D every default series gets a row of
 * its own in the depth of the frame; stacked, percent and clustered series share one.
 */
public class MxAxisFrame implements MxChartImplementorInterface
{
	/**
	 * TICK is the tick length given to every axis; PANE_GAP is the room between the top pane and
	 * the bottom pane.
	 */
	private static final int TICK = 4, PANE_GAP = 8;

	protected final MxFrameChartStyle style;
	protected final MxChartModel model;
	protected final MxRectangle bounds = new MxRectangle();
	private boolean frameOnly;

	private MxChartAxis xAxis, yAxis, yAxis2, topAxis;
	private Series[] series = new Series[0];
	/** front planes of the bottom and the top pane (null without a top pane) */
	private MxRectangle plot, topPlot;
	/** the depth of the frame: the back wall lies at (+dx, -dy) */
	private int dx, dy, depthRows, frameSize;
	private Font font;

	/** one series: the rows its shape takes and where its elements go */
	private static final class Series
	{
		/**
		 * row is the first model row of the series and rows the number it takes; place is a Place
		 * constant value; depthRow is its row in the 3D depth; lane is its slot among the bars of
		 * a column, out of lanes slots in its pane.
		 */
		int row, rows, place, depthRow, lane, lanes;
		MxElementStyle.Shape shape;
		/**
		 * top: among the first topSeries rows, drawn in the top pane; second: drawn against
		 * yAxis2, which never holds a top series.
		 */
		boolean top, second;
		/** per column: start and end value after stacking (NaN: none) */
		double[] from, to;
		/** per column: the top of the stack the element belongs to */
		double[] stackTop;
		/**
		 * Set by newYAxis when it builds the axis the series belongs to.
		 */
		MxChartAxis axis;
	}

	public MxAxisFrame(MxFrameChartStyle style, MxChartModel model)
	{
		this.style = style;
		this.model = model;
	}

	/**
	 * With frameOnly set, only frame, grids, strips and axes are drawn, no elements.
	 */
	public void setFrameOnly(boolean frameOnly)
	{
		this.frameOnly = frameOnly;
	}

	public void setBounds(MxRectangle r)
	{
		// The values are copied, so later changes to the caller's rectangle do not move this
		// layout.
		r.copyInto(bounds);
	}

	public MxLegendElement[] getLegendElements()
	{
		return MxLegendElementProducer.getRowLegendElementsFrame(style, model);
	}

	public MxChartModel getTableModel()
	{
		return model;
	}

	public void mouseDragged(Point p1, Point p2, boolean selecting)
	{
	}

	// ---------------------------------------------------------------- layout

	private static boolean isBarLike(MxElementStyle.Shape s)
	{
		int v = s.value();
		return v == MxElementStyle.Shape.Bar || v == MxElementStyle.Shape.Column || v == MxElementStyle.Shape.FloatingColumn
				|| v == MxElementStyle.Shape.Pyramid || v == MxElementStyle.Shape.PyramidCut || v > MxElementStyle.Shape.StockHiLoOpenCloseExcel;
	}

	private static boolean isStock(MxElementStyle.Shape s)
	{
		return s.value() >= MxElementStyle.Shape.StockHiLoClose && s.value() <= MxElementStyle.Shape.StockHiLoOpenCloseExcel;
	}

	private static boolean isBubble(MxElementStyle.Shape s)
	{
		return s.value() == MxElementStyle.Shape.Bubble || s.value() == MxElementStyle.Shape.Ring;
	}

	private boolean hasSecondAxis()
	{
		for (int i = 0; i < style.elements.series.size(); i++)
			if (((MxSeriesStyle) style.elements.series.valueAt(i)).isSecondAxis)
				return true;
		return false;
	}

	public void layout(MxGraphics g) throws MxLayoutFailedException
	{
		font = style.font != null ? style.font : new Font("Dialog", Font.PLAIN, 11);
		g.setFont(font);
		// Must run first: newYAxis reads the series values, and dx and dy below use the depthRows
		// that buildSeries counts.
		buildSeries();
		int cols = model.getColCount();
		String[] labels = new String[cols];
		for (int i = 0; i < cols; i++)
			labels[i] = model.getColLabelAt(i);
		boolean left = style.frame.primaryYAxisPlacement.isLeft();
		xAxis = new MxChartAxis(style.xAxis, style.foreground, MxStandardConstants.Placement.Bottom, style.xAxis.isReversed, TICK);
		xAxis.initialize(labels);
		yAxis = newYAxis(style.yAxis, left ? MxStandardConstants.Placement.Left : MxStandardConstants.Placement.Right, false, false);
		// The second axis goes on the side opposite the primary one; the top pane's axis uses the
		// primary side.
		yAxis2 = hasSecondAxis() ? newYAxis(style.yAxis2, left ? MxStandardConstants.Placement.Right : MxStandardConstants.Placement.Left, false, true) : null;
		topAxis = style.frame.topSeries > 0 && model.getRowCount() > 0 ? newYAxis(style.topYAxis, left ? MxStandardConstants.Placement.Left : MxStandardConstants.Placement.Right, true, false) : null;

		// every depth row is as deep as the frame style says
		dx = style.is3D ? style.frame.xDepth * depthRows : 0;
		// The depth grows with the number of depth rows, e.g. xDepth 10 and 3 depth rows give dx =
		// 30.
		dy = style.is3D ? style.frame.yDepth * depthRows : 0;
		int t = style.frame.type.value();
		// Only tray and thick frames have a rim; a negative size counts as 0.
		frameSize = t == MxFrameStyle.FrameDecoration.Tray || t == MxFrameStyle.FrameDecoration.Thick ? Math.max(0, style.frame.frameSize) : 0;
		MxRectangle r = new MxRectangle(bounds);
		// room for the depth of the box and the frame decoration
		r.x += Math.max(0, -dx) + frameSize;
		r.width -= Math.abs(dx) + 2 * frameSize;
		r.y += Math.max(0, dy) + frameSize;
		r.height -= Math.abs(dy) + 2 * frameSize;

		// ins receives each axis' own needs; res keeps, per side, the largest need seen so far.
		MxInsets ins = new MxInsets(), res = new MxInsets();
		// The room an axis needs depends on the length it gets, which depends on the room the
		// others take, so passes 0 to 2 settle res. Because inject keeps maxima, res never shrinks
		// between passes. Pass 3 shrinks r by res, clears res, and lays the axes out once more at
		// their final lengths.
		for (int i = 0; i < 4; i++)
		{
			int h = r.height - res.top - res.bottom;
			// Example: h = 300, dy = 0 and topRatio 30 give hTop = 292 * 30 / 100 = 87 and hBottom
			// = 300 - 87 - 8 = 205.
			int hTop = topAxis == null ? 0 : (h - PANE_GAP - Math.abs(dy)) * style.frame.topRatio / 100;
			int hBottom = topAxis == null ? h : h - hTop - PANE_GAP - Math.abs(dy);
			if (i == 3)
			{
				res.inset(r);
				// Under 4 pixels of plot width or of either pane height, nothing is painted,
				// because paint is skipped on this exception.
				if (r.width < 4 || hBottom < 4 || (topAxis != null && hTop < 4))
					throw new MxLayoutFailedException();
				res.clear();
			}
			xAxis.layoutX(g, r.width - res.left - res.right, 0, ins);
			res.inject(ins);
			yAxis.layoutY(g, hBottom, ins);
			res.inject(ins);
			if (yAxis2 != null)
			{
				yAxis2.layoutY(g, hBottom, ins);
				res.inject(ins);
			}
			if (topAxis != null)
			{
				topAxis.layoutY(g, hTop, ins);
				res.inject(ins);
			}
			if (i == 3)
			{
				// The top pane sits at the top of r and the bottom pane at its bottom; the |dy| in
				// the gap between them leaves room for the bottom pane's back wall, which rises dy
				// above the plot.
				topPlot = topAxis == null ? null : new MxRectangle(r.x, r.y, r.width, hTop);
				plot = new MxRectangle(r.x, r.y + r.height - hBottom, r.width, hBottom);
			}
		}
		// outside the frame the x axis lies below the tray or thick rim
		xAxis.setOrigin(plot.x, plot.y + plot.height + (style.frame.xAxisInside ? 0 : frameSize));
		placeY(yAxis, plot);
		if (yAxis2 != null)
			placeY(yAxis2, plot);
		if (topAxis != null)
			placeY(topAxis, topPlot);
	}

	private void placeY(MxChartAxis a, MxRectangle p)
	{
		// A y axis origin is the top of the pane at its left or right edge.
		a.setOrigin(a.getPlacement() == MxStandardConstants.Placement.Left ? p.x : p.x + p.width, p.y);
	}

	/**
	 * Paints a y axis at the front or, on the back wall, shifted by the depth; by default an
	 * axis lies on the back wall where the depth goes to its side, so that its labels stay clear
	 * of the wall. Positions stay those of the front plane.
	 */
	private void paintY(MxGraphics g, MxChartAxis a)
	{
		MxFrameStyle.AxisPlacement ap = a.getPlacement() == MxStandardConstants.Placement.Left ? style.frame.leftAxisPlacement : style.frame.rightAxisPlacement;
		// An explicit back or front placement decides. Otherwise, e.g. for a left axis with dx <
		// 0, the axis moves to the back wall.
		boolean back = ap.isBack() || !ap.isFront() && (a.getPlacement() == MxStandardConstants.Placement.Left ? dx < 0 : dx > 0);
		int x = a.getOriginX(), y = a.getOriginY();
		if (back)
			a.setOrigin(x + dx, y - dy);
		a.paint(g);
		// The front origin is restored so that position lookups after painting still refer to the
		// front plane.
		a.setOrigin(x, y);
	}

	private MxChartAxis newYAxis(MxAxisStyle as, int placement, boolean top, boolean second)
	{
		// The sentinels stay crossed (lo > hi) when no series of this axis has a finite value.
		double lo = Double.MAX_VALUE, hi = -Double.MAX_VALUE;
		boolean zero = false;
		MxChartAxis a = new MxChartAxis(as, style.foreground, placement, !as.isReversed, TICK);
		for (int i = 0; i < series.length; i++)
		{
			Series s = series[i];
			// The top axis takes the top series; the two bottom axes split the other series by the
			// second flag.
			if (s.top != top || (!top && s.second != second))
				continue;
			s.axis = a;
			// Bars, areas, stacked and percent series need 0 in the range, e.g. column values
			// 40..90 give an axis from 0 to 90.
			zero |= isBarLike(s.shape) || s.shape.value() == MxElementStyle.Shape.Area || s.place != MxElementStyle.Place.Default && s.place != MxElementStyle.Place.Clustered;
			for (int c = 0; c < s.to.length; c++)
			{
				// Stocks use every raw row (high, low, ...); other series use their stacked from
				// and to, where an unstacked series has a NaN from that is skipped.
				double[] v = isStock(s.shape) ? rowValues(s, c) : new double[] { s.from[c], s.to[c] };
				for (int k = 0; k < v.length; k++)
					if (!Double.isNaN(v[k]))
					{
						lo = Math.min(lo, v[k]);
						hi = Math.max(hi, v[k]);
					}
			}
		}
		if (lo > hi)
		{
			// An axis with no values at all still gets the range 0..1.
			lo = 0;
			hi = 1;
		}
		else if (zero)
		{
			lo = Math.min(lo, 0);
			hi = Math.max(hi, 0);
		}
		a.initialize(lo, hi, null);
		return a;
	}

	private double[] rowValues(Series s, int col)
	{
		double[] v = new double[s.rows];
		for (int k = 0; k < s.rows; k++)
			v[k] = s.row + k < model.getRowCount() ? model.valueAt(s.row + k, col) : Double.NaN;
		return v;
	}

	/**
	 * Splits the rows into series and stacks their values.
	 */
	private void buildSeries()
	{
		java.util.ArrayList list = new java.util.ArrayList();
		int rows = model.getRowCount(), cols = model.getColCount();
		// The row index moves by the rows each shape takes, e.g. a shape that needs two rows at
		// row 0 starts the next series at row 2.
		for (int r = 0; r < rows;)
		{
			Series s = new Series();
			s.row = r;
			// Shape, place and series style are looked up by the series' first row only.
			s.shape = style.elements.getShapeAt(r);
			s.rows = Math.max(1, s.shape.getRequiredRows());
			s.place = style.elements.getPlaceAt(r).value();
			MxSeriesStyle ss = style.elements.getSeries(r);
			s.top = r < style.frame.topSeries;
			s.second = !s.top && ss != null && ss.isSecondAxis;
			// These shapes already span several rows, so they are never stacked.
			if (isStock(s.shape) || isBubble(s.shape) || s.shape.value() == MxElementStyle.Shape.FloatingColumn)
				s.place = MxElementStyle.Place.Default;
			s.from = new double[cols];
			s.to = new double[cols];
			s.stackTop = new double[cols];
			list.add(s);
			r += s.rows;
		}
		series = (Series[]) list.toArray(new Series[list.size()]);
		// stacks per pane and axis
		for (int c = 0; c < cols; c++)
			for (int group = 0; group < 3; group++)
			{
				// Per column and group (see group()): total is the sum of the absolute values of
				// the percent series, and pos and neg are the running tops of the positive and
				// negative stacks.
				double total = 0, pos = 0, neg = 0;
				for (int i = 0; i < series.length; i++)
					if (group(series[i]) == group && series[i].place == MxElementStyle.Place.Percent && !Double.isNaN(model.valueAt(series[i].row, c)))
						total += Math.abs(model.valueAt(series[i].row, c));
				for (int i = 0; i < series.length; i++)
				{
					Series s = series[i];
					if (group(s) != group)
						continue;
					double v = model.valueAt(s.row, c);
					if (s.shape.value() == MxElementStyle.Shape.FloatingColumn)
					{
						s.from[c] = v;
						// A floating column spans from its own row to the next one; without a next
						// row its end is NaN.
						s.to[c] = s.row + 1 < rows ? model.valueAt(s.row + 1, c) : Double.NaN;
					}
					else if (s.place == MxElementStyle.Place.Stacked || s.place == MxElementStyle.Place.Percent)
					{
						if (s.place == MxElementStyle.Place.Percent)
							v = total == 0 ? Double.NaN : v * 100 / total;
						if (Double.isNaN(v))
						{
							s.from[c] = s.to[c] = Double.NaN;
							continue;
						}
						// Each value starts where the earlier values of its sign ended.
						s.from[c] = v < 0 ? neg : pos;
						s.to[c] = s.from[c] + v;
						if (v < 0)
							neg = s.to[c];
						else
							pos = s.to[c];
					}
					else
					{
						// Unstacked: the NaN start makes barBase fall back to 0 clamped into the
						// axis range.
						s.from[c] = Double.NaN;
						s.to[c] = v;
					}
				}
				for (int i = 0; i < series.length; i++)
					if (group(series[i]) == group)
						series[i].stackTop[c] = series[i].to[c] < 0 ? neg : pos;
			}
		// depth rows (3D) and lanes side by side
		depthRows = 0;
		// Index 0 is the bottom pane and 1 the top pane; sharedLane is the one lane all stacked
		// bars of a pane share.
		int[] paneLanes = new int[2], sharedLane = { -1, -1 };
		// One depth row shared by every non-default series, across both panes.
		int shared = -1;
		for (int i = 0; i < series.length; i++)
		{
			Series s = series[i];
			boolean together = s.place != MxElementStyle.Place.Default;
			if (style.is3D)
			{
				// Example in 3D: Default, Stacked, Stacked, Default give depth rows 0, 1, 1, 2.
				if (!together)
					s.depthRow = depthRows++;
				else
				{
					if (shared < 0)
						shared = depthRows++;
					s.depthRow = shared;
				}
			}
			int pane = s.top ? 1 : 0;
			// In 2D, e.g. Clustered, Clustered, Stacked, Stacked bars give lanes 0, 1, 2, 2 out of
			// 3. In 3D, default bars are separated by depth instead, so they share the stacked
			// lane.
			if (isBarLike(s.shape) && (s.place == MxElementStyle.Place.Clustered || !style.is3D && s.place == MxElementStyle.Place.Default))
				s.lane = paneLanes[pane]++;
			else if (isBarLike(s.shape))
			{
				if (sharedLane[pane] < 0)
					sharedLane[pane] = paneLanes[pane]++;
				s.lane = sharedLane[pane];
			}
		}
		for (int i = 0; i < series.length; i++)
			series[i].lanes = Math.max(1, paneLanes[series[i].top ? 1 : 0]);
		// At least 1, because zx, zy, ex and ey divide by it.
		depthRows = Math.max(1, depthRows);
	}

	private static int group(Series s)
	{
		// These group numbers are the ones the three-group stacking loop runs over.
		return s.top ? 2 : s.second ? 1 : 0;
	}

	// ---------------------------------------------------------------- paint

	public void paint(MxGraphics g)
	{
		g.setFont(font);
		// The bottom pane's horizontal grid and strips follow the primary y axis, and the top
		// pane's follow its own axis.
		paintFrame(g, plot, yAxis);
		if (topPlot != null)
			paintFrame(g, topPlot, topAxis);
		if (!frameOnly)
		{
			// back rows first; in a row areas, then bars, then the rest, then lines
			for (int z = depthRows - 1; z >= 0; z--)
				for (int k = 0; k < 4; k++)
					for (int i = 0; i < series.length; i++)
						if (series[i].depthRow == z && layer(series[i].shape) == k)
							paintSeries(g, series[i]);
			// Cleared so the axes below are drawn without the element animation.
			g.setMorphStyle(MxMorphStyle.MorphStyle.NONE);
		}
		// Reset because data labels may have switched to their own font.
		g.setFont(font);
		xAxis.paint(g);
		paintY(g, yAxis);
		if (yAxis2 != null)
			paintY(g, yAxis2);
		if (topAxis != null)
			paintY(g, topAxis);
	}

	private static int layer(MxElementStyle.Shape s)
	{
		int v = s.value();
		// Layers: areas 0, bar-like shapes 1, line, step and curve 3, every other shape (bubbles,
		// stocks) 2.
		return v == MxElementStyle.Shape.Area ? 0 : isBarLike(s) ? 1 : v == MxElementStyle.Shape.Line || v == MxElementStyle.Shape.Step
				|| v == MxElementStyle.Shape.Curve ? 3 : 2;
	}

	/**
	 * Walls, floor, background, strips, grids and the frame decoration of one pane.
	 */
	private void paintFrame(MxGraphics g, MxRectangle p, MxChartAxis y)
	{
		MxFrameStyle f = style.frame;
		int x0 = p.x, y0 = p.y, x1 = p.x + p.width, y1 = p.y + p.height;
		int t = f.type.value();
		if (frameSize > 0)
		{
			// a tray below the floor; a thick frame also rims the back wall
			MxLineStyle ol = new MxLineStyle(f.outline);
			// A band frameSize high under the floor, then the side and the top of the tray in the
			// depth direction.
			g.drawParallel(x0 - frameSize, y1, x1 + frameSize, y1, 0, frameSize, ol, new MxFillStyleSolid(f.wallColor), 0, 0, 0, 0, 0, 0, null, false);
			if (dx != 0 || dy != 0)
				g.drawParallel(dx > 0 ? x1 + frameSize : x0 - frameSize, y1, dx > 0 ? x1 + frameSize : x0 - frameSize, y1 + frameSize, dx, -dy, ol,
						new MxFillStyleSolid(f.darkColor), 0, 0, 0, 0, 0, 0, null, false);
			g.drawParallel(x0 - frameSize, y1, x1 + frameSize, y1, dx, -dy, ol, new MxFillStyleSolid(f.lightColor), 0, 0, 0, 0, 0, 0, null, false);
			if (t == MxFrameStyle.FrameDecoration.Thick)
				g.drawRect(x0 + dx - frameSize, y0 - dy - frameSize, p.width + 2 * frameSize, p.height + frameSize, f.outline, f.wallColor);
		}
		// The background fills the back wall, which is the front plane moved by (dx, -dy).
		g.drawBackground(x0 + dx, y0 - dy, x0 + dx, y1 - dy, p.width, 0, f.background, MxStandardConstants.Decoration.NONE);
		if (dx != 0 || dy != 0)
		{
			// side wall on the side the depth goes to, and the floor
			int sx = dx > 0 ? x0 : x1;
			g.drawParallel(sx, y0, sx, y1, dx, -dy, null, new MxFillStyleSolid(f.darkColor), 0, 0, 0, 0, 0, 0, null, false);
			g.drawParallel(x0, y1, x1, y1, dx, -dy, null, new MxFillStyleSolid(f.lightColor), 0, 0, 0, 0, 0, 0, null, false);
		}
		// strips between every other pair of ticks
		if (f.isHStripVisible)
			for (int i = 0; i + 1 < y.getTickCount(); i += 2)
			{
				int a = y.getPositionY(y.getTickValue(i)), b = y.getPositionY(y.getTickValue(i + 1));
				g.drawParallel(x0 + dx, Math.min(a, b) - dy, x1 + dx, Math.min(a, b) - dy, 0, Math.abs(b - a), null, new MxFillStyleSolid(f.stripColor), 0, 0, 0, 0, 0, 0, null, false);
			}
		if (f.isVStripVisible)
			for (int i = 0; i + 1 < xAxis.getTickCount(); i += 2)
			{
				int a = xAxis.getPositionX(xAxis.getTickValue(i)), b = xAxis.getPositionX(xAxis.getTickValue(i + 1));
				g.fillRect(Math.min(a, b) + dx, y0 - dy, Math.abs(b - a), p.height, f.stripColor);
			}
		g.setSolidLine(f.gridColor);
		if (f.isHGridVisible)
			for (int i = 0; i < y.getTickCount(); i++)
			{
				int v = y.getPositionY(y.getTickValue(i));
				// A grid line on the back wall and, in 3D, its run across the side wall from the
				// front edge back.
				dash(g, x0 + dx, v - dy, x1 + dx, v - dy, f.dashSize, f.gridColor);
				if (dx != 0 || dy != 0)
					dash(g, dx > 0 ? x0 : x1, v, (dx > 0 ? x0 : x1) + dx, v - dy, f.dashSize, f.gridColor);
			}
		if (f.isVGridVisible)
			for (int i = 0; i < xAxis.getTickCount(); i++)
			{
				int v = xAxis.getPositionX(xAxis.getTickValue(i));
				// A grid line on the back wall and, in 3D, its run across the floor.
				dash(g, v + dx, y0 - dy, v + dx, y1 - dy, f.dashSize, f.gridColor);
				if (dx != 0 || dy != 0)
					dash(g, v, y1, v + dx, y1 - dy, f.dashSize, f.gridColor);
			}
		if (t != MxFrameStyle.FrameDecoration.None)
		{
			g.drawRect(x0 + dx, y0 - dy, p.width, p.height, f.outline);
			if (dx != 0 || dy != 0)
			{
				g.drawLine(x0, y1, x1, y1, f.outline);
				int sx = dx > 0 ? x0 : x1;
				g.drawLine(sx, y0, sx, y1, f.outline);
				g.drawLine(sx, y0, sx + dx, y0 - dy);
				g.drawLine(sx, y1, sx + dx, y1 - dy);
				g.drawLine(dx > 0 ? x1 : x0, y1, (dx > 0 ? x1 : x0) + dx, y1 - dy);
			}
		}
	}

	/** a line dashed in pieces of the given length (0: solid) */
	private static void dash(MxGraphics g, int x0, int y0, int x1, int y1, int size, Color c)
	{
		g.setSolidLine(c);
		double len = Math.sqrt((double) (x1 - x0) * (x1 - x0) + (double) (y1 - y0) * (y1 - y0));
		if (size <= 0 || len <= size)
		{
			g.drawLine(x0, y0, x1, y1);
			return;
		}
		// Example: a length of 20 with size 4 draws 0..4, 8..12 and 16..20.
		for (double d = 0; d < len; d += 2 * size)
		{
			double e = Math.min(len, d + size);
			g.drawLine((int) Math.round(x0 + (x1 - x0) * d / len), (int) Math.round(y0 + (y1 - y0) * d / len),
					(int) Math.round(x0 + (x1 - x0) * e / len), (int) Math.round(y0 + (y1 - y0) * e / len));
		}
	}

	// ---------------------------------------------------------------- elements

	/** the depth offset of a depth row, and the depth of its elements */
	private int zx(Series s)
	{
		// Example: dx = 30 and 3 depth rows put row 2 at 30 * 2 / 3 = 20.
		return dx * s.depthRow / depthRows;
	}

	private int zy(Series s)
	{
		return dy * s.depthRow / depthRows;
	}

	private int ex()
	{
		// An element is 80% as deep as its depth row, e.g. 30 * 8 / 30 = 8 for dx = 30 and 3 rows,
		// which leaves a gap between rows.
		return dx * 8 / (10 * depthRows);
	}

	private int ey()
	{
		return dy * 8 / (10 * depthRows);
	}

	private int columnX(int col)
	{
		double v = xAxis.getLabelValue(col);
		// Integer.MIN_VALUE marks a column with no position; every painter skips such columns.
		return Double.isNaN(v) ? Integer.MIN_VALUE : xAxis.getPositionX(v);
	}

	private NumberFormat numberFormat(Series s)
	{
		return (s.top ? style.topYAxis : s.second ? style.yAxis2 : style.yAxis).labelFormat.getNumberFormat();
	}

	private void interactive(MxGraphics g, int row, int col, NumberFormat nf)
	{
		// Elements drawn between this call and resetInteractive form the clickable area of this
		// cell.
		g.setInteractive(style, model, row, col, nf, style.getTags(model, row, col, nf, "", ""));
	}

	private void paintSeries(MxGraphics g, Series s)
	{
		g.setMorphStyle(style.elements.getMorphAt(s.row).morph);
		int v = s.shape.value();
		if (v == MxElementStyle.Shape.Line || v == MxElementStyle.Shape.Step || v == MxElementStyle.Shape.Curve || v == MxElementStyle.Shape.Area)
			paintLine(g, s);
		else if (isBubble(s.shape))
			paintBubbles(g, s);
		else if (isStock(s.shape))
			paintStocks(g, s);
		else
			paintBars(g, s);
	}

	private int barBase(Series s, int col)
	{
		if (!Double.isNaN(s.from[col]))
			return s.axis.getPositionY(s.from[col]);
		// Unstacked bars start at 0 clamped into the range, e.g. a range of 20..80 gives a base of
		// 20 and -50..-10 gives -10.
		double b = Math.max(s.axis.getRange().min, Math.min(0, s.axis.getRange().max));
		return s.axis.getPositionY(b);
	}

	private void paintBars(MxGraphics g, Series s)
	{
		int slot = xAxis.getSlotSize();
		// Example: a slot of 50 and 3 lanes give a group of 35 pixels and bars 11 wide.
		int group = Math.max(2, slot * 7 / 10), w = Math.max(1, group / s.lanes);
		MxLineStyle ls = style.getLineStyle();
		NumberFormat nf = numberFormat(s);
		int v = s.shape.value();
		for (int c = 0; c < s.to.length; c++)
		{
			int cx = columnX(c);
			if (cx == Integer.MIN_VALUE || Double.isNaN(s.to[c]))
				continue;
			int x = cx - group / 2 + s.lane * w + zx(s);
			// Subtracting zy lifts elements of back rows toward the back wall.
			int y0 = barBase(s, c) - zy(s), y1 = s.axis.getPositionY(s.to[c]) - zy(s);
			MxFillStyle fs = style.getFillStyle(s.row, c);
			interactive(g, s.row, c, nf);
			if (style.elements.drawShadow && !style.is3D)
				g.fillRect(x + 3, Math.min(y0, y1) + 3, w, Math.abs(y1 - y0), MxFillStyle.ShadowColor);
			if (v == MxElementStyle.Shape.Pyramid || v == MxElementStyle.Shape.PyramidCut)
				pyramid(g, s, c, x, w, y0, y1, ls, fs);
			else if (v == MxElementStyle.Shape.Column && style.is3D)
				shape3D(g, new MxCylinder3D(), x + w / 2, w, y0, y1, ls, fs);
			else
				box(g, x, w, y0, y1, ls, fs);
			g.resetInteractive();
			// The label is centred on the bar's front plus half its depth, and it counts as
			// negative when the end lies below the start (or below 0 unstacked).
			dataLabel(g, s.row, c, nf, x + w / 2 + ex() / 2, Math.min(y0, y1) - ey(), Math.max(y0, y1), s.to[c] < (Double.isNaN(s.from[c]) ? 0 : s.from[c]));
		}
	}

	/** a bar: its front, and in 3D its top (or bottom) and its side */
	private void box(MxGraphics g, int x, int w, int y0, int y1, MxLineStyle ls, MxFillStyle fs)
	{
		int top = Math.min(y0, y1), h = Math.abs(y1 - y0), ddx = ex(), ddy = ey();
		if (ddx != 0 || ddy != 0)
		{
			Color c = fs.getFillColor();
			// The side face is drawn at the edge toward which the depth goes.
			int sx = ddx > 0 ? x + w : x;
			g.drawParallel(sx, top, sx, top + h, ddx, -ddy, ls, new MxFillStyleSolid(c.darker()), sx, top + h, sx, top + h, ddx, -ddy, fs, true);
			// The cap goes on the value end: on top when the value is above the base (y1 < y0),
			// otherwise at the bottom.
			int capY = y1 < y0 ? top : top + h;
			g.drawParallel(x, capY, x + w, capY, ddx, -ddy, ls, new MxFillStyleSolid(c.brighter()), x, y0, x + w, y0, ddx, -ddy, fs, true);
		}
		g.drawParallel(x, top, x + w, top, 0, h, ls, fs, x, y0, x + w, y0, 0, 0, fs, true);
	}

	/** a 3D shape from the base y0 to the value end y1 */
	private void shape3D(MxGraphics g, MxShape3D sh, int xc, int w, int y0, int y1, MxLineStyle ls, MxFillStyle fs)
	{
		sh.shapeWidth = w;
		sh.depthX = ex();
		sh.depthY = ey();
		sh.tilt = style.frame.xTilt;
		sh.lineStyle = ls;
		sh.fillStyle = fs;
		sh.backStyle = new MxFillStyleSolid(fs.getFillColor().darker());
		sh.draw(g, xc, y1, y0, true, y1 > y0, false);
	}

	/**
	 * A pyramid ends in its apex at the value; a cut pyramid is a layer of a pyramid whose apex is
	 * the top of its stack (unstacked: the top of the axis range).
	 */
	private void pyramid(MxGraphics g, Series s, int c, int x, int w, int y0, int y1, MxLineStyle ls, MxFillStyle fs)
	{
		boolean cut = s.shape.value() == MxElementStyle.Shape.PyramidCut;
		boolean stacked = !Double.isNaN(s.from[c]);
		// Example: a cut layer stacked 30..60 in a stack topped at 90 narrows toward 90; an
		// unstacked negative cut narrows toward the axis minimum.
		double apexValue = !cut ? s.to[c] : stacked ? s.stackTop[c] : (s.to[c] < 0 ? s.axis.getRange().min : s.axis.getRange().max);
		// Stacked layers share a base at 0, so every layer of a stack lies on one pyramid.
		int yb = stacked ? s.axis.getPositionY(0) - zy(s) : y0;
		int ya = s.axis.getPositionY(apexValue) - zy(s);
		int xc = x + w / 2;
		// the widths at y0 and y1 on the lines from the base to the apex
		int w0 = yb == ya ? 0 : (int) Math.round((double) w * (y0 - ya) / (yb - ya));
		int w1 = yb == ya ? 0 : (int) Math.round((double) w * (y1 - ya) / (yb - ya));
		if (style.is3D && (ex() != 0 || ey() != 0))
		{
			// the layer of the whole cone between the element's rows
			MxConeCut3D cone = new MxConeCut3D();
			// The same example as fractions of the cone from its base: 0.25 and 0.5.
			cone.lBound = yb == ya ? 0 : (float) (yb - y0) / (yb - ya);
			cone.uBound = yb == ya ? 1 : (float) (yb - y1) / (yb - ya);
			shape3D(g, cone, xc, w, y0, y1, ls, fs);
		}
		else
		{
			MxPolygon p = new MxPolygon();
			p.addPoint(xc - w0 / 2, y0);
			p.addPoint(xc + w0 - w0 / 2, y0);
			p.addPoint(xc + w1 - w1 / 2, y1);
			// A top of one pixel or less becomes a single apex point, making a triangle.
			if (w1 > 1)
				p.addPoint(xc - w1 / 2, y1);
			g.drawPolygon(p, ls, fs, xc, y0);
		}
	}

	private void paintLine(MxGraphics g, Series s)
	{
		int v = s.shape.value(), n = 0, cols = s.to.length;
		boolean area = v == MxElementStyle.Shape.Area, step = v == MxElementStyle.Shape.Step;
		// Steps put two points per column.
		int[] xs = new int[cols * 2 + 2], ys = new int[cols * 2 + 2], bs = new int[cols * 2 + 2];
		// Lines and areas run through the middle of the element depth of their row.
		int half = xAxis.getSlotSize() / 2, ox = zx(s) + ex() / 2, oy = zy(s) + ey() / 2;
		for (int c = 0; c < cols; c++)
		{
			int cx = columnX(c);
			if (cx == Integer.MIN_VALUE || Double.isNaN(s.to[c]))
				continue;
			int y = s.axis.getPositionY(s.to[c]) - oy;
			if (step)
			{
				xs[n] = cx - half + ox;
				xs[n + 1] = cx + half + ox;
				ys[n] = ys[n + 1] = y;
				// Each point keeps its own base, so an area's lower edge follows stacked bases.
				bs[n] = bs[n + 1] = barBase(s, c) - oy;
				n += 2;
			}
			else
			{
				xs[n] = cx + ox;
				ys[n] = y;
				bs[n++] = barBase(s, c) - oy;
			}
		}
		if (n == 0)
			return;
		MxLineStyle ls = style.getLineStyle();
		// A line or area has one fill for the whole series, taken from column 0.
		MxFillStyle fs = style.getFillStyle(s.row, 0);
		// An area is as deep as an element, a line half as deep.
		int ddx = area ? ex() : ex() / 2, ddy = area ? ey() : ey() / 2;
		if (area)
		{
			MxPolygon p = new MxPolygon();
			for (int i = 0; i < n; i++)
				p.addPoint(xs[i], ys[i]);
			// The outline runs along the values, then back along the bases.
			for (int i = n - 1; i >= 0; i--)
				p.addPoint(xs[i], bs[i]);
			if (style.elements.drawShadow && !style.is3D)
			{
				p.translate(3, 3);
				g.fillPolygon(p, MxFillStyle.ShadowColor);
				p.translate(-3, -3);
			}
			if (ddx != 0 || ddy != 0)
			{
				MxPolygon top = new MxPolygon(xs, ys, n);
				g.drawPathParallel(top, ddx, -ddy, ls, new MxFillStyleSolid(fs.getFillColor().brighter()));
				// The end face is drawn at the end toward which the depth goes.
				int e = ddx > 0 ? n - 1 : 0;
				g.drawParallel(xs[e], ys[e], xs[e], bs[e], ddx, -ddy, ls, new MxFillStyleSolid(fs.getFillColor().darker()), 0, 0, 0, 0, 0, 0, null, false);
			}
			// The front face is drawn after the top and the end face, so it covers them.
			g.drawPolygon(p, ls, fs, xs[0], bs[0]);
		}
		else
		{
			MxSegment3D seg = v == MxElementStyle.Shape.Curve ? new MxCurve3D() : new MxSegment3D();
			seg.lineStyle = ls;
			seg.fillStyle = fs;
			seg.depthX = ddx;
			seg.depthY = ddy;
			seg.lineWidth = Math.max(1, style.elements.lineWidth);
			if (style.elements.drawShadow && !style.is3D)
			{
				MxSegment3D sh = v == MxElementStyle.Shape.Curve ? new MxCurve3D() : new MxSegment3D();
				sh.fillStyle = new MxFillStyleSolid(MxFillStyle.ShadowColor);
				sh.lineWidth = seg.lineWidth;
				for (int i = 0; i < n; i++)
					sh.draw3D(g, xs[i] + 3, ys[i] + 3);
				sh.close(g);
			}
			for (int i = 0; i < n; i++)
				seg.draw3D(g, xs[i], ys[i]);
			seg.close(g);
		}
		// one interactive spot (and marker and label) per point
		NumberFormat nf = numberFormat(s);
		MxMarkerStyle marker = style.elements.getMarker(s.row);
		int ms = style.elements.markerSize;
		// i walks xs in step with the first pass, which skipped the same columns, so both loops
		// must keep the same skip test.
		for (int c = 0, i = 0; c < cols; c++)
		{
			int cx = columnX(c);
			if (cx == Integer.MIN_VALUE || Double.isNaN(s.to[c]))
				continue;
			// A step's point is the middle of its flat piece.
			int px = step ? (xs[i] + xs[i + 1]) / 2 : xs[i], py = ys[i];
			i += step ? 2 : 1;
			interactive(g, s.row, c, nf);
			// Example: the transparent hit square reaches at least 3 pixels from the point, or the
			// marker size or line width if larger.
			int r = Math.max(3, Math.max(ms, style.elements.lineWidth));
			g.fillRect(px - r, py - r, 2 * r, 2 * r, MxFillStyle.TransparentColor);
			if (ms > 0 && s.shape.supportsMarkers() && marker.type != MxMarkerStyle.Marker.NONE)
				marker.getShape(ms).drawAt(g, px, py, ls, new MxFillStyleSolid(fs.getFillColor()), px, py);
			g.resetInteractive();
			dataLabel(g, s.row, c, nf, px, py - r, py + r, false);
		}
	}

	private void paintBubbles(MxGraphics g, Series s)
	{
		// Sizes come from the row after the value row; the largest absolute size maps to rmax.
		double max = 0;
		for (int c = 0; c < s.to.length; c++)
			if (s.row + 1 < model.getRowCount() && !Double.isNaN(model.valueAt(s.row + 1, c)))
				max = Math.max(max, Math.abs(model.valueAt(s.row + 1, c)));
		// Example: a slot of 40 and a plot 200 high give rmax = min(40, 100) / 2 = 20.
		int rmax = Math.max(2, Math.min(xAxis.getSlotSize(), plot.height / 2) / 2);
		boolean ring = s.shape.value() == MxElementStyle.Shape.Ring;
		MxLineStyle ls = style.getLineStyle();
		NumberFormat nf = numberFormat(s);
		for (int c = 0; c < s.to.length; c++)
		{
			int cx = columnX(c);
			double size = s.row + 1 < model.getRowCount() ? model.valueAt(s.row + 1, c) : Double.NaN;
			if (cx == Integer.MIN_VALUE || Double.isNaN(s.to[c]) || Double.isNaN(size))
				continue;
			// The square root makes the area follow the size, e.g. 25 of a largest 100 gives half
			// of rmax.
			int r = max == 0 ? rmax : (int) Math.round(rmax * Math.sqrt(Math.abs(size) / max));
			int cy = s.axis.getPositionY(s.to[c]);
			MxPieOval o = new MxPieOval();
			o.setOval(cx, cy, r, r);
			MxFillStyle fs = style.getFillStyle(s.row, c);
			interactive(g, s.row, c, nf);
			if (style.elements.drawShadow)
			{
				o.translate(3, 3);
				g.fillOval(o, null, MxFillStyle.SHADOW);
				o.translate(-3, -3);
			}
			if (ring)
			{
				MxPieOval in = new MxPieOval();
				in.setOval(cx, cy, r / 2, r / 2);
				g.fillPie(o, in, 0, 360, null, fs);
				g.fillOval(o, ls, null);
				g.fillOval(in, ls, null);
			}
			else
				g.fillOval(o, ls, fs);
			g.resetInteractive();
			dataLabel(g, s.row, c, nf, cx, cy - r, cy + r, false);
		}
	}

	/**
	 * High-low line with a close tick (right), an open tick (left), or, in the Excel form, the
	 * open-close box: filled when the price fell, empty when it rose.
	 */
	private void paintStocks(MxGraphics g, Series s)
	{
		int v = s.shape.value();
		// Ticks and boxes reach 30% of a slot to each side, at least 2 pixels.
		int half = Math.max(2, xAxis.getSlotSize() * 3 / 10);
		NumberFormat nf = numberFormat(s);
		MxFillStyle fs0 = style.getFillStyle(s.row, 0);
		Color c0 = fs0.getFillColor();
		Color line = style.elements.drawOutline ? (style.elements.outline != null ? style.elements.outline : style.foreground) : c0;
		for (int c = 0; c < s.to.length; c++)
		{
			int cx = columnX(c);
			double[] d = rowValues(s, c);
			// The first row is taken as high and the second as low; without both the column is
			// skipped.
			if (cx == Integer.MIN_VALUE || Double.isNaN(d[0]) || Double.isNaN(d[1]))
				continue;
			int hi = s.axis.getPositionY(d[0]), lo = s.axis.getPositionY(d[1]);
			// Only a four-row series has an open value (its third row); the close is always the
			// last row.
			double open = s.rows == 4 ? d[2] : Double.NaN, close = d[s.rows - 1];
			interactive(g, s.row, c, nf);
			g.fillRect(cx - half, Math.min(hi, lo), 2 * half, Math.abs(lo - hi), MxFillStyle.TransparentColor);
			// The Excel form draws the wick in the outline colour; the others draw everything in
			// the series colour.
			g.drawLine(cx, hi, cx, lo, v == MxElementStyle.Shape.StockHiLoOpenCloseExcel ? line : c0);
			if (v == MxElementStyle.Shape.StockHiLoOpenCloseExcel && !Double.isNaN(open) && !Double.isNaN(close))
			{
				int yo = s.axis.getPositionY(open), yc = s.axis.getPositionY(close);
				// The box is at least 1 pixel high even when open equals close.
				g.drawRect(cx - half, Math.min(yo, yc), 2 * half, Math.max(1, Math.abs(yc - yo)), line, close < open ? c0 : Color.white);
			}
			else
			{
				if (!Double.isNaN(close))
					g.drawRect(cx, s.axis.getPositionY(close) - 1, half, 2, null, c0);
				if (!Double.isNaN(open))
					g.drawRect(cx - half, s.axis.getPositionY(open) - 1, half, 2, null, c0);
			}
			g.resetInteractive();
			dataLabel(g, s.row, c, nf, cx, Math.min(hi, lo), Math.max(hi, lo), false);
		}
	}

	/**
	 * The data label of a cell, centred over the element (top..bottom): above it (below it for a
	 * negative value) or, with the inside placement, in its middle.
	 */
	private void dataLabel(MxGraphics g, int row, int col, NumberFormat nf, int x, int top, int bottom, boolean negative)
	{
		String text = style.getDataLabel(model, row, col, nf);
		if (text == null || text.length() == 0)
			return;
		MxTextRenderer r = style.dataLabels.newTextRenderer();
		g.setFont(style.getDataLabelFont() != null ? style.getDataLabelFont() : font);
		r.setFontMetrics(g.getFontMetrics());
		r.setText(text);
		r.compute();
		int w = r.requiredWidth(), h = r.requiredHeight();
		// Example: a label h pixels high lies 2 pixels above top, 2 pixels below bottom when
		// negative, or centred between them with the inside placement.
		int y = style.dataLabels.placement.isInside() ? (top + bottom - h) / 2 : negative ? bottom + 2 : top - h - 2;
		r.draw(g, x - w / 2, y, style.getDataLabelForeground());
	}
}
