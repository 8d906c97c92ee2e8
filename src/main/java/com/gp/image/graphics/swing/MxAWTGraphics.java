/*
 * Implements the MxGraphics drawing primitives on a bound Graphics2D. Each primitive builds a
 * java.awt.geom shape, fills it with a fill style or paint, strokes it with a colour and, while
 * recording is on, adds its outline as a region for hit testing. A device must be bound through
 * setGraphics, or created with newGraphics(g), before it draws; binding clears the clip stack and
 * the regions and captures the inverse of the current transform. Regions are mapped back through
 * that inverse. setClipRect pushes a clip when given a rectangle and pops the last one when given
 * null.
 */
package com.gp.image.graphics.swing;

import com.gp.api.styles.MxBackgroundStyle;
import com.gp.api.styles.MxStandardConstants;
import com.gp.client.awt.FxFloatPolygon;
import com.gp.client.awt.MxRectangle;
import com.gp.client.chart.pie.MxPieOval;
import com.gp.client.graphics.MxCurveRenderer;
import com.gp.client.graphics.MxFillStyle;
import com.gp.client.graphics.MxFillStyleGradient;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.graphics.MxLineStyle;
import com.gp.image.graphics.general.images.MxImageHeap;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * MxGraphics over a java.awt.Graphics2D. Regions are recorded in the user space that Graphics2D
 * had when it was bound.
 */
public class MxAWTGraphics extends MxGraphics {
	/**
	 * A shared 1-pixel stroke, restored after each stroke so that later draws do not inherit a
	 * wider width.
	 */
	private static final Stroke LINE = new BasicStroke(1f);
	/** Lines are hit within this width. */
	private static final float HIT_WIDTH = 3f;
	/**
	 * The number of linear pieces a gradient fill is split into.
	 */
	private static final int GRADIENT_STEPS = 8;

	private Graphics2D g;
	/** Saved clips with the transform they were taken under. */
	private final ArrayList clips = new ArrayList();
	private MxSwingCurveRenderer curveRenderer;
	/** Undoes the transform g had when it was bound, so regions are in that user space. */
	private AffineTransform baseInverse = new AffineTransform();

	protected MxAWTGraphics() {
	}

	/** A device not bound to any Graphics2D until setGraphics. */
	public static MxAWTGraphics newGraphics() {
		return new MxAWTGraphics();
	}

	public static MxAWTGraphics newGraphics(Graphics g) {
		MxAWTGraphics mxg = new MxAWTGraphics();
		// g must be a Graphics2D, otherwise the cast throws ClassCastException.
		mxg.setGraphics((Graphics2D) g);
		return mxg;
	}

	/**
	 * Binds the device to g and starts a new drawing (the regions are cleared); null unbinds it
	 * and keeps the regions.
	 */
	public void setGraphics(Graphics2D g) {
		this.g = g;
		clips.clear();
		if (g != null) {
			clearRegions();
			try {
				// A transform that can't be inverted falls back to the identity, so regions are
				// then recorded in device space.
				baseInverse = g.getTransform().createInverse();
			} catch (NoninvertibleTransformException e) {
				baseInverse = new AffineTransform();
			}
			// A font set before binding wins over the font of the Graphics; otherwise the device
			// adopts the font of the Graphics.
			if (font == null)
				font = g.getFont();
			else
				g.setFont(font);
		}
	}

	public void setFont(Font font) {
		super.setFont(font);
		if (g != null && font != null)
			g.setFont(font);
	}

	public FontMetrics getFontMetrics() {
		// Needs a bound Graphics2D.
		return g.getFontMetrics(font != null ? font : g.getFont());
	}

	public FontMetrics getFontMetrics(Font font) {
		return g.getFontMetrics(font);
	}

	// ---- painting helpers, also used by the curve renderer

	private void region(Shape s) {
		if (isRecording()) {
			// baseInverse times the current transform maps user-space shapes to device space and
			// back to the space at binding time. If the device was bound under translate(10,0) and
			// then moved by translate(5,0), a rectangle drawn at x=0 is recorded at x=5.
			AffineTransform t = new AffineTransform(baseInverse);
			t.concatenate(g.getTransform());
			addRegion(t.createTransformedShape(s));
		}
	}

	void fill(Shape s, MxFillStyle fs) {
		if (fs == null)
			return;
		// A gradient style ignores fs.color; a plain style with a null colour paints nothing but
		// still records its region.
		if (fs instanceof MxFillStyleGradient)
			fillGradient(s, (MxFillStyleGradient) fs);
		else if (fs.color != null) {
			g.setColor(fs.color);
			g.fill(s);
		}
		region(s);
	}

	void fill(Shape s, Color c) {
		if (c == null)
			return;
		g.setColor(c);
		g.fill(s);
		region(s);
	}

	void stroke(Shape s, Color c, float width) {
		if (c == null)
			return;
		g.setColor(c);
		g.setStroke(width == 1f ? LINE : new BasicStroke(width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		g.draw(s);
		g.setStroke(LINE);
		// The region is the outline stroked at least 3 wide, so a 1-pixel line can be hit up to
		// 1.5 pixels to either side.
		if (isRecording())
			region(new BasicStroke(Math.max(width, HIT_WIDTH)).createStrokedShape(s));
	}

	private void stroke(Shape s, MxLineStyle ls) {
		if (ls != null)
			stroke(s, ls.color, 1f);
	}

	/**
	 * The gradient's colours over the bounds of s, left to right or bottom to top, in linear
	 * pieces of plain GradientPaint (which every Graphics2D, SVG and PDF ones included, knows).
	 * Each piece is filled from its start to the far end, so the next one covers it without seams.
	 */
	private void fillGradient(Shape s, MxFillStyleGradient gf) {
		Rectangle2D b = s.getBounds2D();
		boolean v = gf.isVertical();
		double len = v ? b.getHeight() : b.getWidth();
		// A shape less than 1 pixel long in the gradient direction gets the single colour
		// getGradientColor(0, 1).
		if (len < 1) {
			g.setColor(gf.getGradientColor(0, 1));
			g.fill(s);
			return;
		}
		for (int i = 0; i < GRADIENT_STEPS; i++) {
			// With len 80 and i=2, a=20 and e=30. The horizontal piece is clipped from b.x+20 to
			// the right edge and shades from colour 2/8 at b.x+20 to colour 3/8 at b.x+30. Past
			// that point it keeps the end colour until later pieces paint over it.
			double a = len * i / GRADIENT_STEPS, e = len * (i + 1) / GRADIENT_STEPS;
			Shape piece = s;
			if (i > 0) {
				Area area = new Area(s);
				area.intersect(new Area(v ? new Rectangle2D.Double(b.getX(), b.getY(), b.getWidth(), len - a)
						: new Rectangle2D.Double(b.getX() + a, b.getY(), len - a, b.getHeight())));
				piece = area;
			}
			// Vertical pieces run upward from getMaxY, so the first colour is at the bottom.
			g.setPaint(v ? new GradientPaint((float) b.getX(), (float) (b.getMaxY() - a), gf.getGradientColor(i,
					GRADIENT_STEPS), (float) b.getX(), (float) (b.getMaxY() - e), gf.getGradientColor(i + 1, GRADIENT_STEPS))
					: new GradientPaint((float) (b.getX() + a), (float) b.getY(), gf.getGradientColor(i, GRADIENT_STEPS),
							(float) (b.getX() + e), (float) b.getY(), gf.getGradientColor(i + 1, GRADIENT_STEPS)));
			g.fill(piece);
		}
	}

	private static Ellipse2D ellipse(MxPieOval o) {
		// The bounding box is (cx-a, cy-b), 2a wide and 2b high.
		return new Ellipse2D.Float(o.cx() - o.a(), o.cy() - o.b(), 2 * o.a(), 2 * o.b());
	}

	private static Arc2D arc(MxPieOval o, int start, int sweep, int type) {
		return new Arc2D.Float(o.cx() - o.a(), o.cy() - o.b(), 2 * o.a(), 2 * o.b(), start, sweep, type);
	}

	/**
	 * Uses the first n points; n=0 gives an empty path.
	 */
	private static Path2D path(int[] xs, int[] ys, int n) {
		Path2D p = new Path2D.Float();
		for (int i = 0; i < n; i++)
			if (i == 0)
				p.moveTo(xs[i], ys[i]);
			else
				p.lineTo(xs[i], ys[i]);
		return p;
	}

	// ---- transform and clip

	public void setClipRect(MxRectangle r) {
		if (r != null) {
			// The clip is saved with the transform it was read under. Setting it back under that
			// same transform restores the same device area even after a translate or scale in
			// between, and the current transform is restored afterwards. A null rectangle with an
			// empty stack does nothing.
			clips.add(new Object[] { g.getClip(), g.getTransform() });
			g.clipRect(r.x, r.y, r.width, r.height);
		} else if (!clips.isEmpty()) {
			Object[] saved = (Object[]) clips.remove(clips.size() - 1);
			AffineTransform t = g.getTransform();
			g.setTransform((AffineTransform) saved[1]);
			g.setClip((Shape) saved[0]);
			g.setTransform(t);
		}
	}

	public void translate(int dx, int dy) {
		g.translate(dx, dy);
	}

	public void scale(double sx, double sy) {
		g.scale(sx, sy);
	}

	public void rotate(double radians) {
		g.rotate(radians);
	}

	public void setAntialiasing(boolean on) {
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, on ? RenderingHints.VALUE_ANTIALIAS_ON
				: RenderingHints.VALUE_ANTIALIAS_OFF);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, on ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON
				: RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
	}

	// ---- primitives

	public void drawLine(int x0, int y0, int x1, int y1) {
		// Lines use the lineStyle colour at width 1; a null lineStyle draws nothing.
		stroke(new Line2D.Float(x0, y0, x1, y1), lineStyle);
	}

	public void drawLine(float x0, float y0, float x1, float y1) {
		stroke(new Line2D.Float(x0, y0, x1, y1), lineStyle);
	}

	/** A null colour draws in black. */
	public void drawString(String s, int x, int y, Color color) {
		if (font != null)
			g.setFont(font);
		g.setColor(color == null ? Color.black : color);
		g.drawString(s, x, y);
		if (isRecording()) {
			FontMetrics fm = g.getFontMetrics();
			// The text region spans from the baseline up by the ascent, one font height tall and
			// as wide as the string.
			region(new Rectangle(x, y - fm.getAscent(), fm.stringWidth(s), fm.getHeight()));
		}
	}

	public void drawImage(MxImageHeap.ImageEntry image, int x, int y, int w, int h) {
		g.drawImage(image.getImage(), x, y, w, h, null);
		region(new Rectangle(x, y, w, h));
	}

	public void drawPolyline(int[] xs, int[] ys, int n) {
		stroke(path(xs, ys, n), lineStyle);
	}

	public void fillPolygon(FxFloatPolygon p) {
		Path2D path = new Path2D.Float();
		for (int i = 0; i < p.npoints; i++)
			if (i == 0)
				path.moveTo(p.xpoints[i], p.ypoints[i]);
			else
				path.lineTo(p.xpoints[i], p.ypoints[i]);
		// Closed so that the fill includes the edge from the last point back to the first.
		path.closePath();
		fill(path, fillStyle);
	}

	public void drawPolygon(Polygon p, MxLineStyle ls, MxFillStyle fs, int morphX, int morphY) {
		fill(p, fs);
		stroke(p, ls);
	}

	public void drawOval(int x, int y, int w, int h, int morphX, int morphY) {
		Ellipse2D e = new Ellipse2D.Float(x, y, w, h);
		fill(e, fillStyle);
		stroke(e, lineStyle);
	}

	public void fillOval(MxPieOval oval, MxLineStyle ls, MxFillStyle fs) {
		Ellipse2D e = ellipse(oval);
		fill(e, fs);
		stroke(e, ls);
	}

	public void fillPie(MxPieOval outer, MxPieOval inner, int startDeg, int sweepDeg, MxLineStyle ls, MxFillStyle fs) {
		Shape s;
		if (inner == null)
			s = arc(outer, startDeg, sweepDeg, Arc2D.PIE);
		else {
			// Builds a ring sector: the outer arc runs forward, the inner arc runs back with
			// connect=true, and closing the path joins the ends into one band.
			Path2D p = new Path2D.Float(arc(outer, startDeg, sweepDeg, Arc2D.OPEN));
			p.append(arc(inner, startDeg + sweepDeg, -sweepDeg, Arc2D.OPEN), true);
			p.closePath();
			s = p;
		}
		fill(s, fs);
		stroke(s, ls);
	}

	public void drawArc(MxPieOval oval, int startDeg, int sweepDeg, Color color) {
		stroke(arc(oval, startDeg, sweepDeg, Arc2D.OPEN), color, 1f);
	}

	public void drawBackground(int x0, int y0, int x1, int y1, int dx, int dy, MxBackgroundStyle style,
			MxStandardConstants.Decoration decoration) {
		// A parallelogram: the edge from (x0,y0) to (x1,y1) plus the same edge shifted by (dx,dy).
		Shape area = new Polygon(new int[] { x0, x1, x1 + dx, x0 + dx }, new int[] { y0, y1, y1 + dy, y0 + dy }, 4);
		Rectangle b = area.getBounds();
		// Inside a rounded decoration the corners follow its border, one pixel in.
		if ((decoration == MxStandardConstants.Decoration.ROUNDED || decoration == MxStandardConstants.Decoration.ROUNDSHADOW)
				&& x0 == x1 && dy == 0) {
			// Used only when the area is an axis-aligned rectangle, that is a vertical edge
			// shifted horizontally; the arc diameter is 2*Radius-2.
			int arc = 2 * MxStandardConstants.Decoration.Radius - 2;
			area = new RoundRectangle2D.Float(b.x, b.y, b.width, b.height, arc, arc);
		}
		Color min = style.minColor, max = style.maxColor;
		Paint p = null;
		// Any other type leaves p null, so nothing is painted but the region is still recorded.
		switch (style.type.value()) {
		case MxBackgroundStyle.BackgroundPaint.Solid:
			p = min;
			break;
		case MxBackgroundStyle.BackgroundPaint.Horizontal: // left to right
			p = new GradientPaint(b.x, b.y, min, b.x + b.width, b.y, max);
			break;
		case MxBackgroundStyle.BackgroundPaint.Vertical: // top to bottom
			p = new GradientPaint(b.x, b.y, min, b.x, b.y + b.height, max);
			break;
		case MxBackgroundStyle.BackgroundPaint.Diagonal: // top left to bottom right
			p = new GradientPaint(b.x, b.y, min, b.x + b.width, b.y + b.height, max);
			break;
		case MxBackgroundStyle.BackgroundPaint.AntiDiagonal: // bottom left to top right
			p = new GradientPaint(b.x, b.y + b.height, min, b.x + b.width, b.y, max);
			break;
		}
		if (p != null) {
			g.setPaint(p);
			g.fill(area);
		}
		region(area);
		if (style.imageLocation == null || !style.imageLocation.isDefined())
			return;
		Image image;
		try {
			image = MxImageHeap.getImageEntry(style.imageLocation.toString()).getImage();
		} catch (FileNotFoundException e) {
			// When the image is missing or unreadable, the background is drawn without it.
			return;
		}
		// The image keeps its size and sits centred or in a corner, or fills the whole area.
		int w = image.getWidth(null), h = image.getHeight(null);
		int x = b.x, y = b.y;
		switch (style.imagePlacement.value()) {
		case MxBackgroundStyle.BackgroundImage.Center:
			x += (b.width - w) / 2;
			y += (b.height - h) / 2;
			break;
		case MxBackgroundStyle.BackgroundImage.Stretch:
			w = b.width;
			h = b.height;
			break;
		case MxBackgroundStyle.BackgroundImage.TopRight:
			x += b.width - w;
			break;
		case MxBackgroundStyle.BackgroundImage.BottomLeft:
			y += b.height - h;
			break;
		case MxBackgroundStyle.BackgroundImage.BottomRight:
			x += b.width - w;
			y += b.height - h;
			break;
		}
		Shape clip = g.getClip();
		// Clipping to the area cuts off image parts outside the shape, such as rounded corners;
		// the previous clip is put back afterwards.
		g.clip(area);
		g.drawImage(image, x, y, w, h, null);
		g.setClip(clip);
	}

	public void drawThickCurve(int[] xs, int[] ys, int n, int width, int dx, int dy) {
		Shape curve = MxCurveRenderer.getCurve(new Polygon(xs, ys, n), false);
		if (dx == 0 && dy == 0) {
			// With no offset the curve is stroked thick in the fill colour, falling back to the
			// line colour; when both styles are null nothing is drawn.
			Color c = fillStyle != null ? fillStyle.getFillColor() : lineStyle != null ? lineStyle.color : null;
			stroke(curve, c, Math.max(1, width));
			return;
		}
		int[] bx = new int[n], by = new int[n];
		for (int i = 0; i < n; i++) {
			// The offset copy is reversed so that appending it links the last point to its own
			// offset, and the band closes as a single loop.
			bx[i] = xs[n - 1 - i] + dx;
			by[i] = ys[n - 1 - i] + dy;
		}
		Path2D band = new Path2D.Float(curve);
		band.append(MxCurveRenderer.getCurve(new Polygon(bx, by, n), false), true);
		band.closePath();
		fill(band, fillStyle);
		stroke(band, lineStyle);
	}

	public MxCurveRenderer getCurveRenderer() {
		// Created on first use and reused after that.
		if (curveRenderer == null)
			curveRenderer = new MxSwingCurveRenderer(this);
		return curveRenderer;
	}
}
