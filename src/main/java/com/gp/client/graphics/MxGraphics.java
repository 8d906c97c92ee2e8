package com.gp.client.graphics;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.MxBackgroundStyle;
import com.gp.api.styles.MxMorphStyle;
import com.gp.api.styles.MxStandardConstants;
import com.gp.api.styles.MxWidgetStyle;
import com.gp.api.styles.chart.MxChartStyle;
import com.gp.client.awt.FxFloatPolygon;
import com.gp.client.awt.MxPolygon;
import com.gp.client.awt.MxRectangle;
import com.gp.client.chart.pie.MxPieOval;
import com.gp.image.graphics.general.images.MxImageHeap;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Polygon;
import java.awt.Shape;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Device-independent drawing surface. It keeps the font, the shared and current line and fill
 * styles, the morph style and the interactive element; the device subclass draws the primitives
 * and reports what it paints through {@link #addRegion(Shape)}.
 */
public abstract class MxGraphics {

	/**
	 * An area drawn for a data element or a link, in device coordinates.
	 */
	public static class Region {
		public final Shape shape;
		public final String tags, action, target;
		public final int row, col;
		public final MxChartModel model;

		public Region(Shape shape, String tags, String action, String target, int row, int col, MxChartModel model) {
			this.shape = shape;
			this.tags = tags;
			this.action = action;
			this.target = target;
			this.row = row;
			this.col = col;
			this.model = model;
		}
	}

	protected Font font;
	protected MxLineStyle lineStyle;
	protected MxFillStyle fillStyle;
	/**
	 * solidLine and solidFill are changed in place by setSolidLine and setSolidFill. A reference
	 * taken earlier through a getter sees the new colour.
	 */
	private final MxLineStyle solidLine = new MxLineStyle(Color.black);
	private final MxFillStyleSolid solidFill = new MxFillStyleSolid(Color.black);
	private final MxFillStyleGradient3 gradientFill = new MxFillStyleGradient3();
	/**
	 * Reused by line() and fill(): each style is overwritten by the next call of the same helper.
	 * Line and fill use separate objects, so one call may take both.
	 */
	private final MxLineStyle tmpLine = new MxLineStyle();
	private final MxFillStyleSolid tmpFill = new MxFillStyleSolid();
	private MxMorphStyle.MorphStyle morphStyle = MxMorphStyle.MorphStyle.NONE;

	/**
	 * Holds Region objects in drawing order.
	 */
	private final List regions = new ArrayList();
	private boolean interactive;
	private String tags, action, target, userAction, userTarget;
	/**
	 * -1 means no current data element.
	 */
	private int row = -1, col = -1;
	private MxChartModel model;

	protected MxGraphics() {
		// Drawing starts with a black solid outline and no fill.
		lineStyle = solidLine;
	}

	// ---- state

	public void setFont(Font font) {
		this.font = font;
	}

	public Font getFont() {
		return font;
	}

	public abstract FontMetrics getFontMetrics();

	public abstract FontMetrics getFontMetrics(Font font);

	/** The shared solid line; callers change its colour in place. */
	public MxLineStyle getSolidLine() {
		return solidLine;
	}

	/** Sets the shared solid line's colour and makes it the current line. */
	public void setSolidLine(Color color) {
		solidLine.color = color;
		lineStyle = solidLine;
	}

	public MxFillStyleSolid getSolidFill() {
		return solidFill;
	}

	/** Sets the shared solid fill's colour and makes it the current fill. */
	public void setSolidFill(Color color) {
		solidFill.color = color;
		fillStyle = solidFill;
	}

	public MxFillStyleGradient3 getGradientFill() {
		return gradientFill;
	}

	/** The current outline; null draws none. */
	public void setLineStyle(MxLineStyle lineStyle) {
		this.lineStyle = lineStyle;
	}

	/** The current fill; null fills nothing. */
	public void setFillStyle(MxFillStyle fillStyle) {
		this.fillStyle = fillStyle;
	}

	public MxMorphStyle.MorphStyle getMorphStyle() {
		return morphStyle;
	}

	/** Animation mode; static devices draw the final shapes regardless. */
	public void setMorphStyle(MxMorphStyle.MorphStyle morphStyle) {
		this.morphStyle = morphStyle;
	}

	// ---- interaction

	/**
	 * Makes the data element (row, col) current: everything drawn until resetInteractive()
	 * becomes its region, with the tooltip text tags and the style's user action and target.
	 */
	public void setInteractive(MxWidgetStyle style, MxChartModel model, int row, int col, NumberFormat nf, String tags) {
		this.interactive = true;
		this.model = model;
		this.row = row;
		this.col = col;
		this.tags = tags;
		// Only chart styles supply an action and target. Others clear them, so a previous
		// element's link does not carry over.
		if (style instanceof MxChartStyle) {
			action = ((MxChartStyle) style).getUserAction(model, row, col, nf);
			target = ((MxChartStyle) style).getUserTarget(model, row, col);
		} else
			action = target = null;
	}

	public void resetInteractive() {
		interactive = false;
		model = null;
		row = col = -1;
		tags = action = target = null;
	}

	/**
	 * While action is not null, everything drawn is a link area with this action and target.
	 */
	public void setUserAction(String action, String target) {
		userAction = action;
		// The target is dropped together with the action so none lingers.
		userTarget = action == null ? null : target;
	}

	/**
	 * Called once per paint before the chart with the widget style that styles the popups; the
	 * tip manager reads that style from the widget itself, so static devices keep nothing here.
	 */
	public void createPopup(MxWidgetStyle style) {
	}

	/** Ends the drawing of one element; devices that group output may flush here. */
	public void commit() {
	}

	/**
	 * The last recorded region that contains the device point, or null.
	 */
	public Region getRegionAt(int x, int y) {
		// Searches from the end, so the last drawn region wins over the regions it covers.
		for (int i = regions.size() - 1; i >= 0; i--) {
			Region r = (Region) regions.get(i);
			if (r.shape.contains(x, y))
				return r;
		}
		return null;
	}

	public void clearRegions() {
		regions.clear();
	}

	/** True while drawing belongs to an interactive element or a link. */
	protected boolean isRecording() {
		return interactive || userAction != null;
	}

	/**
	 * Records a drawn shape, given in device coordinates, when an element or link is active.
	 */
	protected void addRegion(Shape deviceShape) {
		// A link action wins over the element's own action. The element's tags are kept only while
		// an element is interactive, with row, col and model as currently set (-1 and null
		// otherwise).
		if (userAction != null)
			regions.add(new Region(deviceShape, interactive ? tags : null, userAction, userTarget, row, col, model));
		else if (interactive)
			regions.add(new Region(deviceShape, tags, action, target, row, col, model));
	}

	// ---- transform and clip

	/** Intersects the clip with r; null restores the clip from before the matching call. */
	public abstract void setClipRect(MxRectangle r);

	public abstract void translate(int dx, int dy);

	public abstract void scale(double sx, double sy);

	public abstract void rotate(double radians);

	public abstract void setAntialiasing(boolean on);

	// ---- primitives drawn by the device

	/** Line in the current line style. */
	public abstract void drawLine(int x0, int y0, int x1, int y1);

	public abstract void drawLine(float x0, float y0, float x1, float y1);

	/** Text with y at the baseline, in the current font. */
	public abstract void drawString(String s, int x, int y, Color color);

	/** The image stretched to the box. */
	public abstract void drawImage(MxImageHeap.ImageEntry image, int x, int y, int w, int h);

	public abstract void drawPolyline(int[] xs, int[] ys, int n);

	/** Fills in the current fill style. */
	public abstract void fillPolygon(FxFloatPolygon p);

	/**
	 * Fills p (solid, gradient or shadow), then outlines it; either style may be null. The morph
	 * point is the anchor an animation grows the shape from.
	 */
	public abstract void drawPolygon(Polygon p, MxLineStyle ls, MxFillStyle fs, int morphX, int morphY);

	/** Oval in the current line and fill styles. */
	public abstract void drawOval(int x, int y, int w, int h, int morphX, int morphY);

	public abstract void fillOval(MxPieOval oval, MxLineStyle ls, MxFillStyle fs);

	/**
	 * Sector of the ring between outer and inner (a pie sector when inner is null), from startDeg
	 * over sweepDeg (negative runs clockwise), counter-clockwise from 3 o'clock.
	 */
	public abstract void fillPie(MxPieOval outer, MxPieOval inner, int startDeg, int sweepDeg, MxLineStyle ls,
			MxFillStyle fs);

	public abstract void drawArc(MxPieOval oval, int startDeg, int sweepDeg, Color color);

	/**
	 * Fills the parallelogram (x0,y0), (x1,y1), (x1+dx,y1+dy), (x0+dx,y0+dy) as the background
	 * style says: colour, gradient, nothing, then the image.
	 */
	public abstract void drawBackground(int x0, int y0, int x1, int y1, int dx, int dy, MxBackgroundStyle style,
			MxStandardConstants.Decoration decoration);

	/**
	 * A smooth line through the points, width wide; with a depth offset (dx, dy) the band between
	 * the curve and its shifted copy.
	 */
	public abstract void drawThickCurve(int[] xs, int[] ys, int n, int width, int dx, int dy);

	public abstract MxCurveRenderer getCurveRenderer();

	// ---- helpers built from the primitives

	private MxLineStyle line(Color c) {
		// A null colour gives a null style, which draws nothing.
		if (c == null)
			return null;
		tmpLine.color = c;
		return tmpLine;
	}

	private MxFillStyle fill(Color c) {
		if (c == null)
			return null;
		tmpFill.color = c;
		return tmpFill;
	}

	private static Polygon rect(int x, int y, int w, int h) {
		// Corners go from the top-left, right, down, then left in device coordinates.
		return new Polygon(new int[] { x, x + w, x + w, x }, new int[] { y, y, y + h, y + h }, 4);
	}

	/** Makes c the current line and draws the line. */
	public void drawLine(int x0, int y0, int x1, int y1, Color c) {
		// Replaces the current line style, so later drawLine calls without a colour also use c.
		setSolidLine(c);
		drawLine(x0, y0, x1, y1);
	}

	public void drawRect(int x, int y, int w, int h, Color line) {
		drawRect(x, y, w, h, line, null);
	}

	/** Either colour may be null. */
	public void drawRect(int x, int y, int w, int h, Color line, Color fill) {
		// The morph anchor is the bottom-left corner.
		drawPolygon(rect(x, y, w, h), line(line), fill(fill), x, y + h);
	}

	/** A fully transparent fill still marks the area of the interactive element. */
	public void fillRect(int x, int y, int w, int h, Color fill) {
		// A null colour draws nothing and records no fill.
		drawPolygon(rect(x, y, w, h), null, fill(fill), x, y + h);
	}

	public void drawRectangle(int x, int y, int w, int h, MxLineStyle ls, MxFillStyle fs) {
		drawPolygon(rect(x, y, w, h), ls, fs, x, y + h);
	}

	/** Makes c the current line and draws the polyline. */
	public void drawPolyline(int[] xs, int[] ys, int n, Color c) {
		setSolidLine(c);
		drawPolyline(xs, ys, n);
	}

	public void fillPolygon(int[] xs, int[] ys, int n, Color c) {
		drawPolygon(new Polygon(xs, ys, n), null, fill(c), 0, 0);
	}

	public void fillPolygon(Polygon p, Color c) {
		drawPolygon(p, null, fill(c), 0, 0);
	}

	public void drawPolygon(Polygon p, Color c) {
		drawPolygon(p, line(c), null, 0, 0);
	}

	public void drawPolygon(Polygon p, MxLineStyle ls, MxFillStyle fs) {
		drawPolygon(p, ls, fs, 0, 0);
	}

	public void fillOval(MxPieOval oval, Color line, Color fill) {
		fillOval(oval, line(line), fill(fill));
	}

	/**
	 * The parallelogram (x0,y0), (x1,y1), (x1+dx,y1+dy), (x0+dx,y0+dy). The second group is the
	 * shape an animation starts from; static devices draw the final shape only.
	 */
	public void drawParallel(int x0, int y0, int x1, int y1, int dx, int dy, MxLineStyle ls, MxFillStyle fs, int mx0,
			int my0, int mx1, int my1, int mdx, int mdy, MxFillStyle mfs, boolean grow) {
		// Only the first group reaches the device, and it is the morph anchor.
		drawPolygon(new Polygon(new int[] { x0, x1, x1 + dx, x0 + dx }, new int[] { y0, y1, y1 + dy, y0 + dy }, 4), ls, fs,
				mx0, my0);
	}

	/**
	 * The quad of four points; the second quad is the shape an animation starts from.
	 */
	public void drawBounded(int x0, int y0, int x1, int y1, int x2, int y2, int x3, int y3, MxLineStyle ls,
			MxFillStyle fs, int mx0, int my0, int mx1, int my1, int mx2, int my2, int mx3, int my3, MxFillStyle mfs,
			boolean grow) {
		drawPolygon(new Polygon(new int[] { x0, x1, x2, x3 }, new int[] { y0, y1, y2, y3 }, 4), ls, fs, mx0, my0);
	}

	/** The area between two open paths: lower, then upper reversed. */
	public void drawPathBounded(MxPolygon lower, MxPolygon upper, MxLineStyle ls, MxFillStyle fs) {
		// Lower forward, then upper backward, so the outline does not cross itself. Two paths of n
		// points give 2n vertices.
		Polygon p = new Polygon();
		for (int i = 0; i < lower.npoints; i++)
			p.addPoint(lower.xpoints[i], lower.ypoints[i]);
		for (int i = upper.npoints - 1; i >= 0; i--)
			p.addPoint(upper.xpoints[i], upper.ypoints[i]);
		drawPolygon(p, ls, fs, 0, 0);
	}

	/** The band between path and path shifted by (dx, dy). */
	public void drawPathParallel(MxPolygon path, int dx, int dy, MxLineStyle ls, MxFillStyle fs) {
		Polygon p = new Polygon();
		for (int i = 0; i < path.npoints; i++)
			p.addPoint(path.xpoints[i], path.ypoints[i]);
		// Going back along the shifted copy closes the band.
		for (int i = path.npoints - 1; i >= 0; i--)
			p.addPoint(path.xpoints[i] + dx, path.ypoints[i] + dy);
		drawPolygon(p, ls, fs, 0, 0);
	}

	/** The fan from the vertex over the path. */
	public void drawPathVertex(int vx, int vy, MxPolygon path, MxLineStyle ls, MxFillStyle fs) {
		Polygon p = new Polygon();
		// The vertex comes first and is also the morph anchor.
		p.addPoint(vx, vy);
		for (int i = 0; i < path.npoints; i++)
			p.addPoint(path.xpoints[i], path.ypoints[i]);
		drawPolygon(p, ls, fs, vx, vy);
	}
}
