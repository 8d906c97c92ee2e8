/*
 * Paints and edits one current Color as a square plane next to a slider. The square varies two
 * channels picked from forAspect, and the slider is a GpColorSlider. Mouse events enabled in the
 * constructor go to the slider, an optional alpha slider and the square, in that order. The square
 * turns the pointer position into 0..1 ratios and writes the new colour back through setColor,
 * which repaints and notifies the registered ValueChangedListeners on the spot. Channels are ints:
 * 0..2 index an HSB float array, and -1..-4 select red, green, blue and alpha through -aspect-1;
 * the static getColor and getRatio convert between a colour and one channel's ratio.
 */
package com.gp.design.widget.color;

import com.gp.design.widget.ValueChangedEvent;
import com.gp.design.widget.ValueChangedListener;
import com.gp.design.widget.misc.GpPanel;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;

/**
 * <p>Title: GpColorChooser</p>
 * <p>Description: Colour chooser in RGB and HSB values. both as visual and numeric representation</p>
 */
public class GpColorChooser extends JComponent{
  /**
   * addValueChangedListener keeps this list free of duplicates, so each listener hears about each
   * change once.
   */
  private List listeners = Collections.synchronizedList(new ArrayList());
  /**
   * The square is offset by half of this and layout and preferred sizes subtract it, leaving room
   * around the square for the 10px marker circle.
   */
  public static int handleSize = 10;
  /**
   * Channel chosen by the owner, in getColor's encoding; xAspect and yAspect derive the square's
   * two axes from it.
   */
  int forAspect = GpColorChooserPanel.Red;
  Color current = Color.red;
  
  /**
   * Builds one event carrying the current colour and calls the listeners in registration order on
   * the calling thread.
   */
  protected void fireChangedEvent(){
    ValueChangedEvent ev = new ValueChangedEvent(this, this.getColor());
    Iterator iter = listeners.iterator();
    while ( iter.hasNext() ){
      ((ValueChangedListener)iter.next()).valueChanged(ev);
    }
  }
  
  public void addValueChangedListener(ValueChangedListener l){
    if ( listeners.contains(l) == false )
      listeners.add(l);
  }
  
  public void removeValueChangedListener(ValueChangedListener l){
    listeners.remove(l);
  }
/////////////////////////////////////////////////////////////////
////inner classes and fields
/////////////////////////////////////////////////////////////////

  private GpColorSquare view = new GpColorSquare(this, handleSize/2,handleSize/2,100,100);
  /**
   * Starts 10px right of the 100px square, with a height that includes handleSize; doLayout later
   * recomputes its x and height.
   */
  private GpColorSlider slider = new GpColorSlider(this,GpColorSlider.VERTICAL,100+10,0,20,100+handleSize);
  private GpColorSlider alpha = null;

  /**
   * Square that varies the two channels not chosen by the owner: each cell is the owner's current
   * colour with the y channel set from its row and the x channel from its column. The owner's
   * doLayout writes the position and size fields.
   */
  public static final class GpColorSquare{
    int x, y, width, height;

    /**
     * Stays true from a press inside the square until release, so a drag that leaves the square
     * keeps updating at the clamped edge.
     */
    private boolean bDrag = false;
    private GpColorChooser window;

    public GpColorSquare(GpColorChooser panel, int x, int y, int width, int height){
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
      window = panel;
    }

    public void paint(Graphics g){
      g.setColor(Color.lightGray);
      // The light gray frame sits 2px outside the square on every side.
      GpPanel.drawBeveledRect(g,x-2, y-2, width+4, height+4);
      int xAsp = xAspect();
      int yAsp = yAspect();
      // Steps of 2 fill 2x2 cells, which cuts the number of colour conversions to a quarter. The
      // row colour sets the y channel first, and each cell then sets the x channel on top of it.
      for(int i = 0; i < height; i+=2){
        Color row = GpColorChooser.getColor(window.current, yAsp, (float)i/(float)height);
        for(int j = 0; j < width; j+=2){
          g.setColor(GpColorChooser.getColor(row, xAsp, (float)j/(float)height));
          g.fillRect(x+j, y+i, 2, 2);
        }
      }

      // The marker sits at the current colour's ratio on each axis, scaled to the square. For
      // example, a ratio of 0.5 on a 100px-wide square gives xPos 50.
      int xPos = (int)((float)width*GpColorChooser.getRatio(window.current, xAspect()));
      int yPos = (int)((float)height*GpColorChooser.getRatio(window.current, yAspect()));

      float[] hsb = new float[3];
      java.awt.Color.RGBtoHSB(window.current.getRed(), window.current.getGreen(), window.current.getBlue(),
                                    hsb);
      // The marker is black when brightness is above 0.5 and white otherwise, so it stays visible
      // on the colour under it.
      g.setColor(java.awt.Color.getHSBColor(0,0,(hsb[2] > 0.5)? 0 : 1));
      g.drawOval(xPos+x-5,yPos+y-5,10,10);
    }


    public void processMouseEvent(MouseEvent ev){
      switch(ev.getID()){
        case MouseEvent.MOUSE_PRESSED:
            if ( contains(ev.getX(), ev.getY()) == false )
              return;
            // There is no break: the press falls through to the drag case, so a single click
            // already picks the colour under the pointer.
            bDrag = true;
        case MouseEvent.MOUSE_DRAGGED:
            if ( bDrag ){
              // Clamping keeps the ratios within 0..1, which getColor needs for RGB channels. For
              // example, x=5, width=100 and the pointer at 55 give xPos 50 and a ratio of 0.5.
              int xPos = Math.min(Math.max(0, ev.getX()-x), width);
              int yPos = Math.min(Math.max(0, ev.getY()-y), height);
              Color cl = GpColorChooser.getColor(window.current,
                yAspect(), (float)yPos/(float)height);
              cl = GpColorChooser.getColor(cl, xAspect(), (float)xPos/(float)width);
              window.setColor(cl);
            }
            break;
        case MouseEvent.MOUSE_RELEASED:
            // A release anywhere ends the drag, even outside the square.
            bDrag = false;
      }
    }

    /**
     * Inclusive on both edges, matching the range that processMouseEvent clamps to.
     */
    private boolean contains(int xPos, int yPos){
      return (x <= xPos) && (x+width >= xPos) && (y <= yPos)
        && (y+height >= yPos);
    }

    /**
     * Horizontal axis: red gives green, green gives blue, blue gives red, hue gives saturation,
     * and saturation or brightness gives hue. Alpha and unknown values fall back to hue.
     */
    private int xAspect(){
      switch(window.forAspect){
        case GpColorChooserPanel.Red:   return GpColorChooserPanel.Green;
        case GpColorChooserPanel.Green: return GpColorChooserPanel.Blue;
        case GpColorChooserPanel.Blue:  return GpColorChooserPanel.Red;
        case GpColorChooserPanel.Hue:   return GpColorChooserPanel.Saturation;
        case GpColorChooserPanel.Saturation:   return GpColorChooserPanel.Hue;
        case GpColorChooserPanel.Brightness:   return GpColorChooserPanel.Hue;
      }
      return GpColorChooserPanel.Hue;
    }

    /**
     * Vertical axis: red gives blue, green gives red, blue gives green, hue or saturation gives
     * brightness, and brightness gives saturation. For the six listed channels the two axes differ
     * from each other and from the chosen channel.
     */
    private int yAspect(){
      switch(window.forAspect){
        case GpColorChooserPanel.Red:   return GpColorChooserPanel.Blue;
        case GpColorChooserPanel.Green: return GpColorChooserPanel.Red;
        case GpColorChooserPanel.Blue:  return GpColorChooserPanel.Green;
        case GpColorChooserPanel.Hue:   return GpColorChooserPanel.Brightness;
        case GpColorChooserPanel.Saturation:   return GpColorChooserPanel.Brightness;
        case GpColorChooserPanel.Brightness:   return GpColorChooserPanel.Saturation;
      }
      return GpColorChooserPanel.Hue;
    }
  }
/////////////////////////////////////////////////////////////////
////end inner classes
/////////////////////////////////////////////////////////////////
  public GpColorChooser(){
    super();
    // Without these masks the processMouseEvent and processMouseMotionEvent overrides would
    // receive nothing, since no listeners are registered.
    this.enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
  }

  public void paintComponent(Graphics g) {
    slider.paint(g);
    view.paint(g);
    if ( alpha != null )
      alpha.paint(g);
  }

  public void processMouseEvent(MouseEvent ev){
    slider.processMouseEvent(ev);
    if ( alpha != null )
      alpha.processMouseEvent(ev);
    view.processMouseEvent(ev);
  }
  /**
   * Motion events, including MOUSE_DRAGGED, go to the same handlers; the square ignores plain
   * moves because its switch has no case for them.
   */
  public void processMouseMotionEvent(MouseEvent ev){
    slider.processMouseEvent(ev);
    if ( alpha != null )
      alpha.processMouseEvent(ev);
    view.processMouseEvent(ev);
  }

  public Dimension getPreferredSize(){
    return new Dimension(100+30,100+10);
  }

  /**
   * Fires even when the colour is unchanged. The repaint is only queued, while the listeners run
   * at once.
   */
  public void setColor(java.awt.Color color){
    current = color;
    repaint();
    fireChangedEvent();
  }

  public java.awt.Color getColor(){
    return current;
  }

  public void setAspect(int aspect){
    forAspect = aspect;
    repaint();
  }

  public int getAspect(){
    return forAspect;
  }

  /**
   * Returns cl with one channel replaced by val. For HSB, the colour is converted, one slot is
   * overwritten and the colour is rebuilt, so the result is opaque. For RGB or alpha, val is
   * scaled by 255 and truncated; for example, Green (-2) maps to case 1, and val 0.5 gives green
   * 127. In that branch val must stay within 0..1, because Color rejects components outside
   * 0..255.
   */
  public static java.awt.Color getColor(java.awt.Color cl,int aspect, float val){
    if ( aspect >= 0 ){
      float[] hsb = new float[3];
      java.awt.Color.RGBtoHSB(cl.getRed(), cl.getGreen(), cl.getBlue(),
                                    hsb);
      hsb[aspect] = val;
      return java.awt.Color.getHSBColor(hsb[0], hsb[1], hsb[2]);
    }else{
      float ratio = val;
      int red = cl.getRed();
      int green = cl.getGreen();
      int blue = cl.getBlue();
      int alpha = cl.getAlpha();

      switch(-aspect-1){
        case 0: red = (int)(255F*ratio); break;
        case 1: green = (int)(255F*ratio); break;
        case 2: blue = (int)(255F*ratio); break;
        case 3: alpha = (int)(255F*ratio); break;
      }
      return new java.awt.Color(red,green,blue,alpha);
    }
  }

  /**
   * Inverse of getColor: it returns the HSB slot directly, or the RGB or alpha component divided
   * by 255, so red 255 gives 1.0. An unknown negative aspect yields 0.
   */
  public static float getRatio(java.awt.Color cl,int aspect){
    if ( aspect >= 0 ){
      float[] hsb = new float[3];
      java.awt.Color.RGBtoHSB(cl.getRed(), cl.getGreen(), cl.getBlue(),
                                    hsb);
      return hsb[aspect];
    }else{
      switch(-aspect-1){
        case 0: return (float)cl.getRed()/255F;
        case 1: return (float)cl.getGreen()/255F;
        case 2: return (float)cl.getBlue()/255F;
        case 3: return (float)cl.getAlpha()/255F;
      }
    }
    return 0F;
  }

  /**
   * The square follows the component height: the slider spans the full height, the square's side
   * is that height minus handleSize, and the slider sits 10px to its right. For example, height
   * 110 gives a 100px square and slider.x 115. With an alpha slider, the slider is shortened and
   * the alpha slider is placed under the square.
   */
  public void doLayout(){
    int hm = GpColorChooser.handleSize;
    int w1 = 10;

    slider.height = this.getHeight();
    if ( alpha != null ){
      alpha.width = slider.height = slider.height - (20 + alpha.height - hm);
    }
    view.width = view.height = slider.height - hm;
    slider.x = view.x+view.width+w1;
    if ( alpha != null ){
      alpha.y = view.y+view.height+10;
    }
  }

  /**
   * Width needed for a given height; getPreferredHeight is its inverse. With slider width 20,
   * height 110 gives 110+20-10+20=140, and width 140 gives back 110.
   */
  public int getPreferredWidth(int height){
    if ( alpha != null ) return height;
    return height+20-GpColorChooser.handleSize+slider.width;
  }
  public int getPreferredHeight(int width){
    if ( alpha != null ) return width;
    return width-20+GpColorChooser.handleSize-slider.width;
  }
}
