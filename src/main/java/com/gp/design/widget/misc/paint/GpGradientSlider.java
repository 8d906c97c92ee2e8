/*
 * Draws a horizontal gradient bar with eleven tick marks and two draggable thumbs for a lower and
 * an upper bound, each stored as a fraction of the track from 0 to 1. A mouse press picks the
 * thumb under the pointer, each drag moves it by the pixel change since the previous event, and
 * release fires an action event. Every position change goes through Thumb.setPosition, which
 * clamps the thumbs at least one thumb width apart, then pushes the bounds into the fill style and
 * notifies the action listeners.
 */
package com.gp.design.widget.misc.paint;

import com.gp.client.awt.color.MxGradientDrawing;
import com.gp.client.graphics.MxFillStyleGradient3;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JComponent;

public class GpGradientSlider extends JComponent 
{
	private MxFillStyleGradient3 fillStyle;
	/**
	 * The thumb held by the current drag, or null; it is also drawn lowered while held.
	 */
	private Thumb lBound, uBound, thumb = null;
	
	public GpGradientSlider()
	{
		enableEvents(AWTEvent.MOUSE_EVENT_MASK|AWTEvent.MOUSE_MOTION_EVENT_MASK);
		setGradientStyle(new MxFillStyleGradient3());
	}

	public void setEnabled(boolean flag)
	{
		super.setEnabled(flag);
		repaint();
	}

	public void setGradientStyle(MxFillStyleGradient3 style)
	{
		this.fillStyle = style;
		this.lBound = new Thumb(this, style.getLBound());
		this.uBound = new Thumb(this, style.getUBound());
		repaint();
	}
	
	public MxFillStyleGradient3 getGradientStyle()
	{
		return fillStyle;
	}

	public Dimension getPreferredSize() 
	{
		return new Dimension(100, 22);
	}

	public void paintComponent(Graphics g)
	{
		// The bar is filled over the full 0 to 1 range so it shows the whole gradient; the last
		// line of this method restores the thumb range.
		fillStyle.setRange(.0f, 1.f);
		
		Rectangle r = new Rectangle(4, getBounds().height - 21, getBounds().width - 8, 15);
		MxGradientDrawing.fillRectX(g,fillStyle, r.x+1,r.y+1,r.width-1, r.height-2);

		g.setColor(getBackground());

		int w = getWidth(), h = getHeight();

		g.setColor(Color.black);
		for(int i = 0; i <= 10; i++){
			// Ticks split the track into tenths: for width 110, tick 5 lands at 100*5/10+5 = 55;
			// even ticks are 6 pixels tall, odd ones 4.
			int x = (w - 10)*i/10 + 4 + 1;
			g.drawLine(x, h, x, h - (((i & 1) == 0) ? 6 : 4));
		}
		
		g.setColor(Color.lightGray);
		g.fill3DRect(4, h - 15, w - 8, 5, true);
		
		if(isEnabled())
		{
			lBound.paint(g);
			uBound.paint(g);
		}
		
		fillStyle.setRange(lBound.pos, uBound.pos);
	}
	private MouseEvent lastEvent = null;
	protected void processMouseEvent(MouseEvent e) 
	{
		// The press becomes the baseline that the first drag step measures its change from.
		lastEvent = e;
		
		switch(e.getID())
		{
		case MouseEvent.MOUSE_PRESSED:
			if(isEnabled() == false) return;
			if(lBound.contains(e.getPoint())) thumb = lBound;
			else if(uBound.contains(e.getPoint())) thumb = uBound;
			else thumb = null; 
	
			repaint();
			break;
	
		case MouseEvent.MOUSE_CLICKED:
			break;
	
		case MouseEvent.MOUSE_RELEASED:
			if(thumb != null) fireActionEvent();
			thumb = null;
			repaint();
			break;
	
		// Leaving the component drops the held thumb without firing a final event.
		case MouseEvent.MOUSE_EXITED:
			thumb = null;
			repaint();
			break;
		}		
	}
	
	protected void processMouseMotionEvent(MouseEvent e)
	{
		switch(e.getID())
		{
		case MouseEvent.MOUSE_MOVED:
			repaint();
			break;

		case MouseEvent.MOUSE_DRAGGED:
			if(thumb != null)
			{
				// At or beyond an edge the thumb snaps to its limit instead of moving by the pixel
				// change.
				if(0 >= e.getX()) thumb.setPosition(thumb == lBound ? 0 : lBound.getPosition());
				else if(this.getWidth() <= e.getX()) thumb.setPosition(thumb == lBound ? uBound.getPosition() : 1);
				else
				{	
					// Pixel change over track width: moving 10 pixels on a 108-pixel slider gives
					// 10/100 = 0.1.
					float change = ((float)(e.getX() - lastEvent.getX()))/((float)(getWidth()-8));
					thumb.setPosition(thumb.getPosition() + change);
				}
				lastEvent = e;
				repaint();
			}
			break;		
		}		
	}
	
	public float getlBound()
	{
		return lBound.getPosition();
	}

	public void setlBound(float ratio)
	{
		lBound.setPosition(ratio);
	}

	public float getuBound()
	{
		return uBound.getPosition();
	}

	public void setuBound(float ratio)
	{
		uBound.setPosition(ratio);
	}

	/**
	 * The inherited rectangle is the hit area for presses, and paint sets it, so hits use the
	 * geometry of the last paint.
	 */
	protected static class Thumb extends Rectangle
	{
		// pos in range 0 - 1
		public float pos;
		private final GpGradientSlider slider;
		
		public Thumb(GpGradientSlider slider, float pos)
		{
			this.slider = slider;
			this.pos = pos;
		}
		
		public void setPosition(float ratio)
		{
			// With width 68, len is 6/60 = 0.1; with the upper thumb at 0.5, asking the lower one
			// for 0.7 yields min(0.7, 0.4) = 0.4.
			pos = (this == slider.lBound) ?  Math.max(0, Math.min(ratio, slider.uBound.getPosition() - len())):  Math.min(1, Math.max(ratio, slider.lBound.getPosition() + len()));
			// Fires on every call, including the public bound setters, not only on drags.
			slider.fireActionEvent();
		}
		
		public float getPosition()
		{
			return pos;
		}
		
		private float len()
		{
			return 6f / (slider.getWidth() - 8);
		}
		
		public void paint(Graphics g)
		{
			// set pos
			width = 6;
			height = 14;
			x = 1 + (int)(pos*(slider.getWidth() -8));
			y = slider.getHeight() - 20;
			
			g.fill3DRect(x, y, width, height, slider.thumb != this);			
		}		
	}

    private ArrayList actionListeners = new ArrayList();

    public void addActionListener(ActionListener el)
    {
        synchronized(actionListeners) {
            if(!actionListeners.contains(el)) {
                actionListeners.add(el);
            }
        }
    }

    public void removeActionListener(ActionListener el)
    {
        synchronized(actionListeners) {
            actionListeners.remove(el);
        }
    }

    protected void fireActionEvent() 
    {
		fillStyle.setRange(lBound.pos, uBound.pos);
		
        ActionListener[] elArray = null;

        synchronized(actionListeners) {
            // The snapshot lets listeners add or remove listeners during dispatch without
            // disturbing the loop.
            elArray = (ActionListener[])actionListeners.toArray(new ActionListener[actionListeners.size()]);
        }

        ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "");
        for(int i = 0; i < elArray.length; i++) {
            elArray[i].actionPerformed(e);
        }
    }
}
