/*
 * Draws a map model stretched into a rectangle that the user can resize or move by dragging
 * handles. setModel resets the rectangle to the model's own extents. The mouse methods pass
 * pointer positions to the HandleBox, whose corners paint reads to scale and place the model,
 * undoing both steps after drawing. The dashed rectangle and its handles are drawn only while
 * drawBox is set.
 */
package com.gp.client.chart.map;

import com.gp.client.awt.MxRectangle;
import com.gp.client.chart.map.model.FxMapModel;
import com.gp.client.graphics.MxGraphics;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.KeyEvent;

public class MxMapImplOld
{
    private MxRectangle bounds;
    private boolean drawBox = false;
    /**
     * Holds the target rectangle; paint reads its corners to scale and place the model.
     */
    private HandleBox box;
    private int modelW, modelH;
    private FxMapModel model = new FxMapModel();
    
    public MxMapImplOld()
    {
        super();
        box = new HandleBox();
    }
    
    public FxMapModel getModel() { return model; }
    
    public void setBounds(MxRectangle r)
    {
        this.bounds = r;
    }
    
    public void setModel(FxMapModel m)
    {
        model = m;
        modelW = Math.round(m.getMaxX());
        modelH = Math.round(m.getMaxY());
        
        // Resetting the box to the model's extents makes the first paint draw at scale 1; update
        // then moves the handles to the new corners.
        box.x0 = 0;
        box.y0 = 0;
        box.x1 = modelW;
        box.y1 = modelH;
        box.update();
        
    }

    public void paint(MxGraphics g)
    {
        if (model!=null)
        {
            // A box 100 wide over a modelW of 200 scales by 0.5, and the inverse factor of 2
            // afterwards restores the model.
            model.scale((float)(box.x1-box.x0)/modelW, (float)(box.y1-box.y0)/modelH); 
            model.translate(box.x0, box.y0);
            model.draw(g, 1, Color.black, null);
            model.translate(-box.x0, -box.y0);
            model.scale((float)modelW/(box.x1-box.x0), (float)modelH/(box.y1-box.y0)); 
        }
        
        if(drawBox)
            box.draw(g);
    }
    
    /**
     * A press away from every handle clears the selection, so later drags change nothing until a
     * handle is pressed.
     */
    public void mousePressed(int x, int y) { box.select(x,y); }
    public Cursor mouseMoved(int x, int y) { return box.getCursor(x,y); }
    public void mouseDragged(int x, int y) {
        box.drag(x,y);
    }
    public void setDrawBox(boolean b){drawBox=b;}
    public boolean getDrawBox(){return drawBox;}
    
    
    public final static class Handle
    {
        public int x, y;
        /**
         * size is the width of the handle square. cursor is an AWT cursor constant that both sets
         * the pointer shape and tells drag which edges the handle moves.
         */
        private final int size=8, cursor;
        
        public Handle(int cursor)
        {
            this.cursor = cursor;
        }
        
        public void draw(MxGraphics g, Color c)
        {
            g.drawRect(x-size/2, y-size/2, size, size, c);
        }

        public void fill(MxGraphics g, Color c)
        {
            g.fillRect(x-size/2, y-size/2, size, size, c);
        }
        public boolean contains(int x, int y)
        {
            // A hit lies within half a size of the centre on each axis, inclusive: a handle at
            // (10,10) accepts x and y from 6 to 14.
            return this.x-size/2<=x && x<=this.x+size/2 && this.y<=y+size/2 && y<=this.y+size/2;
        }
        
        public Cursor getCursor() { return Cursor.getPredefinedCursor(cursor); }
        
        public Dimension getPreferredSize()
        {
            return new Dimension(400, 300);
        }
        
    }
    
  public final class HandleBox
  {
    /**
     * x0,y0 is the corner on the n and w edges, and x1,y1 is the opposite corner on the s and e
     * edges.
     */
    private int x0,y0,x1,y1;
    public Handle 
      ne=new Handle(Cursor.NE_RESIZE_CURSOR), 
      nw=new Handle(Cursor.NW_RESIZE_CURSOR), 
      se=new Handle(Cursor.SE_RESIZE_CURSOR), 
      sw=new Handle(Cursor.SW_RESIZE_CURSOR), 
      n =new Handle(Cursor.N_RESIZE_CURSOR),
      w =new Handle(Cursor.W_RESIZE_CURSOR), 
      e =new Handle(Cursor.E_RESIZE_CURSOR), 
      s =new Handle(Cursor.S_RESIZE_CURSOR), 
      m =new Handle(Cursor.MOVE_CURSOR), 
      selected;
    /**
     * getHandle returns the first hit in this order, so on a small box with overlapping handles
     * the edge handles win over the corners and m is tried last.
     */
    private final Handle[] handles = new Handle[]{s,n,w,e,se,sw,ne,nw,m};
    
    public HandleBox() {}
    
    public void select(int x,int y)
    {
      selected = getHandle(x, y);
    }
    
    public void drag(int x,int y)
    {
        if (selected == null)
            return;
        
        // Each clamp keeps x0<x1 and y0<y1 by at least one: with x1=50, dragging the nw handle to
        // x=80 sets x0 to 49.
        switch (selected.cursor)
        {
            
            case Cursor.NW_RESIZE_CURSOR: 
                x0 = Math.min(x, x1-1);
                y0 = Math.min(y, y1-1);
                break;
            case Cursor.SW_RESIZE_CURSOR: 
                x0 = Math.min(x, x1-1);
                y1 = Math.max(y, y0+1);
                break;
            case Cursor.SE_RESIZE_CURSOR: 
                x1 = Math.max(x, x0+1);
                y1 = Math.max(y, y0+1);
                break;
                
            case Cursor.NE_RESIZE_CURSOR: 
                x1 = Math.max(x, x0+1);
                y0 = Math.min(y, y1-1);
                break;
                
            case Cursor.N_RESIZE_CURSOR: 
                y0 = Math.min(y, y1-1);
                break;
            case Cursor.S_RESIZE_CURSOR: 
                y1 = Math.max(y, y0+1);
                break;
            case Cursor.W_RESIZE_CURSOR: 
                x0 = Math.min(x, x1-1);
                break;
            case Cursor.E_RESIZE_CURSOR: 
                x1 = Math.max(x, x0+1);
                break;
            case Cursor.MOVE_CURSOR: 
                // m sits at the centre, so the box shifts by the pointer's offset from the centre,
                // which puts the centre under the pointer.
                translate(x-m.x, y-m.y);
                break;
        }
        // The handles are recomputed after every drag so the next hit test and cursor lookup see
        // the new positions.
        update();
    }
    
    private void translate(int tx, int ty)
    {
              x0+=tx;
              x1+=tx;
              y0+=ty;
              y1+=ty;
    }
    
    public void key(KeyEvent e)
    {
      if(selected==null) return;
    }
    
    public Cursor getCursor(int x,int y)
    {
      Handle h = getHandle(x,y);
      return h==null? Cursor.getDefaultCursor() : h.getCursor(); 
    }
    
    public void draw(MxGraphics g)
    {
        // Draws a dashed outline with a short segment every 4 pixels; the bottom edge is drawn one
        // pixel below y1.
        for(int x=x0; x<=x1; x+=4)
        {
            g.drawLine(x, y0, x+2, y0, Color.black);
            g.drawLine(x, y1+1, x+2, y1+1, Color.black);
        }
        for(int y=y0; y<=y1; y+=4)
        {
            g.drawLine(x0, y, x0, y+2);
            g.drawLine(x1, y, x1, y+2);
        }
        
        // Recomputes the handle positions before drawing so they sit on the current corners.
        update();
        
        
        // All handles are filled white first, then outlined in gray, so each outline sits on top
        // of its fill.
        for(int i=0; i<handles.length; i++)
            handles[i].fill(g,Color.white);
        for(int i=0; i<handles.length; i++)
            handles[i].draw(g,Color.gray);
    }
    
    private Handle getHandle(int x, int y)
    {
      for(int h=0; h<handles.length; h++)
        if (handles[h].contains(x, y))
          return handles[h];
      return null;
    }
    
    /**
     * Corners go to the corners; n and s go to the horizontal midpoint, w and e to the vertical
     * midpoint, and m to the centre. Midpoints use integer division, so x0=0 and x1=5 give 2.
     */
    public  void update()
    {
      e.y=w.y=(y1+y0)/2;
      s.x=n.x=(x0+x1)/2;
      w.x=x0;
      e.x=x1;
      s.y=y1;
      n.y=y0;
      nw.x=x0;
      ne.x=x1;
      ne.y=nw.y=y0;
      sw.x=x0;
      se.x=x1;
      se.y=sw.y=y1;
      m.x=(x1+x0)/2;
      m.y=(y1+y0)/2;
    }
  }
   
    
    
}
