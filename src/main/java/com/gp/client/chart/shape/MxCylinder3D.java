/*
 * Draws a 3D cylinder for one chart value between y0 and y1. draw centres it on x and calls
 * computeLayers, which sets yFirst and yFinal. Widths under four pixels are drawn as a flat
 * parallel band. Wider shapes reuse a cached MxOvalPath of the base and its front silhouette, and
 * drawShade sweeps that silhouette from yFirst to yFinal. drawPlain does the same through the
 * curve renderer.
 */
package com.gp.client.chart.shape;

import com.gp.api.styles.MxMorphStyle;
import com.gp.client.awt.MxPolygon;
import com.gp.client.graphics.MxCurveRenderer;
import com.gp.client.graphics.MxFillStyleSolid;
import com.gp.client.graphics.MxGraphics;
import com.gp.image.graphics.swing.MxSwingCurveRenderer;

public class MxCylinder3D extends MxShape3D
{
    /**
     * Cached shapes stay at the origin; each drawing method translates them to screen position and
     * back, so they remain valid for the next call.
     */
    private MxPolygon shadePath, plainPath;
    private MxOvalPath shadeOval, plainOval;
    /**
     * Reused solid fill for the end cap, recoloured on each clipped draw.
     */
    private MxFillStyleSolid solid = new MxFillStyleSolid();

    public void draw(MxGraphics graphics, int x, int y0, int y1, boolean clip, boolean isNegative, boolean guide)
    {
        int x0 = x - (shapeWidth >> 1);

        computeLayers(x0, y0, y1);

        if(shapeWidth < 4) // can be only cylinder
        {
             graphics.drawParallel(x0, yFirst, x0, yFinal, depthX, -depthY, lineStyle, fillStyle, x0, yFirst, x0, yFinal, depthX, -depthY, fillStyle, true);
             return;
        }

        int slant = getSlant();

        if(fillStyle.isSolid()) {}

        // The cache key is the four values the oval was built from, and a change in any one of
        // them rebuilds both oval and path. The vertex is null because a cylinder has no apex.
        if(shadeOval == null || shapeWidth != shadeOval.width || depthX != shadeOval.dx || depthY != shadeOval.dy || slant != shadeOval.slant)
        {
            shadeOval = new MxOvalPath(null, shapeWidth, depthX, depthY, slant);
            shadePath = shadeOval.getCylinderPath();
        }

        drawShade(graphics, x0, clip, shadeOval, shadePath);
    }

    private void drawPlain(MxGraphics graphics, int x, boolean clip, MxOvalPath oval, MxPolygon path)
    {
        if(graphics.getMorphStyle().isGrow()) graphics.setMorphStyle( graphics.getMorphStyle().isBlur() ? MxMorphStyle.MorphStyle.BLUR : MxMorphStyle.MorphStyle.NONE);

        MxCurveRenderer renderer = graphics.getCurveRenderer();

        renderer.setMorphPoint(x, yFinal);

        boolean isNegative =  yFinal < yFirst;

        // Same cap as in drawShade, drawn here through the curve renderer with the solid colour
        // brightened.
        if(clip)
        {
            int yy = isNegative ? yFinal : yFirst;
            oval.translate(x, yy);
            solid.setFillColor(! fillStyle.isVertical() ? fillStyle.getLowerColor() : fillStyle.getFillColor());
            graphics.setLineStyle(lineStyle);
            graphics.setFillStyle(isNegative ? backStyle : solid);
            renderer.init(lineStyle == null ? null : lineStyle.color, isNegative ? backStyle.getFillColor() : solid.getFillColor().brighter(), 1);
            renderer.moveTo(oval.xpoints[oval.npoints - 1], oval.ypoints[oval.npoints - 1]);
            renderer.followCurve(oval.xpoints, oval.ypoints, oval.npoints, false);
            renderer.draw();
            oval.translate(-x, -yy);
        }

        if(yFinal < yFirst)
        {
            setFrontColor(uBound, lBound);
       }
        else
        {
            setFrontColor(lBound, uBound);
        }

        setFrontColor();

        path.translate(x, yFirst);
        renderer.init(lineStyle == null ? null : lineStyle.color, fillStyle, 1);
        // Starts at the silhouette's first point on the yFinal edge, rises to yFirst, follows the
        // curve, then returns along the reversed curve at yFinal to close the outline.
        renderer.moveTo(path.xpoints[0], path.ypoints[0] + yFinal - yFirst);
        renderer.line(path.xpoints[0], path.ypoints[0]);

        renderer.followCurve(path.xpoints, path.ypoints, path.npoints, false);

        path.translate(0, yFinal - yFirst);
        path.reverse();

        renderer.line(path.xpoints[0], path.ypoints[0]);
        renderer.followCurve(path.xpoints, path.ypoints, path.npoints, false);

        path.reverse();

        renderer.close();

        if(renderer instanceof MxSwingCurveRenderer)
            ((MxSwingCurveRenderer)renderer).draw(true);
        else
            renderer.draw();

        // The two translations above moved the path by (x, yFinal) in total, and the second
        // reverse restored its order, so this puts the cached path back at the origin.
        path.translate(-x, -yFinal);
    }

    private void drawShade(MxGraphics graphics, int x, boolean clip, MxOvalPath oval, MxPolygon path)
    {
        graphics.getCurveRenderer().setMorphPoint(0, yFinal);

        boolean isNegative =  yFinal < yFirst;

        if(clip)
        {
            // The cap goes at the smaller of yFirst and yFinal. It is filled with backStyle for
            // negative columns and otherwise with solid, which takes the lower colour for
            // non-vertical fills and the fill colour for vertical ones.
            int yy = isNegative ? yFinal : yFirst;
            solid.setFillColor(! fillStyle.isVertical() ? fillStyle.getLowerColor() : fillStyle.getFillColor());
            oval.translate(x, yy);
            graphics.drawPolygon(oval, lineStyle, isNegative ? backStyle : solid, oval.xpoints[0], oval.ypoints[0] - yy + yFinal);
            oval.translate(-x, -yy);
        }

        // Bound order follows the column's direction: uBound comes first when yFinal is above
        // yFirst.
        if(yFinal < yFirst)
        {
            setFrontColor(uBound, lBound);
       }
        else
        {
            setFrontColor(lBound, uBound);
        }

        setFrontColor();

        path.translate(x, yFirst);
            // The silhouette is given the offset (0, yFinal - yFirst) to the other end; for
            // example yFirst 200 and yFinal 120 give (0, -80).
            graphics.drawPathParallel(path, 0, yFinal - yFirst, lineStyle, fillStyle);
        path.translate(-x, -yFirst);
    }
}
