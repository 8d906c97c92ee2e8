/*
 * Holds a polygon as parallel float arrays of x and y coordinates, where only the first npoints
 * entries count and the arrays may be longer. Points are appended with addPoint, which grows both
 * arrays together, and are moved in place by translate and scale. reset only zeroes the count, so
 * the arrays are reused. getBounds feeds contains, which rejects points outside the bounding box
 * before an even-odd crossing test, and getRounded converts the points to an integer MxPolygon.
 */
package com.gp.client.awt;

import java.awt.geom.Rectangle2D;

public class FxFloatPolygon {

  public FxFloatPolygon()
  {
    super();
    xpoints = new float[12];
    ypoints = new float[12]; 
  }
  
  /**
   * Keeps the given arrays as they are, so changes through either reference are shared; npoints
   * must not exceed either array's length.
   */
  public FxFloatPolygon(final float[] xpoints,final float[] ypoints,int npoints)
  {
    this.npoints  = npoints;
    this.xpoints  = xpoints;
    this.ypoints  = ypoints;    
  }

  public void reset()
  {
    // Only the count is cleared; the arrays keep their capacity and old values, which later points
    // overwrite.
    this.npoints = 0;
  }

  public void translate(final float dx,final float dy)
  {
    final int npoints = this.npoints;
    // Touches only the npoints live entries, leaving spare capacity unchanged.
    for(int i=0;i<npoints;i++)
    {
      this.xpoints[i]+=dx;
      this.ypoints[i]+=dy;
    }
  }
  
  public void scale(final float xSize,final float ySize)
  {
    final int npoints = this.npoints;
    for(int i=0;i<npoints;i++)
    {
      this.xpoints[i]*=xSize;
      this.ypoints[i]*=ySize;
    }
  }

  public Rectangle2D getBounds()
  {
    // Starts from the int extremes converted to float, so the first point replaces all four
    // values.
    float minX = Integer.MAX_VALUE;
    float minY = Integer.MAX_VALUE;
    float maxX = Integer.MIN_VALUE;
    float maxY = Integer.MIN_VALUE;
    
    for(int i=0;i<npoints;i++)
    {
      final float x = xpoints[i];
      minX = Math.min(minX,x);
      maxX = Math.max(maxX,x);
      
      final float y = ypoints[i];
      minY = Math.min(minY,y);
      maxY = Math.max(maxY,y);
    }
    
    // E.g. points (1,2) and (4,7) give x 1, y 2, width 3, height 5.
    return new Rectangle2D.Float(minX,minY,(maxX-minX),(maxY-minY));
  }

  public FxFloatPolygon addPoint(final float x,final float y)
  {
    // Capacity doubles when full, to at least 12 (so zero-length arrays from the second
    // constructor grow too); both arrays grow together so indexes stay paired.
    if (npoints == xpoints.length)
    {
      {
        final float tmpPoints[] = new float[Math.max(12, npoints * 2)];
        System.arraycopy(xpoints,0,tmpPoints,0,npoints);
        xpoints = tmpPoints;
      }
      {
        final float tmpPoints[] = new float[Math.max(12, npoints * 2)];
        System.arraycopy(ypoints,0,tmpPoints,0,npoints);
        ypoints = tmpPoints;
      }
    }
    xpoints[npoints] = x;
    ypoints[npoints] = y;
    npoints++;
    return this;
  }
  
  public boolean contains(float px,float py)
  {
    // Fewer than three points enclose no area, and a point outside the bounding box cannot be
    // inside.
    if (npoints <= 2 || !getBounds().contains(px,py))
      return false;

    // Counts the edges crossed by a ray from (px,py) toward increasing x.
    int hits = 0;
    // Edges run from the previous point to the current one, starting with the closing edge from
    // the last point to the first.
    float lastx = this.xpoints[(npoints - 1)];
    float lasty = this.ypoints[(npoints - 1)];
    
    float curx;
    float cury;
    
    for (int i = 0; i < npoints; i++)
    {
      curx = this.xpoints[i];
      cury = this.ypoints[i];
      // A horizontal edge cannot cross a horizontal ray and is skipped.
      if (cury == lasty)
      {
        lastx = curx;
        lasty = cury;
      }
      else
      {
        float leftx;
        // leftx becomes the edge's smaller x; a point at or right of its larger x cannot reach the
        // edge.
        if (curx < lastx)
        {
          if (px >= lastx)
          {
            lastx = curx;
            lasty = cury;
            continue;
          }
          leftx = curx;
        }
        else
        {
          if (px >= curx)
          {
            lastx = curx;
            lasty = cury;
            continue;
          }
          leftx = lastx;
        }

        double test1;
        double test2;
        if (cury < lasty)
        {
          // Half-open in y, lower end included and upper excluded, so a vertex shared by two edges
          // counts once.
          if ((py < cury) || (py >= lasty))
          {
            lastx = curx;
            lasty = cury;
            continue;
          }
          // An edge lying wholly right of the point is crossed without computing where.
          if (px < leftx)
          {
            hits++;
            lastx = curx;
            lasty = cury;
            continue;
          }
          test1 = px - curx;
          test2 = py - cury;
        }
        else
        {
          if ((py < lasty) || (py >= cury))
          {
            lastx = curx;
            lasty = cury;
            continue;
          }
          if (px < leftx)
          {
            hits++;
            lastx = curx;
            lasty = cury;
            continue;
          }
          test1 = px - lastx;
          test2 = py - lasty;
        }

        // Compares the point's x offset from the lower endpoint with the edge's x offset at height
        // py. E.g. edge (0,0)-(10,10), point (3,5): 3 < 5, so it is a hit.
        if ((test1 < (test2 / (lasty - cury) * (lastx - curx))))
          hits++;
      }
      lastx = curx;
      lasty = cury;
    }

    // An odd number of crossings means inside.
    return ((hits & 0x1) != 0);
  }
  
  public MxPolygon getRounded(final int factor)
  {
    MxPolygon poly = new MxPolygon();
    
    // Factor 1 skips the multiplication; each value is rounded to int, e.g. 1.3 with factor 2
    // gives round(2.6) = 3.
    if (factor != 1)
    {
      for(int i=0;i<npoints;i++)
        poly.addPoint(
            Math.round(xpoints[i]*factor),
            Math.round(ypoints[i]*factor)
            );
    }
    else
    {
      for(int i=0;i<npoints;i++)
        poly.addPoint(
            Math.round(xpoints[i]),
            Math.round(ypoints[i])
            );
    }        

    return poly;
  }
  
  /**
   * Public and read directly by callers; only indexes below npoints are meaningful.
   */
  public int   npoints;
  public float xpoints[];
  public float ypoints[];
  
}
