/*
 * Provides a resize grip that changes the size of the window holding target by the drag distance.
 * The change is clamped so that target stays within its minimum and maximum sizes, and very small
 * moves are ignored. The grab point is never updated during a drag. After each resize the window
 * re-lays out, and the grip, kept at the corner by its container, moves with the pointer.
 */
package com.gp.design.widget.dialog;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

public class GpSizeHandle extends JComponent {

	private Point origin = null;
	private static Dimension preferredSize = new Dimension(15,15);
	private final JComponent target;

	public GpSizeHandle(JComponent target) {
		this.target = target;
		enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
		setSize(getPreferredSize());
		setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
	}
	
	public void paintComponent(Graphics g) {
		int w = getWidth(), h = getHeight();		
		for(int i=0;i<w;i+=4) {
			g.setColor(Color.gray);
			// Draws pairs of gray and white diagonals 4 pixels apart across the grip.
			g.drawLine(i, h-3, w-3, i);	
			g.setColor(Color.white);
			g.drawLine(i+2, h-3, w-3, i+2);								
		}		
	}

	public void processMouseEvent(MouseEvent e) {
		switch (e.getID()) {
			case MouseEvent.MOUSE_PRESSED:	origin = e.getPoint(); break;
			case MouseEvent.MOUSE_RELEASED: origin = null; break;
		}
	}

	public void processMouseMotionEvent(MouseEvent e) {
		if(e.getID()==MouseEvent.MOUSE_DRAGGED) {
			if(origin!=null) {
			    setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
				int dx = e.getX() - origin.x;
				int dy = e.getY() - origin.y;
				Dimension sMin = target.getMinimumSize(); 
				Dimension sMax = target.getMaximumSize(); 
				Dimension sCur = target.getSize(); 
				   // Clamps the change so target stays between its minimum and maximum sizes. For
				   // example, with a current width of 300, a minimum of 280 and dx = -50, dx
				   // becomes -20.
				   dx = Math.max(dx,sMin.width-sCur.width);
				   dy = Math.max(dy,sMin.height-sCur.height);				   
				   dx = Math.min(dx,sMax.width-sCur.width);
				   dy = Math.min(dy,sMax.height-sCur.height);				   				   
				if(dx ==0 && dy==0) return;
				// Moves of under 4 pixels on both axes are ignored until the pointer has gone
				// further.
				if (Math.abs(dx)<4 && Math.abs(dy) < 4) return;
				Dimension sz = target.getTopLevelAncestor().getSize();
				sz.width += dx;
				sz.height += dy;
				target.getTopLevelAncestor().setSize(sz);
				// Validating re-lays out the content, which puts the grip back at the new
				// bottom-right corner.
				target.getTopLevelAncestor().validate();
			}	
		}
	}
	
	public Dimension getPreferredSize() {
		return preferredSize;
	}
	
}
