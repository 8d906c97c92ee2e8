/*
 * Wraps an MxPolygon of vertices as a java.awt.Shape made of a smooth curve through them. The
 * GeneralPath is built lazily: each editing method clears it through resetPath, and each Shape
 * query calls checkPath, which rebuilds it from cubic segments whose tangents come from
 * MxCurveRenderer.thomas. onBorder walks the built path one segment at a time and tests the point
 * against each line or cubic; the cubic test solves one cubic per axis with solve. Vertex hit
 * tests compare raw vertex coordinates within about 2 pixels.
 */
package com.gp.client.awt;

import com.gp.client.graphics.MxCurveRenderer;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Defines PolyCurve
 */
public class MxPolycurve implements Shape
{
  /**
   * Handed out by getVertices; changes made through that reference do not clear the cached path.
   */
  private final MxPolygon polygon;
  /**
   * Cached curve; null means it must be rebuilt, which checkPath does before each use.
   */
  private GeneralPath path;
  private boolean isClosed = false;

  public MxPolycurve(MxPolygon polygon)
  {
    this.polygon = polygon;
  }

  public MxPolycurve()
  {
    this.polygon = new MxPolygon();
  }

  public void reset()
  {
    polygon.reset();
    resetPath();
  }

  public void setPoints(int[] pointsX, int[] pointsY, int numPoints)
  {
    // The arrays are used as given, so numPoints must not exceed their length.
    polygon.xpoints = pointsX;
    polygon.ypoints = pointsY;
    polygon.npoints = numPoints;
    resetPath();
  }

  public void addPoint(int x, int y)
  {
    polygon.append(x, y);
    resetPath();
  }

  public int numPoints()
  {
    return polygon.npoints;
  }

  public void setPoint(int i, int x, int y)
  {
    // i is not range-checked here and must index the arrays.
    resetPath();
    polygon.xpoints[i] = x;
    polygon.ypoints[i] = y;
  }

  public void delPoint(int i)
  {
    // Out-of-range indexes are ignored.
    if (i < 0 || i >= polygon.npoints) return;
    resetPath();

    // Shifts the later vertices down one place; removing the last one needs only the decrement.
    if (i < polygon.npoints - 1)
    {
      System.arraycopy(polygon.xpoints, i + 1, polygon.xpoints, i, polygon.npoints - i - 1);
      System.arraycopy(polygon.ypoints, i + 1, polygon.ypoints, i, polygon.npoints - i - 1);
    }

    polygon.npoints--;
  }

  public MxPolygon getVertices()
  {
    return polygon;
  }

  public int indexOfVertex(int px, int py)
  {
    for (int i = 0; i < polygon.npoints; i++)
    {
      // Matches within 1 in each axis (strictly under 2) and returns the first such index, or -1.
      if (Math.abs(polygon.xpoints[i] - px) < 2 && Math.abs(polygon.ypoints[i] - py) < 2)
      {
        return i;
      }
    }
    return -1;
  }


  public void setClosed(boolean value)
  {
    isClosed = value;
    // An existing path is rebuilt at once to include or drop the closing segment; a null path gets
    // the flag when it is next built.
    if (path != null)
      buildPath();
  }

  private void checkPath()
  {
    if (path == null) buildPath();
  }

  private void buildPath()
  {
    // Reuses the path object when there is one.
    if (path == null)
      path = new GeneralPath();
    else
      path.reset();

    // Zero or one vertex leaves an empty path.
    if (polygon.npoints <= 1) return;

    path.moveTo(polygon.xpoints[0], polygon.ypoints[0]);

    if (polygon.npoints == 2)
    {
      path.lineTo(polygon.xpoints[1], polygon.ypoints[1]);
    }
    else
    {
      // thomas gives one tangent value per vertex and axis; each Bezier control point sits a third
      // of a tangent after the start or before the end, e.g. x1 0, x2 9, tangents 3 and 6 give xc1
      // 1 and xc2 7.
      float[] distxc = MxCurveRenderer.thomas(polygon.xpoints, polygon.npoints, false);
      float[] distyc = MxCurveRenderer.thomas(polygon.ypoints, polygon.npoints, false);
      float x2 = polygon.xpoints[0];
      float y2 = polygon.ypoints[0];

      for (int i = 0; i < polygon.npoints - 1; i++)
      {
        float x1 = x2;
        x2 = polygon.xpoints[i + 1];
        float y1 = y2;
        y2 = polygon.ypoints[i + 1];
        float xc1 = x1 + distxc[i] / 3;
        float yc1 = y1 + distyc[i] / 3;
        float xc2 = x2 - distxc[i + 1] / 3;
        float yc2 = y2 - distyc[i + 1] / 3;
        path.curveTo(xc1, yc1, xc2, yc2, x2, y2);
      }
      //closed curve - last point is to the first
      if (isClosed)
      {
        // The closing segment runs from the last vertex back to the first, using the tangents at
        // those two vertices.
        float xc1 = x2 + distxc[polygon.npoints - 1] / 3;
        float yc1 = y2 + distyc[polygon.npoints - 1] / 3;
        float xc2 = polygon.xpoints[0] - distxc[0] / 3;
        float yc2 = polygon.ypoints[0] - distyc[0] / 3;
        path.curveTo(xc1, yc1, xc2, yc2, polygon.xpoints[0], polygon.ypoints[0]);
      }
    }//npoints>2
  }

  private void resetPath()
  {
    path = null;
  }

  public boolean contains(double x, double y)
  {
    // Each Shape method builds the path first if needed and then delegates to GeneralPath.
    checkPath();
    return path.contains(x, y);
  }

  public boolean contains(double x, double y, double w, double h)
  {
    checkPath();
    return path.contains(x, y, w, h);
  }

  public boolean intersects(double x, double y, double w, double h)
  {
    checkPath();
    return path.intersects(x, y, w, h);
  }

  public Rectangle getBounds()
  {
    checkPath();
    return path.getBounds();
  }

  public boolean contains(Point2D p)
  {
    checkPath();
    return path.contains(p);
  }

  public Rectangle2D getBounds2D()
  {
    checkPath();
    return path.getBounds2D();
  }

  public boolean contains(Rectangle2D r)
  {
    checkPath();
    return path.contains(r);
  }

  public boolean intersects(Rectangle2D r)
  {
    checkPath();
    return path.intersects(r);
  }

  public PathIterator getPathIterator(AffineTransform at)
  {
    checkPath();
    return path.getPathIterator(at);
  }

  public PathIterator getPathIterator(AffineTransform at, double flatness)
  {
    checkPath();
    return path.getPathIterator(at, flatness);
  }

  public boolean onBorder(float x, float y)
  {
    float xs, ys;
    xs = ys = 0;
    // Six floats hold the largest segment, a cubic with two control points and an end point.
    float[] xy = new float[6];
    PathIterator pi = getPathIterator(null);
    // xs/ys track the current point, so each segment is tested from its start; the first segment
    // hit returns true.
    while (!pi.isDone())
    {
      int type = pi.currentSegment(xy);
      switch (type)
      {
        case PathIterator.SEG_MOVETO:
          xs = xy[0];
          ys = xy[1];
          break;
        case PathIterator.SEG_LINETO:
          if (onLine(xs, ys, xy[0], xy[1], x, y)) return true;
          xs = xy[0];
          ys = xy[1];
          break;
        case PathIterator.SEG_QUADTO:
          if (onQuad(xs, ys, xy[0], xy[1], xy[2], xy[3], x, y)) return true;
          xs = xy[2];
          ys = xy[3];
          break;
        case PathIterator.SEG_CUBICTO:
          if (onCurve(xs, ys, xy[0], xy[1], xy[2], xy[3], xy[4], xy[5], x, y)) return true;
          xs = xy[4];
          ys = xy[5];
          break;
      }
      pi.next();
    }
    return false;
  }

  private boolean onCurve(float x1, float y1,
                          float x2, float y2,
                          float x3, float y3,
                          float x4, float y4,
                          float x, float y)
  {
    // NaN from getParameter means no curve parameter matched the point.
    float t = getParameter(x1, y1, x2, y2, x3, y3, x4, y4, x, y);
    return !Float.isNaN(t);
  }

  public boolean isVertex(int x, int y)
  {
    for (int i = 0; i < polygon.npoints; i++)
    {
      if (Math.abs(polygon.xpoints[i] - x) > 2 || Math.abs(polygon.ypoints[i] - y) > 2)
        continue;
      return true;
    }

    return false;
  }

  private float getParameter(float x1, float y1,
                             float x2, float y2,
                             float x3, float y3,
                             float x4, float y4,
                             float x, float y)
  {
    /*
      c + bt + at^2 + t^3= 0; 
      dx = cx + bxt + axt^2 + rxt^3
      dy = cy + byt + ayt^2 + ryt^3
      dx = x2-x1;dy=y2-y1;
      cx = x-x1 ;cy = y - y1;
      bx = 3*dxC1-3*dxC2+dxC3;by = 3*dyC1-3*dyC2+dyC3;
      ax = 3*dxC2-6*dxC1;ay = 3*dyC2-6*dyC1;
      rx = 3*dxC1;ry = 3*dyC1;
     */
    // The far edges count as inside, so that a flat curve (bounds of no height or width) is hit.
    Rectangle bounds = getBounds();
    // Uses the bounds of the whole path, not of this segment, as a quick reject.
    if (x < bounds.x || y < bounds.y || x > bounds.x + bounds.width || y > bounds.y + bounds.height)
    {
      return Float.NaN;
    }


    // Power form relative to (x1,y1): the curve is r t + a t^2 + b t^3 per axis, so solving b t^3
    // + a t^2 + r t - c = 0 gives the t where it reaches x or y. E.g. x 0,1,2,3 gives r 3 and a =
    // b = 0, so x = 1.5 yields t 0.5.
    float dx1 = x2 - x1;
    float dy1 = y2 - y1;

    float dx2 = x3 - x1;
    float dy2 = y3 - y1;

    float dx3 = x4 - x1;
    float dy3 = y4 - y1;

    float cx = x - x1;
    float cy = y - y1;


    float bx = 3 * dx1 - 3 * dx2 + dx3;
    float by = 3 * dy1 - 3 * dy2 + dy3;

    float ax = 3 * dx2 - 6 * dx1;
    float ay = 3 * dy2 - 6 * dy1;

    float rx = 3 * dx1;
    float ry = 3 * dy1;

    float[] tx = solve(bx, ax, rx, -cx);
    float[] ty = solve(by, ay, ry, -cy);
    // An axis along which the segment does not move holds for every t: the other axis decides.
    if (tx == null) tx = ty != null ? ty : new float[]{0};
    if (ty == null) ty = tx;

    for (int i = 0; i < tx.length; i++)
    {
      // Takes the first x-root in [0,1] lying within 0.1 of some y-root and returns the mean of
      // the two.
      if (tx[i] < 0 || tx[i] > 1) continue;
      for (int j = 0; j < ty.length; j++)
      {
        if (Math.abs(tx[i] - ty[j]) < 0.1)
        {
          return (tx[i] + ty[j]) / 2;
        }
      }
    }
    return Float.NaN;
  }

  /**
   * Cardano's method for a*t^3 + b*t^2 + c*t + d = 0. Returns one real root when the discriminant
   * D is positive, otherwise three from the trigonometric form. Coefficients under a thousandth
   * (pixels) count as zero: without a, the quadratic or linear equation is solved; without a, b
   * and c, the equation holds for every t (null) when d is near zero, else for none.
   */
  public static float[] solve(float a, float b, float c, float d)
  {
    if (Math.abs(a) < 0.001)
    {
      if (Math.abs(b) >= 0.001)
      {
        double disc = c * c - 4 * b * d;
        if (disc < 0) return new float[0];
        return new float[]{(float) ((-c + Math.sqrt(disc)) / (2 * b)), (float) ((-c - Math.sqrt(disc)) / (2 * b))};
      }
      if (Math.abs(c) >= 0.001) return new float[]{-d / c};
      return equals(d, 0) ? null : new float[0];
    }
    // Substituting t = y - b/(3a) gives the depressed cubic y^3 + p y + q = 0 with discriminant D.
    // E.g. t^3 - t: p -1, q 0, D -1/27, so the trigonometric branch returns 1, -1 and 0.
    float p = ((3 * c / a) - (b * b / (a * a))) / 3;
    float q = (2 * (b * b) / (a * a) * b / a - 9 * b * c / (a * a) + 27 * d / a) / 27;
    float D = (q * q) / (4) + (p * p * p / 27);

    if (Math.abs(p) < 0.00001 && Math.abs(q) < 0.00001 && Math.abs(D) < 0.00001)
    {
      return new float[]{-(float) cbrt(d / a)}; // root multiplicity 3.
    }
    if (D > 0)
    {
      double u = cbrt(-(q / 2) + Math.sqrt(D));  //real root.
      double v = cbrt(-(q / 2) - Math.sqrt(D));
      float y1 = (float) (u + v - (b / (3 * a)));
      return new float[]{y1};//imaginary roots.
    }
    else
    {
      double r = Math.sqrt(q * q / 4 - D);
      double t = cbrt(r);
      double phi = Math.acos(-q / (2.0 * r));
      double negT = -t;
      double cosPhi = Math.cos(phi / 3);
      double sinPhi = Math.sqrt(3) * Math.sin(phi / 3);
      double y1 = 2 * t * Math.cos(phi / 3) - (b / (3 * a));
      return new float[]{(float) y1,
                         (float) (negT * (cosPhi + sinPhi) - (b / (3 * a))),
                         (float) (negT * (cosPhi - sinPhi) - (b / (3 * a)))};
    }
  }

  /**
   * Real cube root that keeps the sign, since Math.pow gives NaN for a negative base with a
   * fractional exponent.
   */
  private static double cbrt(double v)
  {
    if (v >= 0)
      return Math.pow(v, 1.0f / 3.0f);
    else
      return -Math.pow(-v, 1.0f / 3.0f);
  }


  private boolean onQuad(float x1, float y1, float x2, float y2, float x3, float y3, float x, float y)
  {
    // quadratic segments are never reported as hit
    float dx1 = x2 - x1;
    float dy1 = y2 - y1;

    float dx2 = x3 - x1;
    float dy2 = y3 - y1;

    float cx = x - x1;
    float cy = y - y1;


    return false;
  }

  /**
   * Uses the 0.25 tolerance of equals. A horizontal or vertical segment checks its fixed
   * coordinate and the other one's range; otherwise the point needs the same x-per-y slope from
   * (x1,y1) and must lie within the segment's box. E.g. (0,0)-(4,8) and (2,4): both slopes are
   * 0.5, so the result is true.
   */
  public static boolean onLine(float x1, float y1, float x2, float y2, float x, float y)
  {
    if (equals(y1, y2))
    {
      return equals(y1, y) && Math.min(x1, x2) <= x && x <= Math.max(x1, x2);
    }
    else if (equals(x1, x2))
    {
      return equals(x1, x) && Math.min(y1, y2) <= y && y <= Math.max(y1, y2);
    }
    else
    {
      if (!equals((x2 - x1) / (y2 - y1), (x - x1) / (y - y1)))
        return false;
    }
    return Math.min(x1, x2) <= x && x <= Math.max(x1, x2) && Math.min(y1, y2) <= y && y <= Math.max(y1, y2);
  }

  /**
   * A fixed quarter-unit tolerance, shared by onLine and by the degenerate case at the end of
   * solve.
   */
  private static boolean equals(double a, double b)
  {
    return Math.abs(a - b) < 0.25;
  }
}
