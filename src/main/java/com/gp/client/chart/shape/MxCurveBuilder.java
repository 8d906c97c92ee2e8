package com.gp.client.chart.shape;

import com.gp.client.awt.FxFloatPolygon;
import com.gp.client.graphics.MxCurveRenderer;

/**
 * Buffers points and turns them into points sampled along a smooth spline through them.
 */
public class MxCurveBuilder extends FxFloatPolygon
{
    /** Samples per segment between two given points. */
    private static final int STEPS = 8;

    public MxCurveBuilder()
    {
        super();
    }

    /** Replaces the points by samples of the spline through them. */
    public void newCurve()
    {
        final int n = npoints;
        // Fewer than 3 points are kept unchanged.
        if(n < 3) return;

        // Rounded to ints for thomas, so the curve passes through the rounded points.
        int[] xs = new int[n], ys = new int[n];
        for(int i = 0; i < n; i++)
        {
            xs[i] = Math.round(xpoints[i]);
            ys[i] = Math.round(ypoints[i]);
        }
        // dx and dy serve below as each point's tangent.
        float[] dx = MxCurveRenderer.thomas(xs, n, false), dy = MxCurveRenderer.thomas(ys, n, false);

        reset();
        // The first point once, then STEPS samples per segment ending on its end point: 4 points
        // give 1 + 3 * 8 = 25.
        addPoint(xs[0], ys[0]);
        for(int i = 0; i < n - 1; i++)
        {
            // Cubic Bezier with control points a third of each tangent away from the points.
            float x1 = xs[i] + dx[i] / 3, y1 = ys[i] + dy[i] / 3;
            float x2 = xs[i + 1] - dx[i + 1] / 3, y2 = ys[i + 1] - dy[i + 1] / 3;
            for(int k = 1; k <= STEPS; k++)
            {
                // t runs from 1/8 to 1; at 1 the sample lands exactly on the next point.
                float t = (float) k / STEPS, s = 1 - t;
                addPoint(s * s * s * xs[i] + 3 * s * s * t * x1 + 3 * s * t * t * x2 + t * t * t * xs[i + 1],
                         s * s * s * ys[i] + 3 * s * s * t * y1 + 3 * s * t * t * y2 + t * t * t * ys[i + 1]);
            }
        }
    }
}
