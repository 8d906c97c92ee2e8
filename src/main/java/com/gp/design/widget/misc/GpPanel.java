package com.gp.design.widget.misc;

import com.gp.design.widget.ValueChangedEvent;
import com.gp.design.widget.ValueChangedListener;
import com.gp.design.widget.popup.GpPopupWindow;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPanel;

/**
 * Basic implementation of a Panel.<br>
 * Can be used as the model for a Popup and the component for a Dialog.
 */
public abstract class GpPanel extends JPanel implements GpPanelInterface
{
	
	/**
	 * Synchronized so that add and remove are serialized; fireChangedEvent walks a copy, so a
	 * listener may remove itself during dispatch.
	 */
	private List listeners = Collections.synchronizedList(new ArrayList());

	/**
	 * Fires the changed event.
	 */
	protected void fireChangedEvent()
	{
		// One event is built per fire and shared by every listener; its value is whatever
		// getObject returns at that moment.
		ValueChangedEvent evt = new ValueChangedEvent(this,getObject());
		Object[] copy = listeners.toArray();
		for(int i = 0; i < copy.length; i++)
		{
			((ValueChangedListener) copy[i]).valueChanged(evt);
		}
	}
	public void addValueChangedListener(ValueChangedListener l)
	{
		// Duplicate registrations are ignored, so each listener is notified at most once per fire.
		if(!listeners.contains(l))
			listeners.add(l);
	}
	public void removeValueChangedListener(ValueChangedListener l)
	{
		listeners.remove(l);
	}

	/**
	 * Creates a non-modal Popup component;<br>
	 * which the default implementation does thus:<br>
	 * <pre><code>
	 * 	new AsPopup( this, this).showPopup( invoker, popX, popY);
	 * </code></pre>
	 * @param invoker - the component at which relative popup location is
	 *                  calculated
	 * @param popX - x co-ordinate on @invoker where popup should be aligned to
	 * @param popY - y co-ordinate on @invoker where popup should be aligned to
	 */
	public void popupAt(Component invoker,int popX,int popY)
	{
		// The panel is both owner and content of the popup; any value change fired by the panel
		// closes the popup.
		new AsPopup( this, this).showPopup( invoker, popX, popY);
	}

	/**
	 * Subclasses may override to extend behavior
	 * @param evt - an event begging for dispatch
	 */
	public void processMouseEvent( MouseEvent evt)
	{ super.processMouseEvent( evt);}
	/**
	 * Subclasses may override to extend behavior
	 * @param evt - an event begging for dispatch
	 */
	public void processMouseMotionEvent( java.awt.event.MouseEvent evt)
	{ super.processMouseMotionEvent( evt);}
	/**
	 * Subclasses may override to extend behavior
	 * @param g - the graphics to paint on
	 */
	public void paintComponent( Graphics g)
	{ super.paintComponent( g);}
	/**
	 * Subclasses may override to extend behavior
	 * @param evt - an event begging for dispatch
	 */
	public void processKeyEvent( KeyEvent evt)
	{ super.processKeyEvent( evt);}

	/**
	 * Wraps <code>this</code> as a component which may be added to a MenuBar
	 */
	public JMenuItem asMenuItem()
	{
		// The menu item takes its sizes from the wrapped panel plus its own insets, so the panel
		// is never squeezed or stretched by the menu layout.
		JMenuItem mi = new JMenuItem()
		{
			public Dimension getMinimumSize()
			{
				return getPreferredSize();
			}
			public Dimension getPreferredSize()
			{
				// The returned Dimension is changed in place; this relies on getPreferredSize
				// handing back a fresh object each call.
				Dimension d = GpPanel.this.getPreferredSize();
				d.width += getInsets().left + getInsets().right;
				d.height += getInsets().top + getInsets().bottom;
				return d;
			}
			public Dimension getMaximumSize()
			{
				return getPreferredSize();
			}
			public void processKeyEvent( KeyEvent evt)
			{
				// Arrow keys go to the panel so it can navigate inside itself; all other keys keep
				// normal menu-item handling.
				switch( evt.getKeyCode())
				{
					case KeyEvent.VK_UP:
					case KeyEvent.VK_RIGHT:
					case KeyEvent.VK_DOWN:
					case KeyEvent.VK_LEFT:
					GpPanel.this.processKeyEvent( evt);
					break;
					default: super.processKeyEvent( evt);
				}
			}
			public void processMouseMotionEvent( java.awt.event.MouseEvent evt)
			{ GpPanel.this.processMouseMotionEvent( evt);}
			public void processMouseEvent( java.awt.event.MouseEvent evt)
			{ GpPanel.this.processMouseMotionEvent( evt); super.processMouseEvent( evt);}
		};
		mi.setLayout( new GridLayout());
		// Adding the panel here removes it from any container it was in before, since a component
		// has only one parent.
		mi.add( this);
		return mi;
	}
	
	/**
	 * Wrapper <code>Popup</code>
	 */
	private static class AsPopup extends GpPopupWindow implements ValueChangedListener
	{
		private final GpPanel owner;
		private GpPanel panel;
		private AsPopup
		(
			GpPanel owner,
			GpPanel panel
		)
		{
			this.owner = owner;
			this.panel = panel;
			setLayout( new GridLayout());
			add( panel);
		}
		public void valueChanged
		(
			ValueChangedEvent evt
		)
		{ hidePopup();}
		public void showPopup( final Component invoker, final int popX, final int popY)
		{
			super.showPopup( invoker, popX, popY);
			// The listener is attached only while shown, so a hidden popup does not react to value
			// changes.
			panel.addValueChangedListener( this);
		}
		public void hidePopup()
		{
			// Detaching before hiding keeps a later change from calling hidePopup on an already
			// hidden popup.
			panel.removeValueChangedListener( this);
			super.hidePopup();
		}
	}
	/**
	 * Dark lines on the left, bottom and right edges and a dark top line, each paired with a
	 * brighter line one pixel off, give an etched frame; the drawing color is left at the brighter
	 * shade.
	 */
	public static void drawBeveledRect( Graphics g, int x1, int y1, int w, int h) 
	{
		Color c = g.getColor();
		g.setColor( c.darker());
		g.drawLine( x1    , y1    , x1 + 0    , y1 + h);
		g.drawLine( x1    , y1 + h - 1, x1 + w - 1, y1 + h - 1);
		g.drawLine( x1 + w - 1, y1 + h - 1, x1 + w - 1, y1);
		g.setColor( c.brighter());
		g.drawLine( x1 + 1, y1    , x1 + 1, y1 + h - 2);
		g.drawLine( x1 + 0, y1 + h, x1 + w, y1 + h);
		g.drawLine( x1 + w, y1 + h, x1 + w, y1);
		g.setColor( c.darker());
		g.drawLine( x1  , y1, x1 + w - 2, y1);
		g.setColor( c.brighter());
		g.drawLine( x1 + 1, y1 + 1, x1 + w - 2, y1 + 1);
	}
	/**
	 * Draws a dark line and a bright copy offset by one pixel right and down; the color is left at
	 * the brighter shade.
	 */
	public static void drawBeveledLine( Graphics g, int x1, int y1, int x2, int y2)
	{
		Color c = g.getColor();
		g.setColor( c.darker());
		g.drawLine(   x1, y1, x2 - 1, y2);
		g.setColor( c.brighter());
		g.drawLine( x1+1, y1 + 1, x2, y2 + 1);
	}
}
