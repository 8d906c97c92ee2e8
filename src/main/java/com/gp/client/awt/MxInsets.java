package com.gp.client.awt;

import java.awt.Insets;

/**
 * Insets with the layout arithmetic of the charts.
 */
public class MxInsets extends Insets {
	public MxInsets() {
		super(0, 0, 0, 0);
	}

	public MxInsets(int top, int left, int bottom, int right) {
		super(top, left, bottom, right);
	}

	public MxInsets(Insets i) {
		super(i.top, i.left, i.bottom, i.right);
	}

	/**
	 * Merges o into these insets, keeping the larger value on each side; repeated layouts
	 * therefore do not accumulate.
	 */
	public void inject(MxInsets o) {
		top = Math.max(top, o.top);
		left = Math.max(left, o.left);
		bottom = Math.max(bottom, o.bottom);
		right = Math.max(right, o.right);
	}

	/**
	 * Shrinks r by these insets.
	 */
	public void inset(MxRectangle r) {
		// Width and height are not clamped and go negative when the insets exceed r.
		r.x += left;
		r.y += top;
		// e.g. left 10 and right 5 on a width of 100 give x + 10 and width 85.
		r.width -= left + right;
		r.height -= top + bottom;
	}

	public void clear() {
		top = left = bottom = right = 0;
	}
}
