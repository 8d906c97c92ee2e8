/*
 * Paints a slider and updates its color from the mouse; it is not a Swing component, only a
 * rectangle in its GpColorChooser's coordinates that the chooser paints and sends mouse events to.
 * A handle position maps to a fraction from 0 to 1 of the chooser's selected aspect through
 * GpColorChooser.getColor and getRatio, and the chooser's current color places the handle and
 * fills it. Dragging calls parent.setColor, so the chooser's state is the only state kept.
 * AlphaChannel overrides the four color hooks to use the Alpha aspect instead.
 */
package com.gp.design.widget.color;

import com.gp.design.widget.misc.GpPanel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.event.MouseEvent;

public class GpColorSlider
{
  /**
   * Bounds in the chooser's coordinates; mouse positions are compared with them directly and made
   * relative by subtracting x and y.
   */
  int x,y,width,height;
  static final int HORIZONTAL = 0;
  static final int VERTICAL = 1;

  private int	orientation = VERTICAL;

  /**
   * Set by a press inside the bounds, so drags that leave the bounds keep updating until release.
   */
  boolean bDrag = false;
  GpColorChooser parent;

  public void paint(Graphics g)
  {
      g.setColor(Color.black);

      // The bar is inset by half a handle at both ends of the slider axis, and across the axis it
      // stops 4 pixels before the handle's point.
      int rx = x + (orientation==VERTICAL ? 0 : GpColorChooser.handleSize/2),
          ry = y + (orientation==VERTICAL ? GpColorChooser.handleSize/2 : 0),
          rh = orientation==VERTICAL ?
          height-GpColorChooser.handleSize : getHandleY()-4,
          rw = orientation==VERTICAL?
          getHandleX()-4 : width-GpColorChooser.handleSize;

      // paint the box
      g.setColor(Color.lightGray);
      if (orientation==VERTICAL)
          GpPanel.drawBeveledRect(g, rx-1,ry-2,rw+1,rh+4);
      else
          GpPanel.drawBeveledRect(g, rx-2,ry-1,rw+4,rh+1);

      paintHandle(g);

      // paint the slider
      if (orientation==VERTICAL)
      for (int i=0; i<rh; i++) {
          g.setColor(getBarColor(i/(float)rh));
          g.drawLine(rx+1,ry+i,rx+rw-3,ry+i);
      } else
      for (int i=0; i<rw; i++) {
          g.setColor(getBarColor(i/(float)rw));
          g.drawLine(rx+i,ry+1,rx+i,ry+rh-3);
      }
  }

    protected Color getBarColor(float i)
    {
  	    // The hue aspect draws a full hue bar at full saturation and brightness; any other aspect
  	    // asks the chooser for the color at that fraction.
  	    if (parent.forAspect!=GpColorChooserPanel.Hue)
  		  return getColor(i);
  		else
  		  return Color.getHSBColor(i,1,1);
    }
    
    /**
     * Triangle whose point touches the bar, filled with the chooser's current color and outlined
     * in black.
     */
    private void paintHandle(Graphics g)
    {
        Polygon p =  new Polygon();
        
        int px = getHandleX()+x,
            py = getHandleY()+y;
        if (orientation==VERTICAL) {
            p.addPoint(px-2,py);
            p.addPoint(px+GpColorChooser.handleSize/2-2,py-GpColorChooser.handleSize/2);
            p.addPoint(px+GpColorChooser.handleSize/2-2,py+GpColorChooser.handleSize/2);
        }else {
            p.addPoint(px,py-2);
            p.addPoint(px-GpColorChooser.handleSize/2,py+GpColorChooser.handleSize/2-2);
            p.addPoint(px+GpColorChooser.handleSize/2,py+GpColorChooser.handleSize/2-2);
        }
        g.setColor(parent.current);
        g.fillPolygon(p);
        g.setColor(Color.black);
        g.drawPolygon(p);
    }
    
    /**
     * Handle position is handleSize/2 + (length - handleSize) * ratio; e.g. height 100, handle 10,
     * ratio 0.5 gives 5 + 45 = 50.
     */
    private int getHandleX()
    {
        return orientation==VERTICAL ? width-GpColorChooser.handleSize/2 :
            (int)((width-GpColorChooser.handleSize)*getRatio()) +GpColorChooser.handleSize/2;
    }
    
    private int getHandleY()
    {
        return orientation==VERTICAL ? 
           (int)((height-GpColorChooser.handleSize)*getRatio()) +GpColorChooser.handleSize/2 : 
 		   height-GpColorChooser.handleSize/2;
    }

    GpColorSlider(GpColorChooser parent, int orientation, int x, int y, int width, int height)
    {
 	    this.orientation = orientation;

        this.parent = parent;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void processMouseEvent(MouseEvent e)
    {
        // Events outside the bounds are ignored unless a drag started inside.
        if (!contains(e.getX(),e.getY()) && !bDrag)
            return;

        switch (e.getID()) {
        case MouseEvent.MOUSE_PRESSED:
            bDrag = true;
            update(e.getX()-x,e.getY()-y);
            break;
        case MouseEvent.MOUSE_DRAGGED:
            if (bDrag)
                update(e.getX()-x,e.getY()-y);
            break;
        case MouseEvent.MOUSE_RELEASED:
            bDrag = false;
            break;
        }
    }

    // update the chooser's color from the given position
    private void update(int x, int y)
    {
 	    // Inverse of the handle placement, clamped to 0..1; e.g. y 50 on a 100-pixel slider with
 	    // handle 10 gives (50-5)/90 = 0.5.
 	    int value = orientation==VERTICAL ? y : x;
        int h = orientation==VERTICAL ? height : width;
        setColorFromPosition(
            Math.min(1,Math.max(0,
             ((float)value-GpColorChooser.handleSize/2)/(h-GpColorChooser.handleSize)) ));
    }

    private boolean contains(int x, int y)
    {
        // Both edges count as inside.
        return (this.x <= x && this.x+this.width >= x && this.y <= y && this.y+this.height >= y);
    }

    
    protected Color getColor(float i) {
  	    return GpColorChooser.getColor(parent.current,parent.forAspect,i);
    }
    /**
     * The chooser's current color is changed only in the selected aspect, to the given fraction.
     */
    protected void setColorFromPosition(final float pos) {
  	    parent.setColor(
			GpColorChooser.getColor(
			parent.current,parent.forAspect,pos));
	}
    protected float getRatio() {
  	    return GpColorChooser.getRatio(parent.current,parent.forAspect);
	}

    /**
     * Slider for the alpha channel; it uses the Alpha aspect instead of the chooser's selected one.
     */
    public static class AlphaChannel extends GpColorSlider
    {
  	    public AlphaChannel(GpColorChooser parent,int orientation,int x,int y,int width,int height)
  	    {
  		    super(parent,orientation,x,y,width,height);
		}
  	    protected Color getColor(float i) {
  	    	return GpColorChooser.getColor(parent.current, GpColorChooserPanel.Alpha,i);
  		}
  	    protected Color getBarColor(float i) {
  	    	return getColor(i);
  		}
  	    protected void setColorFromPosition(final float pos) {
  		    parent.setColor(
  			GpColorChooser.getColor(parent.current,GpColorChooserPanel.Alpha,pos));
		}
  	    protected float getRatio()
  	    {
  	        return GpColorChooser.getRatio(parent.current, GpColorChooserPanel.Alpha);
  		}
  	}
}
