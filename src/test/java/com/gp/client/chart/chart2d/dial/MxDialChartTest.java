package com.gp.client.chart.chart2d.dial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.gp.api.styles.chart.MxDialChartStyle;
import com.gp.client.MxWidget;
import com.gp.client.chart.MxChartTest;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.graphics.Regions;
import com.gp.image.graphics.swing.MxAWTGraphics;

import java.awt.Rectangle;
import java.awt.geom.PathIterator;
import java.awt.image.BufferedImage;
import java.util.List;

import org.junit.Test;

public class MxDialChartTest
{
	/**
	 * The angle (degrees, counter-clockwise from 3 o'clock) of the needle's tip: the point of the
	 * hand's region farthest from the knob, the smallest part of the hand.
	 */
	private static double needle(MxDialChartStyle s, double value)
	{
		s.legend.isVisible = false;
		MxWidget w = s.newComponent(null);
		// the hand's row, then the segments' row
		w.setModel(MxChartTest.model(new double[][] { { value, 100 }, { 1, 3 } }));
		BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_ARGB);
		MxAWTGraphics g = MxAWTGraphics.newGraphics();
		g.setGraphics(img.createGraphics());
		w.setBounds(0, 0, 400, 300);
		w.draw(g);
		List<MxGraphics.Region> regions = Regions.of(g, 400, 300);
		Rectangle knob = null;
		for (MxGraphics.Region r : regions)
			if (r.row == 0 && r.col == 0)
			{
				Rectangle b = r.shape.getBounds();
				// The knob is taken as the smallest region of the hand, and its centre as the
				// dial's centre.
				if (knob == null || b.width * b.height < knob.width * knob.height)
					knob = b;
			}
		assertNotNull(knob);
		double cx = knob.getCenterX(), cy = knob.getCenterY(), best = -1, angle = 0;
		// without a legend the dial is centred across its bounds, and its centre is not at the top
		assertEquals(200, cx, 10);
		assertTrue("centre at " + cy, cy > 120);
		double[] p = new double[6];
		for (MxGraphics.Region r : regions)
			if (r.row == 0 && r.col == 0)
				for (PathIterator i = r.shape.getPathIterator(null); !i.isDone(); i.next())
					if (i.currentSegment(p) != PathIterator.SEG_CLOSE && Math.hypot(p[0] - cx, p[1] - cy) > best)
					{
						best = Math.hypot(p[0] - cx, p[1] - cy);
						// Screen y grows downwards, hence cy - p[1] for a counter-clockwise angle.
						angle = Math.toDegrees(Math.atan2(cy - p[1], p[0] - cx));
					}
		// Maps atan2's -180..180 onto 0..360, so -60 reads 300.
		return (angle + 360) % 360;
	}

	@Test
	public void needlesPointAtTheirValues()
	{
		MxDialChartStyle s = new MxDialChartStyle();
		s.dial = MxDialChartStyle.DialType.DIAL240;
		s.axis.scaleMin = "0";
		// 0..100 over 240 to -60 degrees
		assertEquals(240 - 300 * 0.6, needle(s, 60), 3);
		assertEquals(240 - 300 * 0.15, needle(s, 15), 3);
		s = new MxDialChartStyle();
		s.dial = MxDialChartStyle.DialType.DIAL180;
		s.axis.scaleMin = "0";
		// A half circle from 180 down to 0: 25 gives 135.
		assertEquals(180 - 180 * 0.25, needle(s, 25), 3);
	}
}
