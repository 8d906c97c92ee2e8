package com.gp.client.chart.shape;

import com.gp.client.graphics.MxGraphics;

/**
 * A 3D shape narrowing towards a vertex (cone, pyramid). The whole cone runs from width
 * shapeWidth at gradient position 0 to its vertex at 1; this element is its [lBound, uBound]
 * layer, drawn between the base row and the value end row.
 */
public abstract class MxVertexShape3D extends MxShape3D
{
    /** Top (value end) and bottom (base) layer: oval origins, right ends and depth vectors. */
    public int xTop0, xTop1, yTop0, yTop1, xBot0, xBot1, yBot0, yBot1;
    public int dxTop, dyTop, dxBot, dyBot;

    /** The vertex. */
    public int vx, vy;

    /** Oval rise per pixel of width. */
    public float slant;

    public void computeLayers(int x0, int y0, int y1)
    {
        super.computeLayers(x0, y0, y1);
        // An empty or reversed bound range falls back to 1, which avoids a division by zero.
        float span = uBound > lBound ? uBound - lBound : 1f;
        int cx = x0 + shapeWidth / 2;
        // A zero width gives no slant, which avoids a division by zero.
        slant = shapeWidth == 0 ? 0f : (float) getSlant() / shapeWidth;

        // The axis runs through the middle of the depth, from the base row to the vertex row.
        vx = cx + depthX / 2;
        // The vertex lies (1 - lBound) / span element heights beyond the base. With lBound 0.5,
        // uBound 0.75, y1 = 200 and y0 = 100, that is 2 heights, so vy = 0 - depthY / 2.
        vy = Math.round(y1 + (1 - lBound) / span * (y0 - y1)) - depthY / 2;

        // Widths shrink linearly to 0 at the vertex: with shapeWidth 40, lBound 0.5 gives wb = 20
        // and uBound 0.75 gives wt = 10.
        int wb = Math.round(shapeWidth * (1 - lBound)), wt = Math.round(shapeWidth * (1 - uBound));
        dxBot = Math.round(depthX * (1 - lBound));
        dyBot = Math.round(depthY * (1 - lBound));
        dxTop = Math.round(depthX * (1 - uBound));
        dyTop = Math.round(depthY * (1 - uBound));

        // Each oval is centred on the axis, with its left end pulled back by half its own depth.
        xBot0 = vx - wb / 2 - dxBot / 2;
        xBot1 = xBot0 + wb;
        // The oval sits at the middle of its own depth, which shrinks with the layer like the
        // width.
        yBot0 = yBot1 = y1 - depthY / 2 + dyBot / 2;
        xTop0 = vx - wt / 2 - dxTop / 2;
        xTop1 = xTop0 + wt;
        yTop0 = yTop1 = y0 - depthY / 2 + dyTop / 2;
    }

    /**
     * Draws a shape too narrow for ovals as a flat band of depth; returns whether it did.
     */
    public boolean drawThin(MxGraphics graphics, int x0, int yFirst, int yFinal)
    {
        // Widths 0 and 1 are drawn as a band; anything wider is left to the ovals.
        if(shapeWidth >= 2) return false;

        // The band runs from the left edge with the depth drawn upward, hence -depthY.
        graphics.drawParallel(x0, yFirst, x0, yFinal, depthX, -depthY, lineStyle, fillStyle, x0, yFinal, x0, yFinal, depthX, -depthY, fillStyle, true);
        return true;
    }
}
