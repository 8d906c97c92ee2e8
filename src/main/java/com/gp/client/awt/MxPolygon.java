/*
 * Extends java.awt.Polygon with integer-coordinate helpers for drawing through MxGraphics and for
 * editing points in place: translation, shear, rotation about a centre, reversal and reset, plus
 * scaling into a new polygon. Factory methods build diamond, cross and star outlines from a
 * bounding box. translate and reset call invalidate, so Polygon's cached bounds are dropped.
 */
package com.gp.client.awt;

import com.gp.client.chart.pie.MxPieOval;
import com.gp.client.graphics.MxCurveRenderer;
import com.gp.client.graphics.MxFillStyle;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.graphics.MxLineStyle;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Shape;

public class MxPolygon extends Polygon implements MxShape {
	public MxPolygon()
	{
	}
	
	public MxPolygon(int xpoints[],int ypoints[],int npoints)
	{
		super(xpoints,ypoints,npoints);
	}
	
	/**
	 * Copies npoints vertices of src, starting at index from, into new arrays of exactly that
	 * size.
	 */
	public MxPolygon(final Polygon src,int from,int npoints)
	{
		super();
		
		xpoints = new int[npoints];
		ypoints = new int[npoints];
		
		System.arraycopy(src.xpoints,from,xpoints,0,npoints);
		System.arraycopy(src.ypoints,from,ypoints,0,npoints);
		this.npoints = npoints;
	}
	
	/**
	 * Only preallocates capacity; npoints stays 0 until points are added.
	 */
	public MxPolygon(int npoints)
	{
		super();
		xpoints = new int[npoints];
		ypoints = new int[npoints];
	}
	
	public MxPolygon append(int x,int y)
	{
		addPoint(x,y);
		return this;
	}
	
	public void line(Graphics g)
	{
		g.drawPolyline(xpoints,ypoints,npoints);
	}
	
	public void fill(final MxGraphics g, final Color color)
	{
		g.fillPolygon(xpoints,ypoints,npoints,color);
	}
	
	public void line(MxGraphics g,Color color)
	{
		g.drawPolyline(xpoints,ypoints,npoints,color);
	}
	
	public Shape asCurve(boolean closed)
	{
		return MxCurveRenderer.getCurve(this,closed);
	}
	
	@Override
	public void drawAt(MxGraphics g, int x, int y, MxLineStyle ls, MxFillStyle fs, int morphX, int morphY)
	{
		// Shifts to the draw position, then back, so the stored coordinates are the same
		// afterwards.
		translate(x,y);
		g.drawPolygon(this,ls,fs,morphX,morphY);
		translate(-x,-y);
	}
	
	@Override
	public void translate(int deltaX, int deltaY)
	{
		for (int i = 0; i < npoints; i++)
		{
			xpoints[i] += deltaX;
			ypoints[i] += deltaY;
		}
		invalidate();
	}
	
	public void shear(float shx,float shy)
	{
		int x;
		int y;

		for(int i=0;i<npoints;i++)
		{
			x = xpoints[i];
			y = ypoints[i];

			// Both results use the old x and y and are rounded, e.g. shx 0.5 and shy 0 map (2,4)
			// to (4,4).
			xpoints[i] = Math.round(x + shx*y);
			ypoints[i] = Math.round(y + shy*x);
		}
	}
	
	public void rotateRad(final double angleRadian,int rotationX,int rotationY)
	{
		// Truncates to whole degrees, e.g. 1 radian gives 57.
		rotateDeg((int) (angleRadian / Math.PI * 180),rotationX, rotationY);
	}
	
	public void rotateDeg(final int angle, final int rotationX, final int rotationY)
	{
		// Fixed point with 10 fractional bits: the factors are scaled by 1024 and the products
		// shifted right by 10. E.g. cosa 0 and sina 1024 map offset (10,0) to (0,-10).
		int cosa = (int) (MxPieOval.cos(angle) * 1024);
		int sina = (int) (MxPieOval.sin(angle) * 1024);
		int newX;
		int newY;
		for (int i = 0; i < npoints; i++)
		{
			int x = xpoints[i] - rotationX;
			int y = ypoints[i] - rotationY;
			newX = x * cosa + y * sina;
			newY = -x * sina + y * cosa;
			xpoints[i] = (newX >> 10) + rotationX;
			ypoints[i] = (newY >> 10) + rotationY;
		}
	}
	
	public MxPolygon scaledToBy(int orgX,int orgY,float scale)
	{
		MxPolygon shape = new MxPolygon();
		
		for(int i=0;i<npoints;i++)
		{
			// Scales each offset from (orgX,orgY) and rounds it; consecutive points that round
			// equal are merged, e.g. scale 0.1 maps offsets 0 and 4 both to 0.
			int x = Math.round((xpoints[i]-orgX)*scale)+orgX;
			int y = Math.round((ypoints[i]-orgY)*scale)+orgY;
			
			if (i==0 || (shape.xpoints[shape.npoints-1] != x || shape.ypoints[shape.npoints-1] != y))
				shape.append(x,y);
		}
		
		return shape;
	}
	
	public static MxShape newDiamond(int x,int y,int w,int h)
	{
		MxPolygon shape = new MxPolygon();
		// Uses the midpoints of the box's top, right, bottom and left edges, in that order.
		shape.addPoint(x+(w/2),y);
		shape.addPoint(x+w,y+(h/2));
		shape.addPoint(x+(w/2),y+h);
		shape.addPoint(x,y+(h/2));
		return shape;
	}
	
	public static MxShape newCross(int x,int y,int w,int h,boolean large)
	{
		// Outer vertices step a quarter or half of the box from the centre; the four inner
		// vertices sit dx or dy from the centre, 1 pixel for the thin form or a quarter of the box
		// when large.
		int tx = w >> 2;
		int ty = h >> 2;
		int tx2 = tx << 1;
		int ty2 = ty << 1;
		int ix0 = x + (w >> 1);
		int iy0 = y + (h >> 1);
		int dx = large ? tx : 1;
		int dy = large ? ty : 1;

		return new MxPolygon().
			append(ix0-tx2,iy0-ty).
			append(ix0-tx,iy0-ty2).
			append(ix0,iy0-dy).
			append(ix0+tx,iy0-ty2).
			append(ix0+tx2,iy0-ty).
			append(ix0+dx,iy0).
			append(ix0+tx2,iy0+ty).
			append(ix0+tx,iy0+ty2).
			append(ix0,iy0+dy).
			append(ix0-tx,iy0+ty2).
			append(ix0-tx2,iy0+ty).
			append(ix0-dx,iy0);
	}

	public static MxShape newStar(int x,int y,int w,int h,boolean large)
	{
		int tx = w >> 2;
		int ty = h >> 2;
		int tx2 = tx << 1;
		int ty2 = ty << 1;
		int ix0 = x + (w >> 1);
		int iy0 = y + (h >> 1);
		int dx = large ? tx : 1;
		int dy = large ? ty : 1;

		return new MxPolygon().
		  append(ix0-tx,iy0-ty2).
		  append(ix0+tx,iy0-ty2).
		  append(ix0+dx,iy0-dy).
		  append(ix0+tx2,iy0-ty).
		  append(ix0+tx2,iy0+ty).
		  append(ix0+dx,iy0+dy).
		  append(ix0+tx,iy0+ty2).
		  append(ix0-tx,iy0+ty2).
		  append(ix0-dx,iy0+dy).
		  append(ix0-tx2,iy0+ty).
		  append(ix0-tx2,iy0-ty).
		  append(ix0-dx,iy0-dy);

	}

  public void reverse()
  {
    // Swaps pairs from both ends toward the middle; with an odd count the middle point stays.
    final int dp = (npoints >> 1);

    for(int i=0;i<dp;i++)
    {
      int p0     = i;
      int p1     = npoints-i-1;

      final int tmpx = xpoints[p0];
      xpoints[p0]    = xpoints[p1];
      xpoints[p1]    = tmpx;

      final int tmpy = ypoints[p0];
      ypoints[p0]    = ypoints[p1];
      ypoints[p1]    = tmpy;
    }
  }

	public void reset() {
		// The arrays keep their capacity; invalidate drops the cached bounds.
		npoints = 0;
		invalidate();
	}
}
