/*
 * A circle with an integer centre and radius that tests whether it contains a point and draws
 * itself through MxGraphics at an offset position; a gradient fill is drawn as concentric rings.
 */
package com.gp.client.awt;

import com.gp.client.graphics.MxFillStyle;
import com.gp.client.graphics.MxFillStyleGradient;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.graphics.MxLineStyle;

public class MxCircle implements MxShape
{
	public MxCircle(int centerX, int centerY, int radius)
	{
		pty = centerY;
		ptx = centerX;
		this.radius = radius;
	}
	
	public boolean contains(int x, int y)
	{
		// The box check is a quick reject before the distance test.
		return (ptx - radius < x) && (x < ptx + radius) &&
		 		  (pty - radius < y) && (y < pty + radius) && 
		 		  (Math.sqrt((ptx - x) * (ptx - x) + (pty - y) * (pty - y)) <= radius);
	}
	
	public void drawAt(MxGraphics g, int x, int y, MxLineStyle ls, MxFillStyle fs, int morphX, int morphY)
	{
		if ((fs != null) && fs.isGradient())
		{
			MxFillStyleGradient gfs = (MxFillStyleGradient) fs;
			// Rings shrink by 2 from the radius and are coloured by distance from the rim; ls is
			// set to null after the first ring, so only the outer oval gets a border.
			for(int r = radius; r > 0; r -= 2)
			{
				g.setSolidFill(gfs.getGradientColor(radius - r, radius));
				g.setLineStyle(ls);
				g.drawOval(x + ptx - r, y + pty - r, r << 1, r << 1, morphX, morphY);
				ls = null;
			}
		} else
		{
			g.setLineStyle(ls);
			g.setFillStyle(fs);
			g.drawOval(x + ptx - radius, y + pty - radius, radius << 1, radius << 1, morphX, morphY);
		}
	}
	
	private int	ptx;
	private int	pty;
	private int	radius;
}
