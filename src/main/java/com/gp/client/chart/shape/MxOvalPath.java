/*
 * Samples a skewed ellipse, the base of a 3D cone or cylinder seen with depth, as an integer
 * polygon in coordinates local to that base. While sampling, the constructor records the leftmost
 * and rightmost points and, when a vertex is given, the two points with the smallest and largest
 * angle toward it. getCylinderPath and getConePath cut arcs out of the ring between those recorded
 * indices. extract handles wrap-around, and checkPoint decides which side of the tangent chord to
 * keep.
 */
package com.gp.client.chart.shape;

import com.gp.client.awt.MxPolygon;

import java.awt.Point;

public class MxOvalPath extends MxPolygon
{
    private int extractionStep;
    /**
     * minA/maxA hold the leftmost and rightmost samples; minB/maxB hold the samples with the
     * smallest and largest y.
     */
    private double minAX = Integer.MAX_VALUE, maxAX = Integer.MIN_VALUE, minAY, maxAY, minBX, maxBX, minBY = Integer.MAX_VALUE, maxBY = Integer.MIN_VALUE;
    private int minTIndex, maxTIndex, minAIndex, maxAIndex;

    public final int width, dx, dy;

    public final float slant;

    public MxOvalPath(Point vertex, int width, int dx, int dy, float slant)
    {
        // Default sample count is the width itself below 11 and half the width otherwise; for
        // example width 8 gives 8 and width 30 gives 15.
        this(vertex, width, dx, dy, slant, width < 11 ? width : width < 18 ? width/2 : width/2);
    }

    public MxOvalPath(Point vertex, int width, int dx, int dy, float slant, int extractionStep)
    {
        this.width = width;
        this.dx = dx;
        this.dy = dy;
        this.slant = slant;

        int pointNumber = extractionStep;

        // One step or fewer yields a single point at the origin.
        if(pointNumber <= 1)
            addPoint(0, 0);
        else
        {
            final double piStep = Math.PI/pointNumber;

            final double ax = width/2.0;
            final double ay = dy/2.0;

            minTIndex = 0;
            maxTIndex = 0;
            minAIndex = 0;
            maxAIndex = 0;

            double minTanX = Integer.MAX_VALUE, maxTanX = Integer.MIN_VALUE;
            float k = slant/width;

            // u runs from -π to π in steps of π/n, giving about 2n + 1 points; for n = 4 that is
            // 9. The first and last samples fall at the same place (sin 0, cos -1).
            for(double u = - Math.PI; u <= Math.PI; u += piStep)
            {
                double sin = Math.sin(u);
                double cos = Math.cos(u);

                // x spans 0..width and y spans -dy..0 before the tilt k*x, which reaches slant at
                // x = width. x is then shifted by dx at u = ±π and not at all at u = 0. For
                // example, width 20, dy 6, dx 4 and slant 0 give (10, 0) at u = 0 and (14, -6) at
                // u = ±π.
                double x = ax*(sin + 1);
                double y = ay*(cos + 1) - dy + k*x;

                x += dx/2.0*(1 - cos);

                addPoint((int)Math.round(x), (int)Math.round(y));

                if(x < minAX)
                {
                    minAX = x;
                    minAY = y;
                    minAIndex = npoints - 1;
                }

                if(x > maxAX)
                {
                    maxAX = x;
                    maxAY = y;
                    maxAIndex = npoints - 1;
                }

                if(y < minBY)
                {
                    minBX = x;
                    minBY = y;
                }

                if(y > maxBY)
                {
                    maxBX = x;
                    maxBY = y;
                }

                 if(vertex != null)
                {
                    // This is the angle of the line from the sample to the vertex, measured from
                    // the y axis. Samples at the vertex's own y are handled separately just below.
                    double tanX = Math.atan((vertex.x - x)/(vertex.y - y));

                    if(vertex.y == y)
                        if(vertex.x <  x)
                        {
                            maxTanX = tanX;
                            maxTIndex = npoints - 1;
                        }
                        else
                        {
                            minTanX = tanX;
                            minTIndex = npoints - 1;
                        }
                    else
                    {
                        // Shifts by π the angles of samples that lie across vertex.y from y = 0,
                        // extending atan's -π/2..π/2 range.
                        if((vertex.y > y) != (vertex.y > 0))
                            tanX += ((vertex.x < x) != (vertex.y > 0)) ? Math.PI :  - Math.PI;

                        if(! Double.isNaN(minTanX) && minTanX > tanX)
                        {
                            minTanX = tanX;
                             minTIndex = npoints - 1;
                        }

                        if(! Double.isNaN(maxTanX) && maxTanX < tanX)
                        {
                            maxTanX = tanX;
                            maxTIndex = npoints - 1;
                        }
                    }
                }
            }
        }
    }

    public MxPolygon getCylinderPath()
    {
        MxPolygon path = new MxPolygon();

        // Arc from the lower to the higher of the leftmost and rightmost indices, taken without
        // wrap-around.
        if(npoints != 0)
            extract(path, this, Math.min(minAIndex, maxAIndex), Math.max(minAIndex, maxAIndex));

        return path;
    }

    private static MxPolygon copy(MxPolygon polygon)
    {
        // Arrays are trimmed to npoints and copied, so appending to the result leaves this oval
        // unchanged.
        int[] xpoints = new int[polygon.npoints];
        System.arraycopy(polygon.xpoints, 0, xpoints, 0, polygon.npoints);
        int[] ypoints = new int[polygon.npoints];
        System.arraycopy(polygon.ypoints, 0, ypoints, 0, polygon.npoints);

        return new MxPolygon(xpoints, ypoints, polygon.npoints);
    }

    public MxPolygon getConePath(Point vertex, boolean clip)
    {
        MxPolygon path = new MxPolygon();

        if(npoints == 0)return path;

        // When contains(vertex) holds and clip is off, the whole ring is returned, closed by
        // repeating its first point.
        if(contains(vertex) && ! clip) return copy(this).append(xpoints[0], ypoints[0]);

        // The swap writes the tangent indices back in order, so later calls see them already
        // sorted.
        if(minTIndex > maxTIndex)
        {
            int d = minTIndex;
            minTIndex = maxTIndex;
            maxTIndex = d;
        }

        // index lies halfway between the tangent points and index1 half the ring away; for example
        // 9 points with tangents 2 and 6 give index 4 and index1 0.
        int index = (maxTIndex + minTIndex)/2;
        int index1 = index >= npoints/2 ? index - npoints/2 : index + npoints/2;

        // r0 and r1 record whether each of those samples lies on the smaller-y side of the chord
        // joining the tangent points.
        final boolean r0 = checkPoint(xpoints[index], ypoints[index], xpoints[minTIndex], ypoints[minTIndex], xpoints[maxTIndex], ypoints[maxTIndex]) < 0;
        final boolean r1 = checkPoint(xpoints[index1], ypoints[index1], xpoints[minTIndex], ypoints[minTIndex], xpoints[maxTIndex], ypoints[maxTIndex]) < 0;

        // Neither sample on the smaller-y side gives the whole closed ring; both give the arc from
        // min to max. When they differ, r0 true takes the wrap-around arc from max through index 0
        // to min.
        if(r0 == r1)
            if(! r0)
                return copy(this).append(xpoints[0], ypoints[0]);
            else
                extract(path, this, Math.min(minTIndex, maxTIndex), Math.max(minTIndex, maxTIndex));
        else
            if(r0)
                extract(path, this, Math.max(minTIndex, maxTIndex), Math.min(minTIndex, maxTIndex));
            else
            extract(path, this, Math.min(minTIndex, maxTIndex), Math.max(minTIndex, maxTIndex));

        return path;
    }

    private static void extract(MxPolygon dstPolygon, MxPolygon polygon, int from, int to)
    {
        // When from > to the copy wraps past the end, both ends inclusive; for example 9 points,
        // from 6 and to 2 give indices 6, 7, 8, 0, 1, 2.
        if(from > to)
        {
            for(int i = from; i < polygon.npoints; i++)
                dstPolygon.append(polygon.xpoints[i], polygon.ypoints[i]);

            for(int i = 0; i <= to; i++)
                dstPolygon.append(polygon.xpoints[i], polygon.ypoints[i]);
        }
        else
            for(int i = from; i <= to; i++)
                dstPolygon.append(polygon.xpoints[i], polygon.ypoints[i]);
    }

    private static int checkPoint(int x, int y, int x0, int y0, int x1, int y1)
    {
        // s - r equals the cross product (x1-x0)(y-y0) - (y1-y0)(x-x0), so equal values put the
        // point on the chord's line; both are cast to int before comparing.
        double r = (x - x0)*y1 - (x - x1)*y0;
        double s =  (x1 - x0)*y;

        if((int)r == (int)s) return 0;

        // The sign is flipped when x0 > x1, so for a non-vertical chord -1 means the smaller-y
        // side in either direction. For example, chord (0,0)-(10,0) and point (5,-3) give r = 0
        // and s = -30, so the result is -1.
        return ((r > s) == (x0 > x1)) ? 1 : -1;
    }


}
