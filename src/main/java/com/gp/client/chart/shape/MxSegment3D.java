package com.gp.client.chart.shape;

import com.gp.client.awt.MxPolygon;
import com.gp.client.graphics.MxFillStyle;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.graphics.MxLineStyle;

/**
 * One series line: draw3D adds its points, close draws it, as a band of the frame depth in 3D
 * or as a line lineWidth thick in 2D.
 */
public class MxSegment3D
{
    public MxLineStyle lineStyle;
    public MxFillStyle fillStyle;
    public int depthX, depthY;
    public int lineWidth = 1;

    private final MxPolygon points = new MxPolygon();

    public MxSegment3D()
    {
    }

    /** Adds a point. */
    public void draw3D(MxGraphics graphics, int x, int y)
    {
        points.addPoint(x, y);
    }

    /** Draws the points added since the last close and forgets them. */
    public void close(MxGraphics graphics)
    {
        // An empty series draws nothing, but the reset below still runs.
        if(points.npoints > 0)
        {
            graphics.setLineStyle(lineStyle);
            graphics.setFillStyle(fillStyle);
            // In 2D the offset is (0, 0), which path draws as a flat line. In 3D the depth is
            // negated because device y grows downward while depthY points up.
            if(use2d())
                path(graphics, points.xpoints, points.ypoints, points.npoints, lineWidth, 0, 0, points.xpoints[0], points.ypoints[0]);
            else
                path(graphics, points.xpoints, points.ypoints, points.npoints, lineWidth, depthX, -depthY, points.xpoints[0], points.ypoints[0]);
        }
        // Runs whether or not anything was drawn, so points never carry over into the next line.
        points.reset();
    }

    /**
     * Whether the points are drawn as a flat line whatever the depth; a subclass that buffers the
     * points itself (the curve) is then given none.
     */
    boolean use2d()
    {
        // By default the depth is used, so a 3D frame draws bands.
        return false;
    }

    /**
     * Draws the line through the points: with an offset (dx, dy) the band between the line and
     * its shifted copy, else the line width thick in the fill colour. (x0, y0) is where an
     * animation starts from.
     */
    protected void path(MxGraphics graphics, int[] xpoints, int[] ypoints, int npoints, int width, int dx, int dy, int x0, int y0)
    {
        MxPolygon line = new MxPolygon(xpoints, ypoints, npoints);
        if(dx != 0 || dy != 0)
        {
            graphics.drawPathParallel(line, dx, dy, lineStyle, fillStyle);
            return;
        }
        // A flat line takes its colour from the fill, so without a fill colour nothing is drawn.
        if(fillStyle == null || fillStyle.color == null) return;
        // Thick lines are stacked one pixel apart across the width, down and across, so that
        // vertical parts (the risers of steps) are as thick as horizontal ones.
        for(int i = 0; i < Math.max(1, width); i++)
        {
            // Centres the stack on the line: width 3 gives d = -1, 0, 1 and width 4 gives d = -1,
            // 0, 1, 2. Width 0 or less still makes one pass with d = 0.
            int d = i - (width - 1) / 2;
            // The three translates sum to zero, so every pass starts from the unshifted line.
            line.translate(0, d);
            graphics.drawPolyline(line.xpoints, line.ypoints, line.npoints, fillStyle.color);
            line.translate(d, -d);
            graphics.drawPolyline(line.xpoints, line.ypoints, line.npoints, fillStyle.color);
            line.translate(-d, 0);
        }
    }
}
