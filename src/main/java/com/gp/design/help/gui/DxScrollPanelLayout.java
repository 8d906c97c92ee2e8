package com.gp.design.help.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.Serializable;

/** LayoutManager implementation specific for ScrollPanel*/
public final class DxScrollPanelLayout implements LayoutManager, Serializable {
	protected Component vScroll;
	protected Component hScroll;
	protected Component pane;
	protected int vScrollWidth;
	protected int hScrollHeight;

	/** Constructs default scroll panel layout*/
	public DxScrollPanelLayout() {
		this(0);
	}
	/** Constructs scroll panel layout with specified scrollbar sizes*/
	public DxScrollPanelLayout(int i) {
		this(i, i);
	}
	/** Constructs scroll panel layout with specified scrollbar sizes*/
	public DxScrollPanelLayout(int vScrollWidth, int hScrollHeight) {
		this.vScrollWidth = vScrollWidth;
		this.hScrollHeight = hScrollHeight;
	}
	/** Adds specified component to a certain place of layout*/
	public void addLayoutComponent(String s, Component c) {
		// Uses == rather than equals, so it matches only the identical interned literals
		// "vScroll", "hScroll" and "pane" passed by DxScrollPanel.addNotify.
		if (s == "vScroll") {
			vScroll = c;
			// A size of 0 means "not given", so it is taken from the component's preferred size
			// when the component is added.
			if (vScrollWidth == 0) vScrollWidth = c.getPreferredSize().width;
		} else if (s == "hScroll") {
			hScroll = c;
			if (hScrollHeight == 0) hScrollHeight = c.getPreferredSize().height;
		} else if (s == "pane") pane = c;
	}
	/** Returns the height of the horizontal scrollbar, or 0 if the scrollbar is missing or currently unvisible*/
	public final int hScrollHeight() {
		return hScroll != null && hScroll.isVisible() ? hScrollHeight : 0;
	}
	/** Lays out components appropriately*/
	public void layoutContainer(Container parent) {
		Insets i = parent.getInsets();
		int top = i.top;
		int bottom = (parent.getBounds()).height - i.bottom;
		int left = i.left;
		int right = (parent.getBounds()).width - i.right;
		boolean vscroll = vScroll != null && vScroll.isVisible();
		boolean hscroll = hScroll != null && hScroll.isVisible();
		int vRight = right;
		// The bottom strip is reserved only while the horizontal bar is visible. The vertical bar
		// stops above it so the two bars never overlap in the corner.
		int hBottom = bottom - hScrollHeight();
		int vBottom = hBottom;
		// Example: width 300, insets 0 and vScrollWidth 16 make the pane and the horizontal bar
		// 284 wide.
		int hRight = vRight - vScrollWidth();
		if (vscroll) try {
			vScroll.setSize(vScrollWidth, vBottom - top);
			vScroll.setBounds(vRight - vScrollWidth, top, vScrollWidth, vBottom - top);
		} catch (java.lang.NullPointerException e) {
		}
		if (hscroll) try {
			hScroll.setSize(hRight - left, hScrollHeight);
			hScroll.setBounds(left, hBottom, hRight - left, hScrollHeight);
		} catch (java.lang.NullPointerException e) {
		}
		// The pane is resized only while visible. An invisible pane keeps its old bounds.
		if (pane != null && pane.isVisible()) {
			pane.setSize(hRight - left, vBottom - top);
			pane.setBounds(left, top, hRight - left, vBottom - top);
		}
	}
	/** Returns the minimum layout size. You must add a <CODE>pane</CODE> component to get a correct value*/
	public Dimension minimumLayoutSize(Container parent) {
		// The pane's own Dimension is modified in place below.
		Dimension s = pane == null ? new Dimension(0, 0) : pane.getMinimumSize();
		// Scrollbars count whenever they are present, even if hidden, unlike in layoutContainer.
		if (vScroll != null) {
			s.width += vScrollWidth;
			s.height = Math.max(s.height, vScroll.getMinimumSize().height);
		}
		if (hScroll != null) {
			s.height += hScrollHeight;
			s.width = Math.max(s.width, hScroll.getMinimumSize().width);
		}
		return s;
	}
	/** Returns preferred layout size. You must add pane component to get correct values*/
	public Dimension preferredLayoutSize(Container parent) {
		Dimension s = pane == null ? new Dimension(0, 0) : pane.getPreferredSize();
		if (vScroll != null) {
			s.width += vScrollWidth;
			s.height = Math.max(s.height, vScroll.getPreferredSize().height);
		}
		if (hScroll != null) {
			s.height += hScrollHeight;
			s.width = Math.max(s.width, hScroll.getPreferredSize().width);
		}
		return s;
	}
	/** Removes specified component from the layout*/
	public void removeLayoutComponent(Component c) {
		if (vScroll == c) vScroll = null;
		else if (hScroll == c) hScroll = null;
		else if (pane == c) pane = null;
	}
	/** Returns the width of the vertical scrollbar, or 0 if the scrollbar is missing or currently unvisible*/
	public final int vScrollWidth() {
		return vScroll != null && vScroll.isVisible() ? vScrollWidth : 0;
	}
}
