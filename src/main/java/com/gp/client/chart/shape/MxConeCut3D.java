/*
 * Draws a 3D cone or truncated cone for one chart value between y0 and y1. draw centres the shape
 * on x and calls computeLayers, which fills the shared base coordinates (xTop0, yBot0, vx, vy and
 * the rest) that the other methods read. It then draws a pointed cone when the top is at most one
 * pixel wide, and a conoid otherwise. Both cases build MxOvalPath ellipses in coordinates local to
 * each base, keep the vertex offset in the reused vertex field, and translate the ovals to screen
 * position only while drawing.
 */
package com.gp.client.chart.shape;

import com.gp.api.styles.MxMorphStyle;
import com.gp.client.awt.MxPolygon;
import com.gp.client.graphics.MxGraphics;

import java.awt.Point;

public class MxConeCut3D extends MxVertexShape3D
{
    /**
     * Scratch point for the vertex offset relative to the base oval being built; each drawing
     * method overwrites it.
     */
    private Point vertex = new Point();

    public void draw(MxGraphics graphics, int x, int y0, int y1, boolean clip, boolean isNegative, boolean topDown)
    {
        // A grow morph is replaced by BLUR or NONE, depending on whether blur was set, so this
        // shape is drawn without growing.
        if(graphics.getMorphStyle().isGrow()) graphics.setMorphStyle( graphics.getMorphStyle().isBlur() ? MxMorphStyle.MorphStyle.BLUR : MxMorphStyle.MorphStyle.NONE);

        // Left edge is found by taking half the width, by shift, off the centre; for example x =
        // 50 with shapeWidth 21 gives x0 = 40.
        int x0 = x - (shapeWidth >> 1);

        computeLayers(x0, y0, y1);

        // When drawThin returns true, nothing more is drawn.
        if(drawThin(graphics, x0, yFirst, yFinal)) return;

        // Equal y0 and y1 draw nothing. The else belongs to the inner test, so a top at most one
        // pixel wide becomes a pointed cone and a wider top becomes a conoid.
        if(y0 != y1)
            if(Math.abs(xTop1 - xTop0) <= 1)
                    drawCone(graphics, clip);
            else
                drawConoid(graphics, clip);
    }

    private void drawConoid(MxGraphics graphics, boolean clip)
    {
        vertex.x = vx - xTop0;
        vertex.y = vy - yTop0;

        // slant is multiplied by the base width here and divided by it again inside MxOvalPath, so
        // both bases get the same tilt per pixel.
        MxOvalPath uOval = new MxOvalPath(vertex, Math.abs(xTop1 - xTop0), dxTop, dyTop, slant * Math.abs(xTop1 - xTop0));

        vertex.x = vx - xBot0;
        vertex.y = vy - yBot0;

        MxOvalPath lOval = new MxOvalPath(vertex, Math.abs(xBot1 - xBot0), dxBot, dyBot, slant * Math.abs(xBot1 - xBot0));

        // With clip, the visible cap is filled: the bottom base with backStyle when isNegative
        // (the member, not draw's parameter), otherwise the top base in a darker fill colour. Each
        // oval is moved back afterwards because getConePath below works in local coordinates.
        if(clip)
            if(isNegative)
            {
                lOval.translate(xBot0, yBot0);
                graphics.drawPolygon(lOval, lineStyle, backStyle);
                lOval.translate(-xBot0, -yBot0);
            }
            else
            {
                uOval.translate(xTop0, yTop0);
                graphics.getSolidFill().color =  fillStyle.getFillColor().darker();
                graphics.drawPolygon(uOval, lineStyle, graphics.getSolidFill());
                uOval.translate(-xTop0, -yTop0);
            }

        // vertex still holds the offset relative to the bottom oval from the assignment above; the
        // top oval's path takes the offset relative to its own origin.
        boolean contains = lOval.contains(vertex);

        // When the vertex is inside the bottom base of a negative shape, the back-filled base is
        // all that is drawn.
        if(contains && isNegative) return;

        MxPolygon uPolygon = uOval.getConePath(new Point(vx - xTop0, vy - yTop0), clip);
        MxPolygon lPolygon = lOval.getConePath(vertex, clip);

        lPolygon.translate(xBot0, yBot0);
        uPolygon.translate(xTop0, yTop0);

        // Fills the band between the two silhouette paths once both are at screen position.
        graphics.drawPathBounded(lPolygon, uPolygon, null, fillStyle);

        if(lineStyle != null && lineStyle.color != null)
        {
            graphics.drawPolyline(uPolygon.xpoints, uPolygon.ypoints, uPolygon.npoints, lineStyle.color);
            graphics.drawPolyline(lPolygon.xpoints, lPolygon.ypoints, lPolygon.npoints, lineStyle.color);

            // With the vertex outside the base, the cone paths are open arcs, so their first
            // points and their last points are joined to finish the side outline.
            if(!contains)
            {
                graphics.drawLine(uPolygon.xpoints[0], uPolygon.ypoints[0], lPolygon.xpoints[0], lPolygon.ypoints[0], lineStyle.color);
                graphics.drawLine(uPolygon.xpoints[uPolygon.npoints - 1], uPolygon.ypoints[uPolygon.npoints - 1], lPolygon.xpoints[lPolygon.npoints - 1], lPolygon.ypoints[lPolygon.npoints - 1], lineStyle.color);
            }
        }

    }

    private void drawCone(MxGraphics graphics, boolean clip)
    {
        cone(graphics, clip, vx, vy);
    }

    private void cone(MxGraphics graphics, boolean clip, int vx, int vy)
    {
        vertex.x = vx - xBot0;
        vertex.y = vy - yBot0;

        // Below six pixels no ellipse is built; when there is any depth, a flat four-corner shape
        // from the bottom edge to the top edge is drawn instead.
        if(shapeWidth < 6)
        {
            if(depthX != 0 || depthY != 0)
                graphics.drawBounded(xBot1, yBot1, xBot1 + dxBot, yBot1 - dyBot, xTop1 + dxTop, yTop1 - dyTop, xTop1, yTop1, lineStyle, fillStyle, xBot1, yBot1, xBot1 + dxBot, yBot1 - dyBot, xBot1 + dxBot, yBot1 - dyBot, xBot1, yBot1, null, true);

            return;
        }

        MxOvalPath polygon = new MxOvalPath(vertex, Math.abs(xBot1 - xBot0), dxBot, dyBot, slant * Math.abs(xBot1 - xBot0));


        boolean contains = polygon.contains(vertex);

        // Same back-filled bottom cap as in drawConoid; only negative shapes get it here.
        if(isNegative && clip)
        {
                polygon.translate(xBot0, yBot0);
                graphics.drawPolygon(polygon, lineStyle, backStyle);
                polygon.translate(-xBot0, -yBot0);
        }

        if(contains && isNegative) return;

        setFrontColor();

        // Vertex inside the base: the oval is closed by repeating its first point for the fill,
        // then that point is dropped again (npoints minus one) so the outline polyline does not
        // repeat it.
        if(contains)
        {
            polygon.addPoint(polygon.xpoints[0], polygon.ypoints[0]);
            polygon.translate(xBot0, yBot0);

            graphics.drawPathVertex(vx, vy, polygon, null, fillStyle);
            polygon.npoints = polygon.npoints - 1;

            graphics.setLineStyle(lineStyle);
            graphics.setFillStyle(fillStyle);
            graphics.drawPolyline(polygon.xpoints, polygon.ypoints, polygon.npoints);
        }
        else
        {
            // Otherwise the arc between the tangent points is taken, moved to screen position and
            // passed with the vertex to drawPathVertex.
            MxPolygon conePath = polygon.getConePath(vertex, clip);
            conePath.translate(xBot0, yBot0);

            graphics.drawPathVertex(vx, vy, conePath, lineStyle, fillStyle);
        }

    }

}
