/*
 * Draws a row of overlapping trapezoid tabs and reports mouse selection to ItemListeners. Labels
 * and enabled flags are kept as parallel arrays; tab polygons are built lazily from the label
 * widths on the first paint or mouse press, and addItem drops them so they are rebuilt. select
 * changes the current tab without telling listeners, whereas a press on another enabled tab fires
 * ITEM_STATE_CHANGED. Choosing a disabled tab either way only beeps.
 */
package com.gp.design.designer;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.border.Border;

public class DxTabView extends JPanel implements ItemSelectable {

	/**
	 * xorg and yorg place the first tab, ovlap is how many pixels each tab overlaps the one
	 * before, and current is the selected index.
	 */
	private int 
		xorg = 6, yorg = 0, ovlap = 10,
		current = 0;

	private Color
		acolor = Color.white,
		icolor = Color.lightGray;

	private Object[] labelArray = new Object[0];

	private boolean[] enableArray = new boolean[0];

	private Polygon[] shapeArray;

	private Vector listeners = new Vector();

	public DxTabView() {
		this.enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	} //---------------------------- Methods -----------------------------------

	public void add(Object item) {
		this.addItem(item);
	}

	/**
	 * Grows both arrays by one, leaves the new tab enabled, and clears the shapes so the next
	 * paint lays the tabs out again.
	 */
	public void addItem(Object item) {

		Object[] tmp = new Object[labelArray.length+1];
		System.arraycopy(labelArray, 0, tmp, 0, labelArray.length);
		
		tmp[labelArray.length] = item;
		
		labelArray = tmp;

		boolean[] init = new boolean[enableArray.length+1];

		System.arraycopy(enableArray, 0, init, 0, enableArray.length);
		
		init[enableArray.length] = true;
		
		enableArray = init;
		
		shapeArray = null;
	}
	/**
	 * A listener already registered is not added again, so it is notified once per change.
	 */
	public void addItemListener(ItemListener l) {

		if (!listeners.contains(l)) {
			listeners.addElement(l);
		}
	}
	/**
	 * Each tab starts ovlap pixels before the previous one ends; with widths 100 and 80 the first
	 * starts at x=6 and the second at x=96. Height leaves 8 px plus yorg free at the bottom.
	 */
	private void buildShapes() {
		shapeArray = new Polygon[labelArray.length];

		int x = xorg, y = yorg, height = getBounds().height - 8 - yorg;

		for (int i = 0; i < shapeArray.length; i++) {
			int w = tsize(i);
			shapeArray[i] = getTab(x, y, w, height);
			x += w - ovlap;
		}
	}

	/**
	 * Width is the label's text width plus 32 px padding, or 68 when no Graphics exists yet; the
	 * context from getGraphics is disposed after use.
	 */
	private int tsize(int i) {

		Graphics g = getGraphics();

		if (g == null) {
			return 68;
		}

		int size = (g.getFontMetrics().stringWidth(labelArray[i].toString()) + 32);
		
		g.dispose();

		return size;
	}
	/**
	 * Fills with whatever colour or paint the caller set, outlines in gray when the tab is
	 * disabled, and centres the label in the polygon's bounds.
	 */
	private void drawTab(Graphics g, int i) {
		
		g.fillPolygon(shapeArray[i]);		
		g.setColor(enableArray[i] ? getForeground() : Color.gray);		
		g.drawPolyline(shapeArray[i].xpoints, shapeArray[i].ypoints, shapeArray[i].npoints);
		
		Rectangle r = shapeArray[i].getBounds();
		FontMetrics f = g.getFontMetrics();
		String s = labelArray[i].toString();
		
		g.drawString(s, r.x + (r.width / 2) - (f.stringWidth(s) / 2), r.y + (r.height / 2) + (f.getAscent() / 2) - 1);
	}
	public Color getActiveBackground() {
		return acolor;
	}
	public Color getInactiveBackground() {
		return icolor;
	}
	public Object getItem(int index) {
		return labelArray[index];
	}
	public int getItemCount() {
		return labelArray.length;
	}
	public int getSelectedIndex() {
		return current;
	}
	public Object getSelectedItem() {
		return labelArray[current];
	}
	public Object[] getSelectedObjects() {
		return new Object[]{labelArray[current]};
	}
	/**
	 * The long edge runs along the top and the short edge along the bottom, each end inset by
	 * height/2; for width 100 and height 16 the bottom runs from x+8 to x+92. The outline is drawn
	 * as an open polyline, so the top edge stays unstroked.
	 */
	private Polygon getTab(int xx, int yy, int width, int height) {
		Polygon p = new Polygon();

		p.addPoint(xx, yy);
		p.addPoint(xx + height / 2, yy + height);
		p.addPoint(xx + width - height / 2, yy + height);
		p.addPoint(xx + width, yy);

		return p;
	}
	/**
	 * Tabs left of current are drawn left to right and those to its right from the far end inward,
	 * so neighbours closer to current lie on top; current is drawn last with a gradient paint. A
	 * border must be set, because it is painted at the end.
	 */
	public void paint(Graphics g) {

		Rectangle b = this.getBounds();

		g.setColor(getBackground());
		g.fillRect(0, 0, b.width - 1, b.height - 1);

		if (shapeArray == null) {
			buildShapes();
		}

		int i;

		for (i = 0; i < current; i++) {
			g.setColor(getInactiveBackground());
			drawTab(g, i);
		}

		for (i = labelArray.length-1; i > current; i--) {
			g.setColor(getInactiveBackground());
			drawTab(g, i);
		}

		g.setColor(getActiveBackground());
		((Graphics2D) g).setPaint(new GradientPaint(0, 0, Color.white, 0, shapeArray[current].getBounds().height, new Color(0xEBEBEB)));
		drawTab(g, current);

		getBorder().paintBorder(this, g, 0, 0, b.width, b.height);
	}
	/**
	 * Only a press outside the current tab counts, so in an overlap the current tab wins;
	 * otherwise the first other tab in index order that contains the point is chosen.
	 */
	public void processMouseEvent(MouseEvent evt) {

		if (shapeArray == null) {
			buildShapes();
		}

		if (evt.getID() == MouseEvent.MOUSE_PRESSED && !shapeArray[current].contains(evt.getX(), evt.getY())) {

			for (int i = 0; i < shapeArray.length; i++) {
				if (i != current && shapeArray[i].contains(evt.getX(), evt.getY())) {

					if (!enableArray[i]) {
						Toolkit.getDefaultToolkit().beep();
					} else {
						current = i;
						repaint();
						ItemEvent e = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, labelArray[current], current);
						Enumeration el = listeners.elements();

						while (el.hasMoreElements()) {
							ItemListener l = (ItemListener) el.nextElement();
							l.itemStateChanged(e);
						}
					}

					return;
				}
			}
		}

	}
	public void removeItemListener(ItemListener l) {
		listeners.removeElement(l);
	}
	/**
	 * An out-of-range index is ignored; unlike a click, this does not notify listeners.
	 */
	public void select(int i) {
		if (i < 0 || i >= enableArray.length) {
			return;
		}
		if (!enableArray[i]) {
			Toolkit.getDefaultToolkit().beep();
		} else {
			current = i;
			repaint();
		}
	}
	/**
	 * Matches by identity, not equals.
	 */
	public void select(Object item) {
		for (int i = 0; i < labelArray.length; i++) {
			if (labelArray[i] == item) {
				select(i);
				return;
			}
		}
	}
	public void setActiveBackground(Color c) {
		acolor = c;
	}
	public void setInactiveBackground(Color c) {
		icolor = c;
	}
	/**
	 * Takes the given array as the labels and enables every tab.
	 */
	public void setItems(Object[] labels) {

		labelArray = labels;
		enableArray = new boolean[labels.length];

		for (int i = 0; i < enableArray.length; i++) {
			enableArray[i] = true;
		}
	}
	/**
	 * index must be a valid tab index.
	 */
	public void enableTab(int index, boolean how) {
		enableArray[index] = how;
		repaint();
	}
	/**
	 * Fixed preferred size; DxTabPanel reads its 24 px height to size the strip.
	 */
	public Dimension getPreferredSize() {
		return new Dimension(400, 24);
	}
	//---------------------------- Statics -----------------------------------	
	public static final Border Border = new Border() {
		
		private Insets insets = new Insets(2, 2, 2, 2);

		public boolean isBorderOpaque() {
			return true;
		}
		// Draws at 0,0 whatever the given x and y: a black frame, plus white lines just inside the
		// bottom and right edges.
		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
			
			g.setColor(Color.black);
			g.drawRect(0, 0, width - 1, height - 1);
			
			g.setColor(Color.white);
			g.drawLine(0, height - 2, width - 2, height - 2);
			g.drawLine(width - 2, 0, width - 2, height - 2);
		}
		public Insets getBorderInsets(Component c) {
			return insets;
		}
	};
}
