package com.gp.client.awt;

import com.gp.client.graphics.MxFillStyle;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.graphics.MxLineStyle;

/**
 * A marker shape drawn at an offset; morphX/morphY is the anchor an animation grows from.
 */
public interface MxShape {
	/**
	 * Frame chart markers pass their own point as the anchor, so they grow in place.
	 */
	void drawAt(MxGraphics g, int x, int y, MxLineStyle ls, MxFillStyle fs, int morphX, int morphY);

	boolean contains(int x, int y);
}
