package com.gp.client.graphics;

import java.awt.Color;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * Builds a path of lines and smooth curves; the device subclass fills and strokes it.
 */
public abstract class MxCurveRenderer {
	protected final GeneralPath path = new GeneralPath();
	protected Color lineColor;
	protected Color fillColor;
	protected MxFillStyle fillStyle;
	protected int width = 1;

	/**
	 * A spline through the points of p, built like MxPolycurve's path.
	 */
	public static Shape getCurve(Polygon p, boolean closed) {
		GeneralPath gp = new GeneralPath();
		if (p.npoints > 0) {
			// An empty polygon gives an empty path.
			gp.moveTo(p.xpoints[0], p.ypoints[0]);
			curve(gp, p.xpoints, p.ypoints, p.npoints, closed);
			if (closed)
				gp.closePath();
		}
		return gp;
	}

	/**
	 * Appends cubic segments from point 0 through every point, back to point 0 when closed. The
	 * path must already be at point 0.
	 */
	private static void curve(GeneralPath gp, int[] xs, int[] ys, int n, boolean closed) {
		// Fewer than 3 points are joined by straight lines; 0 or 1 points append nothing.
		if (n < 3) {
			for (int i = 1; i < n; i++)
				gp.lineTo(xs[i], ys[i]);
			return;
		}
		float[] dx = thomas(xs, n, closed), dy = thomas(ys, n, closed);
		// An open path has n - 1 segments; a closed one adds a segment from the last point back to
		// point 0 through j.
		int m = closed ? n : n - 1;
		for (int i = 0; i < m; i++) {
			int j = (i + 1) % n;
			// Bezier control points lie a third of each tangent away from the points.
			gp.curveTo(xs[i] + dx[i] / 3, ys[i] + dy[i] / 3, xs[j] - dx[j] / 3, ys[j] - dy[j] / 3, xs[j], ys[j]);
		}
	}

	/**
	 * Tangents of the natural cubic spline through values[0..n-1] (periodic when closed): solves
	 * D[i-1] + 4 D[i] + D[i+1] = 3 (v[i+1] - v[i-1]), with 2 D[0] + D[1] = 3 (v[1] - v[0]) and
	 * D[n-2] + 2 D[n-1] = 3 (v[n-1] - v[n-2]) at the open ends.
	 */
	public static float[] thomas(int[] values, int n, boolean closed) {
		float[] d = new float[n];
		// 0 or 1 values give no tangents to solve for, so zeros are returned.
		if (n < 2)
			return d;
		// The cyclic system needs at least 3 points, so 2 points are treated as open.
		if (closed && n < 3)
			closed = false;
		float[] b = new float[n], r = new float[n];
		for (int i = 0; i < n; i++) {
			b[i] = 4;
			// At the open ends the missing neighbour repeats the end value, so r[0] = 3 (v[1] -
			// v[0]), which matches the end equations once b[0] and b[n-1] are 2.
			int prev = i > 0 ? values[i - 1] : closed ? values[n - 1] : values[0];
			int next = i < n - 1 ? values[i + 1] : closed ? values[0] : values[n - 1];
			r[i] = 3f * (next - prev);
		}
		if (!closed) {
			b[0] = b[n - 1] = 2;
			return solve(b, r, n);
		}
		// Cyclic system by Sherman-Morrison: corners of 1 are moved into u v^T with u = (g, 0..0,
		// 1) and v = (1, 0..0, 1/g).
		float g = -b[0];
		b[0] -= g;
		b[n - 1] -= 1f / g;
		float[] x = solve(b, r, n);
		float[] u = new float[n];
		u[0] = g;
		u[n - 1] = 1;
		float[] z = solve(b, u, n);
		// f = (v . x) / (1 + v . z) with the v above.
		float f = (x[0] + x[n - 1] / g) / (1 + z[0] + z[n - 1] / g);
		for (int i = 0; i < n; i++)
			d[i] = x[i] - f * z[i];
		return d;
	}

	/** Thomas algorithm for diagonal b and sub- and super-diagonals of 1. */
	private static float[] solve(float[] b, float[] r, int n) {
		float[] c = new float[n], x = new float[n];
		c[0] = 1 / b[0];
		x[0] = r[0] / b[0];
		for (int i = 1; i < n; i++) {
			// The diagonals are at least 2 against off-diagonals of 1, so m stays positive and the
			// solve needs no pivoting.
			float m = b[i] - c[i - 1];
			c[i] = 1 / m;
			x[i] = (r[i] - x[i - 1]) / m;
		}
		for (int i = n - 2; i >= 0; i--)
			x[i] -= c[i] * x[i + 1];
		return x;
	}

	/**
	 * Starts a new path; a null colour leaves that part undrawn.
	 */
	public void init(Color line, Color fill, int width) {
		// Drops the previous path so it is not drawn again.
		path.reset();
		lineColor = line;
		fillColor = fill;
		// Cleared here because the MxFillStyle overload sets it only after calling this method.
		fillStyle = null;
		this.width = width;
	}

	public void init(Color line, MxFillStyle fill, int width) {
		init(line, fill == null ? null : fill.getFillColor(), width);
		// Must come after the call above, which clears it.
		fillStyle = fill;
	}

	public void moveTo(int x, int y) {
		path.moveTo(x, y);
	}

	/** Line to an absolute point. */
	public void line(int x, int y) {
		path.lineTo(x, y);
	}

	/** Line by a step relative to the current point. */
	public void lineTo(int dx, int dy) {
		// Needs a current point: before any moveTo, getCurrentPoint returns null.
		Point2D p = path.getCurrentPoint();
		path.lineTo(p.getX() + dx, p.getY() + dy);
	}

	/**
	 * Appends a smooth curve through the points, joined to the current point by a line.
	 */
	public void followCurve(int[] xs, int[] ys, int n, boolean closed) {
		if (n == 0)
			return;
		Point2D p = path.getCurrentPoint();
		// With no current point the curve starts a new subpath. A joining line is added only when
		// the first point differs from the current one.
		if (p == null)
			path.moveTo(xs[0], ys[0]);
		else if (p.getX() != xs[0] || p.getY() != ys[0])
			path.lineTo(xs[0], ys[0]);
		// curve expects the path to be at point 0, which the lines above ensure.
		curve(path, xs, ys, n, closed);
	}

	public void close() {
		path.closePath();
	}

	/** Fills, then strokes the path. */
	public abstract void draw();

	/** Anchor that an animation grows the path from; static devices draw the final path. */
	public void setMorphPoint(int x, int y) {
	}
}
