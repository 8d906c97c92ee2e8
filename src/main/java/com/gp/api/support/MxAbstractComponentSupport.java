package com.gp.api.support;

import com.gp.api.model.MxStandardChartModel;
import com.gp.api.model.MxWidgetModel;
import com.gp.api.swing.MxComponentEvent;
import com.gp.api.swing.MxComponentListener;
import com.gp.client.MxWidget;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.license.MxLicenseKey;
import com.gp.image.graphics.swing.MxAWTGraphics;

import java.awt.Point;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Toolkit-independent part of the chart components: widget, license, image builders, listeners,
 * and the mouse handling that selects chart elements and shows their tooltips.
 */
public abstract class MxAbstractComponentSupport {

	/**
	 * A mouse position and whether Shift was down; source and Control are taken in the form the
	 * toolkit supports call, but nothing reads them.
	 */
	public static class EventPoint extends Point {
		public final boolean isShift;

		public EventPoint(MxAbstractComponentSupport source, int x, int y, boolean isShift, boolean isControl) {
			super(x, y);
			this.isShift = isShift;
		}
	}

	public MxWidget widget;

	public MxLicenseKey license;

	/**
	 * The device the component paints with; it keeps the regions of the last paint for hit tests.
	 */
	protected MxAWTGraphics mxg = MxAWTGraphics.newGraphics();

	protected MxAbstractComponentTipManager tipManager;

	/**
	 * Copy-on-write lets a listener add or remove listeners while fire runs, without
	 * ConcurrentModificationException. Fire sees the list as it was when the iteration began.
	 */
	private final List listeners = new CopyOnWriteArrayList();

	/**
	 * When true, the tip is rebuilt at the cursor on every move. When false, it stays put while
	 * the cursor remains on the same element.
	 */
	private boolean followCursor = true;

	/**
	 * Where the left button went down, null after release. A drag with no recorded press starts
	 * from its own point.
	 */
	private EventPoint pressPoint;

	/**
	 * Region under the tooltip, so a fixed tip stays put while the cursor stays on its element.
	 */
	private MxGraphics.Region tipRegion;

	protected MxAbstractComponentSupport(MxLicenseKey license, MxAbstractComponentTipManager tipManager) {
		this.license = license;
		this.tipManager = tipManager;
	}

	/**
	 * @param ext a file extension or a format name such as "PNG", "SVG", "PDF" or "SWF"
	 */
	public MxImageBuilder getBuilder(String ext) {
		return MxImageBuilder.forExtension(ext);
	}

	public void addMxComponentListener(MxComponentListener o) {
		listeners.add(o);
	}

	public void removeMxComponentListener(MxComponentListener o) {
		listeners.remove(o);
	}

	/**
	 * Sends the event to every listener; call it on the UI thread.
	 */
	protected void fire(MxComponentEvent e) {
		for (Iterator i = listeners.iterator(); i.hasNext();)
			((MxComponentListener) i.next()).componentChanged(e);
	}

	public void setFollowCursor(boolean value) {
		followCursor = value;
	}

	public boolean getFollowCursor() {
		return followCursor;
	}

	/**
	 * Marks a cached picture as stale.
	 */
	protected abstract void invalidate();

	protected abstract void repaint();

	/**
	 * Runs r on the UI thread.
	 */
	protected abstract void dispatch(Runnable r);

	public abstract MxComponentEvent newEvent(int type);

	/**
	 * A press on a chart element selects its row and column in a standard model and tells the
	 * listeners (event id 2).
	 */
	protected void $mousePressed(EventPoint p) {
		if (widget == null)
			return;
		// Stored before the hit test, so a drag that starts off every element still has its
		// origin.
		pressPoint = p;
		// The regions come from the last paint, so they match what the user sees.
		MxGraphics.Region r = mxg.getRegionAt(p.x, p.y);
		MxWidgetModel model = widget.getModel();
		if (r == null || !(model instanceof MxStandardChartModel))
			return;
		((MxStandardChartModel) model).setSelection(r.row, r.col);
		invalidate();
		repaint();
		// Listeners are told after the repaint is requested, on the UI thread through dispatch.
		dispatch(new Runnable() {
			public void run() {
				fire(newEvent(MxComponentEvent.SELECTION_CHANGED));
			}
		});
	}

	protected void $mouseReleased(EventPoint p) {
		pressPoint = null;
	}

	protected void $mouseDragged(EventPoint p) {
		if (widget == null)
			return;
		widget.mouseDragged(pressPoint == null ? p : pressPoint, p, p.isShift);
		invalidate();
		repaint();
	}

	/**
	 * Shows the tags of the element under the cursor as a tooltip, or hides the tooltip.
	 */
	protected void $mouseMoved(EventPoint p) {
		if (widget == null)
			return;
		widget.mouseMoved(p, p.isShift);
		MxGraphics.Region r = mxg.getRegionAt(p.x, p.y);
		// An element without tags, or with only blanks, shows no tip.
		String text = r == null ? null : r.tags;
		if (text == null || text.trim().length() == 0) {
			tipRegion = null;
			tipManager.setTip(null, null);
		} else if (followCursor || !sameElement(r, tipRegion)) {
			tipRegion = r;
			// Set before setTip, because setTip builds the popup from this style.
			tipManager.style = widget.style.popup;
			tipManager.setTip(text, p);
		}
	}

	/**
	 * Regions are made anew on every paint, so an element is known by its row, column and tags.
	 */
	private static boolean sameElement(MxGraphics.Region a, MxGraphics.Region b) {
		// a.tags is non-null here, because the caller returns early for null tags.
		return b != null && a.row == b.row && a.col == b.col && a.tags.equals(b.tags);
	}
}
