package com.gp.design.widget.frame;

import com.gp.client.awt.MxPolygon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * An arrow icon (up, down, left, right, clockwise or counterclockwise) painted with the component's foreground color.
 */
public class GpArrowIcon extends MxPolygon implements Icon {
    /**
     * The "up"-pointing arrow.
     */
    public static final int Up=0;
    public static final int Down=1;
    public static final int Left=2;
    public static final int Right=3;
    public static final int Clockwise=4;
    public static final int Counterclockwise=5;
    
    private final int width;
    private final int height;
    
    /**
     * Instantiates an arrow as a Shape with the width and height. The points of the arrow are relative to (0,0).
     */
    public GpArrowIcon(int style, int width, int height) {
        // The fields are set first because the size calculations below read them through
        // getIconWidth and getIconHeight.
        this.width=width;
        this.height=height;
        int x=0;
        int y=0;
        int w=getIconWidth()-1;
        int h=getIconHeight()-1;
        // Leave a margin around the arrow
        x+=2;
        // Removing 5 leaves 2 pixels on the left and top and 3 on the right and bottom; for 16x16,
        // w and h go from 15 to 10.
        w-=5;
        y+=2;
        h-=5;
        // Make the width and height even so the halves are whole pixels
        if((w&1)==1) {
            x++;
            w--;
        }
        if((h&1)==1) {
            y++;
            h--;
        }
        // Shift the icon by 1 pixel
        x++;
        y++;
        switch(style) {
            case Up :
                append(x,   y+h).append(x+w/2,  y).append(x+w,y+h);
                break;
            case Down:
                // The down arrow is one pixel narrower and shifted right by one, so its apex stays
                // at x+w/2 while the base loses a pixel on each side.
                w--;
                x++;
                addPoint(x,   y); addPoint(x+w/2,y+h); addPoint(x+w,   y);
                break;
            case Left:
                addPoint(x,y+h/2);   addPoint(x+w,y); addPoint(x+w,y+h);
                break;
            case Right:
                addPoint(x+w,y+h/2);   addPoint(x,y);  addPoint(x,y+h);
                break;
            case Clockwise:
            case Counterclockwise:
                // Arrow head with a stem below it
                w+=3; h+=3; x--; y--;
                append(x+w/4,   y+h/2 ) .
                       append(x+w/2,   y     ) .
                       append(x+w*3/4, y+h/2 ) .
                       append(x+w/2+1, y+h/2 ) .
                       append(x+w/2+1, y+h*3/4) .
                       append(x+w/2-1, y+h*3/4) .
                       append(x+w/2-1, y+h/2 ) ;
                // Counterclockwise is the vertical mirror image
                if(style==Counterclockwise) {
                    for(int i=0;i<npoints;i++) {
                        // Reflecting around y+h keeps the points inside the same band and only
                        // flips the shape's direction.
                        ypoints[i]=(y+h-ypoints[i]);
                    }
                }
                break;
        }
    }
    
    /**
     * Paints the icon with the component color
     */
    public void paintIcon(Component c, Graphics g, int x, int y) {
        // Save the antialising state
        boolean wasAntialiased=((Graphics2D)g).getRenderingHint(RenderingHints.KEY_ANTIALIASING).equals(RenderingHints.VALUE_ANTIALIAS_ON);
        // Turn antialising on
        ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
        // Paint the icon
        translate(x, y);
        g.setColor(c.getForeground());
        g.fillPolygon(this);
        translate(-x, -y);
        // Restore the antialising state
        ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,wasAntialiased?RenderingHints.VALUE_ANTIALIAS_ON:RenderingHints.VALUE_ANTIALIAS_OFF);
    }
    
    public int getIconHeight() {
        return height;
    }
    
    public int getIconWidth() {
        return width;
    }
}
