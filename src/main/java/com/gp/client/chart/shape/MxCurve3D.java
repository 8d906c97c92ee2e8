/*
 * Draws a series line as a 3D curve. draw3D only collects points in a lazily created
 * MxCurveBuilder. When use2d() is false, close turns those points into a curve with newCurve,
 * feeds the rounded points to the MxSegment3D drawing and clears the builder. It then runs the
 * superclass close in every case.
 */
package com.gp.client.chart.shape;

import com.gp.client.awt.MxPolygon;
import com.gp.client.graphics.MxCurveRenderer;
import com.gp.client.graphics.MxGraphics;

public class MxCurve3D extends MxSegment3D
{
    private MxCurveBuilder builder;

    public void draw3D(MxGraphics graphics, int x, int y)
    {
        if(builder == null) builder = new MxCurveBuilder();

        builder.addPoint(x, y);
    }

    public void close(MxGraphics graphics)
    {
        if(!use2d())
            if(builder != null)
             {
                builder.newCurve();

                // Builder coordinates are floating point, so each one is rounded to the nearest
                // pixel.
                for(int i = 0; i < builder.npoints; i++)
                    super.draw3D(graphics, Math.round(builder.xpoints[i]), Math.round(builder.ypoints[i]));

                builder.reset();
             }

        super.close(graphics);
    }

    private void draw3DCurve(MxGraphics graphics, MxPolygon polygon)
    {
        MxCurveRenderer renderer = graphics.getCurveRenderer();

        if(polygon.npoints > 1)
        {
            renderer.init(lineStyle == null ? null : lineStyle.color, fillStyle.color, 1);
            renderer.moveTo(polygon.xpoints[0], polygon.ypoints[0]);

            if(polygon.npoints == 2)
                renderer.line(polygon.xpoints[1], polygon.ypoints[1]);
            else
                renderer.followCurve(polygon.xpoints, polygon.ypoints, polygon.npoints, false);

            // The return edge is the same points reversed and shifted by the depth (right by
            // depthX, up by depthY), which closes the band. The caller's polygon is left reversed
            // and moved.
            polygon.reverse();
            polygon.translate(depthX, -depthY);
            renderer.line(polygon.xpoints[0], polygon.ypoints[0]);

            if(polygon.npoints == 2)
                renderer.line(polygon.xpoints[1], polygon.ypoints[1]);
            else
                renderer.followCurve(polygon.xpoints, polygon.ypoints, polygon.npoints, false);

            renderer.close();

            renderer.draw();
        }
    }

    protected void path(MxGraphics graphics, int[] xpoints, int[] ypoints, int npoints, int width, int dx, int dy, int x0, int y0)
    {
       graphics.drawThickCurve(xpoints, ypoints, npoints, width, dx, dy);
    }
}
