/*
 * Checks three parts of the graphics layer: drawing between setInteractive or setUserAction and
 * their reset records hit regions on the device, MxCurveRenderer.thomas yields spline tangents,
 * and a three-colour gradient maps positions to darker, base and lighter colours. The region test
 * reuses one device throughout, so each later assertion depends on the regions that the earlier
 * steps left behind.
 */
package com.gp.client.graphics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.gp.api.model.MxChartModel;
import com.gp.api.model.MxSampleChartModel;
import com.gp.api.styles.MxElementStyle;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.image.graphics.swing.MxAWTGraphics;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.text.NumberFormat;

import org.junit.Test;

public class MxGraphicsTest {

	/**
	 * What is drawn for an element becomes its region, in device coordinates, with the tip and
	 * the style's link; later regions win; nothing outside an element is recorded.
	 */
	@Test
	public void regionsRecordElementsAndLinks() {
		BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_ARGB);
		MxAWTGraphics g = MxAWTGraphics.newGraphics(img.createGraphics());
		MxFrameChartStyle style = new MxFrameChartStyle();
		style.elements.action = "open.html";
		style.elements.target = "_blank";
		MxChartModel model = new MxSampleChartModel(2, 3);

		// Row 1 and column 2 of the 2x3 sample model, plus the tip text, are what the region at
		// (15,15) must report, and the transparent fill still records it, so a hit area needs no
		// visible paint.
		g.setInteractive(style, model, 1, 2, NumberFormat.getInstance(), "tip");
		g.fillRect(10, 10, 20, 20, MxFillStyle.TransparentColor);
		g.resetInteractive();
		// After resetInteractive the red square still paints pixels but records nothing, which is
		// why (55,55) has no region.
		g.fillRect(50, 50, 10, 10, Color.red);

		MxGraphics.Region r = g.getRegionAt(15, 15);
		assertEquals(1, r.row);
		assertEquals(2, r.col);
		assertEquals("tip", r.tags);
		assertEquals("open.html", r.action);
		assertEquals("_blank", r.target);
		assertSame(model, r.model);
		// (35,35) lies just outside the square from 10 to 30, so a region follows the bounds of
		// the drawn shape.
		assertNull(g.getRegionAt(35, 35));
		assertNull(g.getRegionAt(55, 55));

		g.setInteractive(style, model, 0, 0, NumberFormat.getInstance(), "top");
		// The line along y=15 is drawn after the square and overlaps it: at (15,16) the later
		// region with row 0 answers, while at (15,25) only the square is hit.
		g.drawLine(0, 15, 40, 15, Color.black);
		g.resetInteractive();
		assertEquals(0, g.getRegionAt(15, 16).row);
		assertEquals(1, g.getRegionAt(15, 25).row);

		// Translating by 100,100 and then scaling by 2 maps the user square 0..10 to device
		// 100..120, so device point (115,115) falls inside it and (125,125) falls outside.
		g.translate(100, 100);
		g.scale(2, 2);
		g.setUserAction("legend.html", "main");
		g.fillRect(0, 0, 10, 10, MxFillStyle.TransparentColor);
		g.setUserAction(null, null);
		g.fillRect(0, 0, 40, 40, Color.red);
		r = g.getRegionAt(115, 115);
		assertEquals("legend.html", r.action);
		assertEquals("main", r.target);
		// A user action set without setInteractive carries no model cell, so its row is -1.
		assertEquals(-1, r.row);
		assertNull(g.getRegionAt(125, 125));

		// a device that lets go of its graphics keeps the regions; new graphics start afresh
		g.setGraphics(null);
		// Three regions remain: the tip square, the line and the legend square; the red fills
		// drawn after each reset add none.
		assertEquals(3, Regions.of(g, 200, 200).size());
		g.setGraphics(img.createGraphics());
		assertTrue(Regions.of(g, 200, 200).isEmpty());
	}

	/** Spline tangents: exact for linear data, and periodic for closed curves. */
	@Test
	public void thomasSolvesOpenAndClosedSplines() {
		// Linear data 0,10,20,30 has slope 10 everywhere, so every tangent is 10; for the closed
		// data 10,0,-10,0 the tangents are 0 at the extremes and -15 and 15 where the data falls
		// and rises through 0.
		assertArrayEquals(new float[] { 10, 10, 10, 10 }, MxCurveRenderer.thomas(new int[] { 0, 10, 20, 30 }, 4, false), 1e-4f);
		assertArrayEquals(new float[] { 0, -15, 0, 15 }, MxCurveRenderer.thomas(new int[] { 10, 0, -10, 0 }, 4, true), 1e-4f);
	}

	@Test
	public void gradientRunsFromDarkOverTheColourToLightWithinItsRange() {
		// getGradientColor(i, n) runs i from 0 to n: at 0 the red channel drops below the base's
		// 100, at the middle it equals the base, and at n it rises above it.
		Color base = new Color(100, 150, 200);
		MxFillStyleGradient3 gf = new MxFillStyleGradient3();
		gf.color = base;
		assertTrue(gf.getGradientColor(0, 2).getRed() < 100);
		assertEquals(base, gf.getGradientColor(1, 2));
		assertTrue(gf.getGradientColor(2, 2).getRed() > 100);
		// After setRange(0.5f, 0.3f) the lower colour becomes the base itself, and position 1 of 1
		// is still darker than the base.
		gf.setRange(0.5f, 0.3f);
		assertEquals(base, gf.getLowerColor());
		assertTrue(gf.getGradientColor(1, 1).getRed() < 100);

		gf.setRange(0f, 1f);
		// With the LIGHT paint style there is no dark part: position 0 is the base and the middle
		// is already lighter.
		gf.setPaintStyle(MxElementStyle.Paint.LIGHT);
		assertEquals(base, gf.getGradientColor(0, 2));
		assertTrue(gf.getGradientColor(1, 2).getRed() > 100);
	}
}
