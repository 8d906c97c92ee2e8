package com.gp.client.chart.pie;

import static org.junit.Assert.assertEquals;

import com.gp.client.awt.MxPolygon;

import org.junit.Test;

public class MxPieOvalTest {

	@Test
	public void normMapsAnyAngleTo0To359() {
		assertEquals(0, MxPieOval.norm(360));
		assertEquals(270, MxPieOval.norm(-90));
		assertEquals(359, MxPieOval.norm(-721));
		assertEquals(5, MxPieOval.norm(725));
	}

	@Test
	public void cosAndSinAreExactOnTheAxesForAnyTurn() {
		assertEquals(1f, MxPieOval.sin(90), 0f);
		assertEquals(-1f, MxPieOval.cos(-180), 0f);
		assertEquals(-1f, MxPieOval.sin(630), 0f);
		assertEquals(0.5f, MxPieOval.cos(-300), 1e-6f);
	}

	/** Angles run counter-clockwise from 3 o'clock on a y-down device. */
	@Test
	public void coordsAtWalksTheOvalOfTheBoundingBox() {
		MxPieOval o = new MxPieOval();
		o.setBounds(10, 20, 100, 60);
		assertEquals(60, o.cx());
		assertEquals(50, o.cy());
		o.translate(5, -5);
		MxPolygon p = new MxPolygon();
		o.coordsAt(p, 0);
		o.coordsAt(p, 90);
		o.coordsAt(p, -90);
		assertEquals(115, p.xpoints[0]);
		assertEquals(45, p.ypoints[0]);
		assertEquals(65, p.xpoints[1]);
		assertEquals(15, p.ypoints[1]);
		assertEquals(75, p.ypoints[2]);
	}
}
