package com.gp.design.help.gui;

import java.awt.AWTError;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JPanel;
import javax.swing.JScrollBar;

/** A component that implements scrolled panel for any contents. This is an analog of JScrollPane.
<p>
The panel displays a <CODE>DxScrollComponent</CODE> together with a horizontal and a vertical scrollbar.
Subclasses using the default constructor must override <CODE>buildScrollComponent</CODE>.
<p>
This code shows how to prohibit the panel to display the vertical scrollbar.
<BLOCK><CODE>
panel.scrollbarPolicy( DxScrollPanel.V_SCROLLBAR_NEVER | DxScrollPanel.H_SCROLLBAR_AS_NEEDED );
</CODE></BLOCK>
*/
public class DxScrollPanel extends JPanel implements AdjustmentListener {
	private static final String base = "ExScrollPanel";
	private static int nameCounter = 0;
	public static final int V_SCROLLBAR_ALWAYS = 0;
	public static final int V_SCROLLBAR_AS_NEEDED = 1;
	public static final int V_SCROLLBAR_NEVER = 2;
	public static final int H_SCROLLBAR_ALWAYS = 0;
	public static final int H_SCROLLBAR_AS_NEEDED = 1 << 4;
	public static final int H_SCROLLBAR_NEVER = 2 << 4;
	public static final int V_SCROLLBAR_MASK = 3;
	public static final int H_SCROLLBAR_MASK = H_SCROLLBAR_NEVER | H_SCROLLBAR_AS_NEEDED;
	public static boolean MAX_INCLUDES_VISIBLE = false;
	protected JScrollBar vScroll;
	protected JScrollBar hScroll;
	protected DxScrollComponent pane;
	private int scrollbarPolicy = V_SCROLLBAR_AS_NEEDED | H_SCROLLBAR_AS_NEEDED;

	/** Constructs a scroller panel whose component is built by <CODE>buildScrollComponent</CODE>*/
	public DxScrollPanel() {
		// nameCounter is a static counter that is not synchronized, so each instance gets a
		// sequential name only when panels are created on a single thread.
		setName(base + nameCounter++);
		// Called during construction, before the scrollbars exist, so an override cannot rely on
		// hScroll or vScroll.
		pane = buildScrollComponent();
		setHScroll(new JScrollBar(JScrollBar.HORIZONTAL));
		setVScroll(new JScrollBar(JScrollBar.VERTICAL));
	}
	/** Constructs a scroller panel with specified component as component
	@param pane component to be displayed
	*/
	public DxScrollPanel(DxScrollComponent pane) {
		setName(base + nameCounter++);
		this.pane = pane;
		setHScroll(new JScrollBar(JScrollBar.HORIZONTAL));
		setVScroll(new JScrollBar(JScrollBar.VERTICAL));
	}
	/** A standard Java method that is called when this component will be added to the model hierarchy*/
	public void addNotify() {
		super.addNotify();
		if (hScroll != null) {
			try {
				// The string constraint is the key DxScrollPanelLayout uses to assign the
				// component to its slot.
				add("hScroll", hScroll);
			} catch (NullPointerException e) {
				//ignore nulls
			}
		}
		if (vScroll != null) {
			try {
				add("vScroll", vScroll);
			} catch (NullPointerException e) {
				//ignore nulls
			}
		}
		// The pane is added last, after both scrollbars.
		if (pane != null) add("pane", pane);
	}
	/** Invoked when a scrollbar has been moved. Used to scroll the panel
	@param event adjustment event to be passed to the method
	*/
	public void adjustmentValueChanged(AdjustmentEvent event) {
		// Only acts when the slider value differs from the pane's top corner, so the setValues
		// call made from setHScrollValues/setVScrollValues does not scroll the pane again.
		if (event.getAdjustable() == hScroll && event.getValue() != pane.topCorner.x) {
			pane.scrollHorizontalTo(hScroll.getValue());
			setHScrollValues();
		} else if (event.getAdjustable() == vScroll && event.getValue() != pane.topCorner.y) {
			pane.scrollVerticalTo(vScroll.getValue());
			setVScrollValues();
		}
	}
	/** Returns scroll pane (this method overrided in subclasses)*/
	protected DxScrollComponent buildScrollComponent() {
		throw new RuntimeException("Not overrided");
	}
	/** Invoked when the panel should arrange itself. Validates the scroll position and updates the scrollbars*/
	public void doLayout() {
		super.doLayout();
		// The scroll position is validated against the new size before the sliders are recomputed
		// from it.
		pane.validateScrollPosition();
		updateSliders();
	}
	/** Returns the component contained in the <CODE>DxScrollPanel</CODE>*/
	public Component getComponent() {
		return pane;
	}
	/** Returns the height of the horizontal scrollbar, or 0 if it is not visible*/
	public final int getHJScrollBarHeight() {
		// Throws ClassCastException if the layout is not a DxScrollPanelLayout.
		return ((DxScrollPanelLayout) getLayout()).hScrollHeight();
	}
	/** Returns the preferred size of this panel. Preferred size is equal to current size*/
	public Dimension getPreferredSize() {
		// Reports the current size, so the panel never asks its parent to grow.
		return getBounds().getSize();
	}
	/** Returns current scrollbar policy*/
	public int getJScrollBarPolicy() {
		return scrollbarPolicy;
	}
	/** Gets the width of the vertical scrollbar, or 0 if it is not visible*/
	public final int getVJScrollBarWidth() {
		return ((DxScrollPanelLayout) getLayout()).vScrollWidth();
	}
	/** Returns current scrollbar policy*/
	public final int scrollbarPolicy() {
		return getJScrollBarPolicy();
	}
	/** Sets current scrollbar policy */
	public final synchronized void scrollbarPolicy(int policy) {
		scrollbarPolicy = policy;
		// Sliders are refreshed only once children have been added in addNotify; before that the
		// pane metrics may not be usable.
		if (getComponentCount() > 0) updateSliders();
	}
	/** Sets specified horizontal scroll bar*/
	public void setHScroll(JScrollBar hScroll) {
		// The listener is moved from the old bar to the new one, so only the bar currently
		// installed drives scrolling.
		if (this.hScroll != null) this.hScroll.removeAdjustmentListener(this);
		this.hScroll = hScroll;
		if (this.hScroll != null) {
			this.hScroll.addAdjustmentListener(this);
			this.hScroll.setName("hScroll");
		}
	}
	/** Recomputes horizontal scroll bar values. Returns <CODE>true</CODE> if the whole content fits, so the scroll bar is not needed*/
	public final boolean setHScrollValues() {
		int value = pane.hScrollVisible();
		// With MAX_INCLUDES_VISIBLE set, the visible extent is subtracted from the maximum.
		// Example: hScrollMax 500 and visible 200 give max 300.
		int max = pane.hScrollMax() - (MAX_INCLUDES_VISIBLE ? value : 0);
		hScroll.setValues(pane.topCorner.x, value, 0, max);
		// The bar is not needed when the maximum does not exceed the visible extent. Example: max
		// 150 and visible 200 returns true.
		return (max <= value);
	}
	/** Always installs a <CODE>DxScrollPanelLayout</CODE>; fails if a layout is already set*/
	public final void setLayout(LayoutManager mgr) {
		// Any LayoutManager passed in is ignored. The first call, made by the JPanel constructor
		// while no layout is set yet, installs DxScrollPanelLayout, and every later call throws.
		if (getLayout() != null) throw new AWTError("ScrollPanel requires an instance of ScrollPanelLayout as a layout manager");
		super.setLayout(new DxScrollPanelLayout());
	}
	/** Sets specified vertical scroll bar*/
	public void setVScroll(JScrollBar vScroll) {
		if (this.vScroll != null) this.vScroll.removeAdjustmentListener(this);
		this.vScroll = vScroll;
		if (this.vScroll != null) {
			this.vScroll.addAdjustmentListener(this);
			this.vScroll.setName("vScroll");
		}
	}
	/** Recomputes vertical scroll bar values. Returns <CODE>true</CODE> if the whole content fits, so the scroll bar is not needed*/
	public final boolean setVScrollValues() {
		int value = pane.vScrollVisible();
		int max = pane.vScrollMax() - (MAX_INCLUDES_VISIBLE ? value : 0);
		vScroll.setValues(pane.topCorner.y, value, 0, max);
		return (max <= value);
	}
	/** Checks whether horizontal scroll bar should be displayed and shows or hides it. Returns <CODE>true</CODE> if its visibility changed*/
	private synchronized boolean updateHScroll() {
		boolean isHidden = false;
		if (hScroll != null) {
			isHidden = setHScrollValues();
			hScroll.setUnitIncrement(pane.hScrollStep());
			hScroll.setBlockIncrement(pane.hScrollPage());
			// The horizontal policy sits in bits 4-5 and the vertical policy in bits 0-1, so one
			// int carries both. H_SCROLLBAR_ALWAYS and V_SCROLLBAR_ALWAYS are both 0, which is why
			// either may be left out of the OR.
			switch (getJScrollBarPolicy() & H_SCROLLBAR_MASK) {
			case H_SCROLLBAR_ALWAYS:
				isHidden = false;
				break;
			case H_SCROLLBAR_AS_NEEDED:
				break;
			case H_SCROLLBAR_NEVER:
				isHidden = true;
				break;
			default:
				// A masked value of 3 << 4 matches no policy and is rejected here.
				throw new AWTError("Invalid scrollbar policy");
			}
			if (isHidden) {
				// Returns true only on an actual visible-to-hidden change, so a bar that is
				// already hidden triggers no relayout.
				if (hScroll.isVisible()) {
					hScroll.setEnabled(false);
					hScroll.setVisible(false);
					return true;
				}
			} else if (!hScroll.isVisible()) {
				hScroll.setVisible(true);
				hScroll.setEnabled(true);
				return true;
			}
		}
		return false;
	}
	/** Recomputes scrollbar values. Call layout method if needed*/
	public void updateSliders() {
		boolean h = updateHScroll();
		boolean v = updateVScroll();
		// A second layout pass runs only when a bar's visibility changed, because that alters the
		// space given to the pane. The call goes to super.doLayout so this method's own doLayout
		// is not re-entered.
		if (h || v) super.doLayout();
	}
	/** Checks whether vertical scroll bar should be displayed and shows or hides it. Returns <CODE>true</CODE> if its visibility changed*/
	private synchronized boolean updateVScroll() {
		boolean isHidden = false;
		if (vScroll != null) {
			isHidden = setVScrollValues();
			vScroll.setUnitIncrement(pane.vScrollStep());
			vScroll.setBlockIncrement(pane.vScrollPage());
			switch (getJScrollBarPolicy() & V_SCROLLBAR_MASK) {
			case V_SCROLLBAR_ALWAYS:
				isHidden = false;
				break;
			case V_SCROLLBAR_AS_NEEDED:
				break;
			case V_SCROLLBAR_NEVER:
				isHidden = true;
				break;
			default:
				throw new AWTError("Invalid scrollbar policy");
			}
			if (isHidden) {
				if (vScroll.isVisible()) {
					vScroll.setEnabled(false);
					vScroll.setVisible(false);
					return true;
				}
			} else if (!vScroll.isVisible()) {
				vScroll.setVisible(true);
				vScroll.setEnabled(true);
				return true;
			}
		}
		return false;
	}
}
