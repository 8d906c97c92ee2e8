package com.gp.client.chart.shape;

import com.gp.client.graphics.MxFillStyle;
import com.gp.client.graphics.MxFillStyleGradient3;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.graphics.MxLineStyle;

/**
 * A 3D bar element standing on a base row. The caller sets the public fields, then calls draw
 * with the centre x, the row of the value end (y0) and the row of the base (y1).
 */
public abstract class MxShape3D
{
    /** Width of the shape at its base, and the depth vector of the frame (y up). */
    public int shapeWidth, depthX, depthY;

    /** Rise in pixels of the ovals across the shape width (a tilted frame). */
    public int tilt;

    public MxLineStyle lineStyle;
    public MxFillStyle fillStyle, backStyle;

    /**
     * Part of a vertical gradient this element covers, 0..1 from bottom to top (stacked
     * elements); vertex shapes also narrow along it.
     */
    public float lBound = 0f, uBound = 1f;

    /** Set by computeLayers: value end row, base row, and whether the value end lies below the base. */
    public int yFirst, yFinal;
    public boolean isNegative;

    /**
     * The full range until computeLayers sets it.
     */
    private float frontFrom = 0f, frontTo = 1f;

    /**
     * Sets the layer rows from the left edge x0, the value end y0 and the base y1.
     */
    public void computeLayers(int x0, int y0, int y1)
    {
        yFirst = y0;
        yFinal = y1;
        // A value end below the base reverses the range, so the front still runs from its base to
        // its value end.
        isNegative = yFinal < yFirst;
        if(isNegative) setFrontColor(uBound, lBound);
        else setFrontColor(lBound, uBound);
    }

    public int getSlant()
    {
        return tilt;
    }

    /** The gradient range of the front face, from its base to its value end. */
    public void setFrontColor(float from, float to)
    {
        frontFrom = from;
        frontTo = to;
    }

    /** Applies the front range to a vertical gradient fill. */
    public void setFrontColor()
    {
        // Only a vertical three-colour gradient takes the range; other fills are left unchanged.
        // The fill object itself is changed, so later users of the same style see this range.
        if(fillStyle instanceof MxFillStyleGradient3 && fillStyle.isVertical())
            ((MxFillStyleGradient3)fillStyle).setRange(frontFrom, frontTo);
    }

    /**
     * @param x centre of the shape
     * @param y0 row of the value end
     * @param y1 row of the base
     * @param clip draw the cap (the visible end face)
     */
    public abstract void draw(MxGraphics graphics, int x, int y0, int y1, boolean clip, boolean isNegative, boolean guide);
}
