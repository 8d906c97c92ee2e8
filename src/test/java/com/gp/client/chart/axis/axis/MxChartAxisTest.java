/*
 * Tests MxChartAxis on its own. An axis is built and given its data through one of the initialize
 * overloads. It is then laid out along a length with layoutX or layoutY, which adds the room its
 * labels need to an MxInsets. setOrigin places it before getPositionX, getPositionY or paint are
 * used. The tests check tick values, pixel positions, the ink painted on a 300 x 300 image, and
 * the MxScaleAxisRange rules for fixed scale bounds.
 */
package com.gp.client.chart.axis.axis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.gp.api.styles.axis.MxAxisStyle;
import com.gp.api.styles.axis.MxDateTimeScaleStyle;
import com.gp.client.awt.MxInsets;
import com.gp.client.chart.axis.MxLayoutFailedException;
import com.gp.image.graphics.swing.MxAWTGraphics;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.text.DateFormat;
import java.util.Calendar;

import org.junit.Test;

public class MxChartAxisTest
{
	private final BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_ARGB);
	private final MxAWTGraphics g = MxAWTGraphics.newGraphics();
	{
		g.setGraphics(img.createGraphics());
	}

	private static double[] ticks(MxChartAxis a)
	{
		double[] t = new double[a.getTickCount()];
		for (int i = 0; i < t.length; i++)
			t[i] = a.getTickValue(i);
		return t;
	}

	/**
	 * Scans the half-open box [x0, x1) x [y0, y1) for any pixel with non-zero alpha. The image
	 * starts fully transparent, so only painted pixels count. Negative starts are clamped to 0.
	 */
	private boolean ink(int x0, int x1, int y0, int y1)
	{
		for (int x = Math.max(0, x0); x < x1; x++)
			for (int y = Math.max(0, y0); y < y1; y++)
				if ((img.getRGB(x, y) >>> 24) != 0)
					return true;
		return false;
	}

	/**
	 * A left y axis: ticks at the nice values of its range, each with its label beside it, and no
	 * ink between the labels; small values at the bottom.
	 */
	@Test
	public void ticksAndLabelsSitAtTheScaleValues() throws Exception
	{
		MxChartAxis a = new MxChartAxis(new MxAxisStyle(), Color.blue, 0, true, 4);
		// Data from 3 to 137 widens to the nice ticks 0, 50, 100, 150.
		a.initialize(3, 137, null);
		assertArrayEquals(new double[] { 0, 50, 100, 150 }, ticks(a), 0);
		MxInsets ins = new MxInsets();
		// A left y axis over 240 pixels needs room for its labels on the left only.
		a.layoutY(g, 240, ins);
		assertTrue(ins.left > 4 && ins.right == 0);
		// With the origin at y 30 and a length of 240, 150 lands at the top (30) and 0 at the
		// bottom (30 + 240 = 270).
		a.setOrigin(ins.left, 30);
		a.paint(g);
		assertEquals(270, a.getPositionY(0));
		assertEquals(30, a.getPositionY(150));
		for (int i = 0; i < 4; i++)
		{
			int y = a.getPositionY(a.getTickValue(i));
			// The pixel two to the left of the axis's x lies on the tick mark and has the axis
			// colour.
			assertEquals(Color.blue.getRGB(), img.getRGB(ins.left - 2, y));
			assertTrue(ink(0, ins.left - 5, y - 3, y + 3));
			if (i > 0)
				assertTrue(!ink(0, ins.left - 5, y + 20, y + 60));
		}
	}

	/**
	 * The axis settings scaleMin, scaleMax and isAbsolute (the gallery fixes scaleMin at 0), equal
	 * bounds, and a single value, which still gets a range.
	 */
	@Test
	public void rangeHonoursScaleBoundsAndToleratesEqualOnes()
	{
		MxAxisStyle s = new MxAxisStyle();
		MxScaleAxisRange r = new MxScaleAxisRange(s, null);
		s.scaleMin = "10";
		// With the minimum fixed at 10 and data up to 97, the maximum becomes 10 plus whole steps,
		// 110 here.
		r.init(23, 97);
		// a fixed bound is kept, the other one lies whole steps away
		assertEquals(10, r.min, 0);
		assertEquals(110, r.max, 0);
		// Equal bounds are ignored, and the range covers the data automatically.
		s.scaleMin = s.scaleMax = "0";
		r.init(23, 97);
		assertTrue(r.min <= 23 && r.max >= 97);
		s.scaleMin = "";
		s.scaleMax = "50";
		// With isAbsolute false, a fixed maximum of 50 below the data (97) is not kept. With
		// isAbsolute true it is kept, even though the data goes past it.
		s.isAbsolute = false;
		r.init(23, 97);
		assertTrue(r.max >= 97);
		s.isAbsolute = true;
		r.init(23, 97);
		assertEquals(50, r.max, 0);
		s.scaleMax = "";
		// A single value of 5 still gets a range that reaches past it on both sides.
		r.init(5, 5);
		assertTrue(r.min < 5 && r.max > 5);
	}

	@Test
	public void categoriesSitInBucketsOrOnPoints() throws Exception
	{
		MxAxisStyle s = MxAxisStyle.newXAxis();
		String[] labels = { "A", "B", "C", "D" };
		// Bucketed: four categories over 200 pixels take 50 pixels each, so the centres are at 25
		// and 175. The five ticks mark the bucket edges.
		MxChartAxis a = new MxChartAxis(s, Color.black, 3, false, 4);
		a.initialize(labels);
		a.layoutX(g, 200, 0, new MxInsets());
		a.setOrigin(0, 100);
		assertEquals(25, a.getPositionX(a.getLabelValue(0)));
		assertEquals(175, a.getPositionX(a.getLabelValue(3)));
		assertEquals(5, a.getTickCount());
		s.isBucketed = false;
		// Unbucketed and reversed: the categories sit on the points 0..3 spread over the full 200
		// pixels, with the first at the right end.
		a = new MxChartAxis(s, Color.black, 3, true, 4);
		a.initialize(labels);
		MxInsets ins = new MxInsets();
		a.layoutX(g, 200, 0, ins);
		a.setOrigin(0, 100);
		// reversed: the first category at the far end; end labels stick out on both sides
		assertEquals(200, a.getPositionX(0));
		assertEquals(0, a.getPositionX(3));
		assertTrue(ins.left > 0 && ins.right > 0 && ins.bottom > 4);
	}

	@Test
	public void logDateAndSigmaScales() throws Exception
	{
		MxAxisStyle s = new MxAxisStyle();
		s.type = MxAxisStyle.ScaleType.LOGARITHMIC;
		MxChartAxis a = new MxChartAxis(s, Color.black, 0, true, 4);
		// A log scale from 2 to 900 gets the decade ticks 1..1000. Over 300 pixels each decade
		// takes 100, so 10 sits one decade above the bottom, at 200.
		a.initialize(new String[] { "2", "900" });
		assertArrayEquals(new double[] { 1, 10, 100, 1000 }, ticks(a), 1e-9);
		a.layoutY(g, 300, new MxInsets());
		a.setOrigin(0, 0);
		assertEquals(200, a.getPositionY(10));

		s = new MxAxisStyle();
		s.type = MxAxisStyle.ScaleType.DATETIME;
		s.dateTimeStyle.majorUnit = MxDateTimeScaleStyle.CalendarUnit.MONTH;
		// With a monthly major unit, each tick falls on the first day of a month, one per month
		// after the first label's month: three ticks in all.
		s.isBucketed = false;
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(2021, Calendar.JANUARY, 20);
		DateFormat f = DateFormat.getDateInstance(DateFormat.SHORT);
		String first = f.format(c.getTime());
		c.set(2021, Calendar.APRIL, 10);
		a = new MxChartAxis(s, Color.black, 3, false, 4);
		a.initialize(new String[] { first, null, f.format(c.getTime()) });
		assertEquals(3, a.getTickCount());
		for (int i = 0; i < 3; i++)
		{
			c.setTimeInMillis((long) a.getTickValue(i));
			assertEquals(1, c.get(Calendar.DATE));
			assertEquals(Calendar.FEBRUARY + i, c.get(Calendar.MONTH));
		}

		a = new MxChartAxis(new MxAxisStyle(), Color.black, 2, true, 4);
		// The ticks run in steps of 10 from 20 to 80, while the range stays 0..100.
		a.initialize(0, 100, 50, 10, false);
		assertArrayEquals(new double[] { 20, 30, 40, 50, 60, 70, 80 }, ticks(a), 1e-9);
		assertEquals(0, a.getRange().min(), 0);
		assertEquals(100, a.getRange().max(), 0);
	}

	@Test
	public void layoutFailsWithoutRoom()
	{
		MxChartAxis a = new MxChartAxis(new MxAxisStyle(), Color.black, 0, true, 4);
		a.initialize(0, 1, null);
		try
		{
			// One pixel cannot hold the axis, so layoutY throws.
			a.layoutY(g, 1, new MxInsets());
			fail();
		}
		catch (MxLayoutFailedException e)
		{
		}
	}
}
