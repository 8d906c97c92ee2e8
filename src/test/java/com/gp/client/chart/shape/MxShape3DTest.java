package com.gp.client.chart.shape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gp.client.graphics.MxFillStyleSolid;
import com.gp.client.graphics.MxLineStyle;
import com.gp.image.graphics.swing.MxAWTGraphics;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Before;
import org.junit.Test;

public class MxShape3DTest {
	/**
	 * Color.getRGB and getRGB of a TYPE_INT_RGB image both carry full alpha, so values compare
	 * with ==.
	 */
	private static final int RED = Color.red.getRGB(), BLUE = Color.blue.getRGB(), WHITE = Color.white.getRGB();
	private BufferedImage img;
	private MxAWTGraphics g;

	@Before
	public void setUp() {
		img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = img.createGraphics();
		g2.setColor(Color.white);
		// The white background makes any pixel left undrawn read as WHITE.
		g2.fillRect(0, 0, 200, 200);
		g = MxAWTGraphics.newGraphics(g2);
	}

	private <T extends MxShape3D> T shape(T s, int width) {
		s.shapeWidth = width;
		// With a depth of 8 right and 6 up, the cap over the end at y 50 reaches points such as
		// (104, 46).
		s.depthX = 8;
		s.depthY = 6;
		s.fillStyle = new MxFillStyleSolid(Color.red);
		s.backStyle = new MxFillStyleSolid(Color.blue);
		return s;
	}

	private int count(int y, int rgb) {
		int n = 0;
		for (int x = 0; x < 200; x++)
			if (img.getRGB(x, y) == rgb)
				n++;
		return n;
	}

	/** A cylinder from the base to the value end, capped at the upper end: front colour above a positive value, back colour on the base above a negative one. */
	@Test
	public void cylinderDrawsBodyAndCap() {
		MxCylinder3D c = shape(new MxCylinder3D(), 30);
		// The body spans y 50..150 at x 100. Nothing may be drawn above 40 or below 160.
		c.draw(g, 100, 50, 150, true, false, false);
		assertEquals(RED, img.getRGB(100, 100));
		assertEquals(RED, img.getRGB(104, 46));
		assertEquals(WHITE, img.getRGB(100, 40));
		assertEquals(WHITE, img.getRGB(100, 160));
		// Row 100 must be red across at least the shape width of 30.
		assertTrue(count(100, RED) >= 30);

		setUp();
		// With the ends swapped the value is negative, and the cap shows the back colour.
		c.draw(g, 100, 150, 50, true, true, false);
		assertTrue(c.isNegative);
		assertEquals(BLUE, img.getRGB(104, 46));
		assertEquals(RED, img.getRGB(100, 100));
	}

	/** A cone narrows to its vertex at the value end; a layer of it keeps the width it has there. */
	@Test
	public void coneNarrowsTowardsItsVertex() {
		MxConeCut3D cone = shape(new MxConeCut3D(), 40);
		cone.lineStyle = new MxLineStyle(Color.black);
		cone.draw(g, 100, 50, 150, true, false, false);
		int top = count(60, RED), bottom = count(140, RED);
		// Near the vertex the cone is less than a third as wide as near the base.
		assertTrue(top + " " + bottom, top > 0 && top * 3 < bottom);
		assertEquals(WHITE, img.getRGB(100, 40));

		setUp();
		// Cutting at half height keeps the top wider than a third of the base.
		cone.uBound = 0.5f;
		cone.draw(g, 100, 50, 150, true, false, false);
		top = count(55, RED);
		bottom = count(145, RED);
		assertTrue(top + " " + bottom, top * 3 > bottom && top < bottom);

		// unclipped and seen from above (deep and short), the cut shows the top rim's left side too
		setUp();
		cone.shapeWidth = 20;
		cone.depthX = 30;
		cone.depthY = 70;
		cone.uBound = 0.7f;
		cone.draw(g, 100, 100, 115, false, false, false);
		for (int y = 57; y <= 62; y++) {
			boolean rim = false;
			for (int x = 112; x <= 117; x++)
				rim |= (img.getRGB(x, y) & 0xffffff) == 0;
			assertTrue("row " + y, rim);
		}
	}

	/** Series lines: flat through their points in 2D, a band of the depth in 3D; curves as well. */
	@Test
	public void segmentsDrawLinesAndBands() {
		for (MxSegment3D s : new MxSegment3D[] { new MxSegment3D(), new MxCurve3D() }) {
			setUp();
			s.fillStyle = new MxFillStyleSolid(Color.red);
			// A width of 3 covers rows 100 and 101 but not row 95.
			s.lineWidth = 3;
			s.draw3D(g, 10, 100);
			s.draw3D(g, 100, 100);
			s.draw3D(g, 190, 100);
			s.close(g);
			assertEquals(RED, img.getRGB(50, 100));
			assertEquals(RED, img.getRGB(50, 101));
			assertEquals(WHITE, img.getRGB(50, 95));

			setUp();
			// A depth of 10 raises the band so that it covers row 95 but not row 85.
			s.depthY = 10;
			s.draw3D(g, 10, 100);
			s.draw3D(g, 100, 100);
			s.draw3D(g, 190, 100);
			s.close(g);
			assertEquals(RED, img.getRGB(50, 95));
			assertEquals(WHITE, img.getRGB(50, 85));
		}
		// a vertical part (the riser of a step) is as thick as a horizontal one
		setUp();
		MxSegment3D s = new MxSegment3D();
		s.fillStyle = new MxFillStyleSolid(Color.red);
		s.lineWidth = 3;
		s.draw3D(g, 100, 20);
		s.draw3D(g, 100, 180);
		s.close(g);
		// The vertical segment at x 100 must cover columns 99 and 101.
		assertEquals(RED, img.getRGB(101, 100));
		assertEquals(RED, img.getRGB(99, 100));
	}
}
