package com.gp.client.awt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Insets;

import org.junit.Test;

public class MxInsetsTest {

	/** Layouts inject the same insets several times: the result is the per-side maximum. */
	@Test
	public void injectKeepsTheLargerSideAndInsetShrinks() {
		MxInsets a = new MxInsets(5, 1, 0, 7);
		MxInsets b = new MxInsets(2, 3, 4, 0);
		// Injecting twice gives the same result, the per-side maximum: top 5, left 3, bottom 4,
		// right 7.
		a.inject(b);
		a.inject(b);
		assertEquals(new Insets(5, 3, 4, 7), a);

		MxRectangle r = new MxRectangle(10, 20, 100, 50);
		// x 10+3=13, y 20+5=25, width 100-3-7=90, height 50-5-4=41.
		a.inset(r);
		assertArrayEquals(new int[] { 13, 25, 90, 41 }, new int[] { r.x, r.y, r.width, r.height });

		a.clear();
		assertEquals(new Insets(0, 0, 0, 0), a);
	}

	/** Shapes are translated in place around drawing; hit tests must follow. */
	@Test
	public void polygonHitTestFollowsTranslate() {
		MxPolygon p = (MxPolygon) MxPolygon.newDiamond(0, 0, 10, 10);
		assertTrue(p.contains(5, 5));
		p.translate(100, 0);
		// contains must use the translated points: (5,5) moves to (105,5).
		assertTrue(p.contains(105, 5));
		assertFalse(p.contains(5, 5));
		p.reset();
		assertFalse(p.contains(105, 5));
	}

	/** A float polygon made from empty arrays takes points. */
	@Test
	public void floatPolygonGrowsFromEmptyArrays() {
		// Starts from zero-length arrays. addPoint returns the polygon, so calls chain.
		FxFloatPolygon p = new FxFloatPolygon(new float[0], new float[0], 0);
		p.addPoint(1, 2).addPoint(3, 4);
		assertEquals(2, p.npoints);
		assertEquals(3, p.xpoints[1], 0);
		assertEquals(4, p.ypoints[1], 0);
	}

	/** A curve answers shape queries for its current points. */
	@Test
	public void polycurveFollowsItsPoints() {
		MxPolycurve c = new MxPolycurve();
		c.addPoint(0, 0);
		c.addPoint(100, 0);
		c.addPoint(100, 100);
		c.setClosed(true);
		// (80,20) lies inside the triangle (0,0), (100,0), (100,100).
		assertTrue(c.contains(80, 20));
		c.reset();
		assertFalse(c.contains(80, 20));
		assertTrue(c.getBounds().isEmpty());
		// points in a row make a straight curve, whose border is hit on that line only
		c.addPoint(0, 50);
		c.addPoint(50, 50);
		c.addPoint(100, 50);
		assertTrue(c.onBorder(25, 50) && c.onBorder(75, 50));
		// Three pixels off the line is already off the border.
		assertFalse(c.onBorder(25, 53));
	}
}
