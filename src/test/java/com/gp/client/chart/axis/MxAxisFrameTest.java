/*
 * Tests that a frame chart built by MxChartChooser lays out and paints its elements where its
 * value axes put them. Each test goes through paint, which builds the chart into the frame field,
 * sets frameOnly, lays the chart out on a 400 x 300 image and paints it. Only after that may axis
 * read a laid-out axis by reflection. element unions the bounds of the tagged regions that
 * Regions.of finds for one (row, col), and caches the scan per device. Its result is compared with
 * the axis's getPositionY or getPositionX within a pixel or a few. The gallery test draws every
 * frame chart the gallery builder lists and checks that each series and each column can be hit.
 */
package com.gp.client.chart.axis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gp.api.model.MxChartModel;
import com.gp.api.model.MxStandardChartModel;
import com.gp.api.styles.MxElementStyle;
import com.gp.api.styles.MxSeriesStyle;
import com.gp.api.styles.axis.MxAxisStyle;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.client.MxWidget;
import com.gp.client.awt.MxRectangle;
import com.gp.client.chart.MxChart;
import com.gp.client.chart.MxChartChooser;
import com.gp.client.chart.MxChartTest;
import com.gp.client.chart.axis.axis.MxChartAxis;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.graphics.Regions;
import com.gp.design.designer.chartpanel.DxChartGalleryBuilder;
import com.gp.image.graphics.swing.MxAWTGraphics;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;

public class MxAxisFrameTest
{
	/**
	 * Builds a flat frame style with the given element shape and placement, so element bounds can
	 * be compared directly with positions on the axes.
	 */
	static MxFrameChartStyle style2d(MxElementStyle.Shape shape, MxElementStyle.Place place)
	{
		MxFrameChartStyle s = new MxFrameChartStyle();
		s.is3D = false;
		s.elements.shape = shape;
		s.elements.place = place;
		// outlines are recorded wider than drawn, so the element bounds are those of the fills
		s.elements.drawOutline = false;
		return s;
	}

	/**
	 * The chart of the last paint call, or of layoutFailsWithoutRoom. axis reads its fields, so a
	 * test must set it before asking for an axis.
	 */
	private MxAxisFrame frame;

	/**
	 * Returns the device that holds the painted regions. layout must run before paint and before
	 * axis is read, because the axes are laid out there. layout throws MxLayoutFailedException
	 * when the bounds leave no room.
	 */
	private MxGraphics paint(MxFrameChartStyle s, MxChartModel m, boolean frameOnly) throws MxLayoutFailedException
	{
		frame = (MxAxisFrame) MxChartChooser.newChart(s, m);
		frame.setFrameOnly(frameOnly);
		BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = img.createGraphics();
		MxAWTGraphics g = MxAWTGraphics.newGraphics();
		g.setGraphics(g2);
		frame.setBounds(new MxRectangle(0, 0, 400, 300));
		frame.layout(g);
		frame.paint(g);
		return g;
	}

	/** an axis of the frame after layout: xAxis, yAxis, yAxis2 or topAxis */
	private MxChartAxis axis(String name) throws Exception
	{
		// getDeclaredField finds only fields declared on MxAxisFrame itself, so the name must
		// match one of them exactly. setAccessible lets a private field be read.
		Field f = MxAxisFrame.class.getDeclaredField(name);
		f.setAccessible(true);
		return (MxChartAxis) f.get(frame);
	}

	/** the device last looked over, and the regions found on it */
	private static MxGraphics scanned;
	/**
	 * Kept together with scanned, so repeated element calls on one device scan it only once.
	 * Passing a different device replaces both.
	 */
	private static List<MxGraphics.Region> regions;

	/** the bounds of everything drawn for the element (row, col) on a 400 x 300 device */
	static Rectangle element(MxGraphics g, int row, int col)
	{
		// The check is by identity: each paint returns a new device, which forces a rescan. The
		// cache is static, so it outlives the test instance.
		if (g != scanned)
		{
			regions = Regions.of(g, 400, 300);
			scanned = g;
		}
		// Untagged regions are skipped. r stays null when no tagged region matches, and callers
		// read that as the element not being drawn.
		Rectangle r = null;
		for (MxGraphics.Region x : regions)
			if (x.row == row && x.col == col && x.tags != null)
				r = r == null ? x.shape.getBounds() : r.union(x.shape.getBounds());
		return r;
	}

	@Test
	public void barsReachTheirValuesStackedBarsSumAndPercentBarsReach100() throws Exception
	{
		// Two series over three columns. Clustered, every bar runs from the zero line to its own
		// value. For example, v[1][2] = 50 has its top at getPositionY(50) and its bottom at
		// getPositionY(0), each within one pixel.
		double[][] v = { { 10, 40, 25 }, { 30, 20, 50 } };
		MxGraphics g = paint(style2d(MxElementStyle.Shape.BAR, MxElementStyle.Place.CLUSTERED), MxChartTest.model(v), false);
		MxChartAxis y = axis("yAxis");
		for (int r = 0; r < 2; r++)
			for (int c = 0; c < 3; c++)
			{
				Rectangle b = element(g, r, c);
				assertEquals(y.getPositionY(v[r][c]), b.y, 1);
				assertEquals(y.getPositionY(0), b.y + b.height, 1);
			}
		// clustered bars of one column sit side by side
		assertTrue(element(g, 0, 1).x + element(g, 0, 1).width <= element(g, 1, 1).x + 1);

		// Stacked, series 1 starts where series 0 ends. In column 2 it spans from getPositionY(25)
		// up to getPositionY(25 + 50 = 75).
		g = paint(style2d(MxElementStyle.Shape.BAR, MxElementStyle.Place.STACKED), MxChartTest.model(v), false);
		y = axis("yAxis");
		for (int c = 0; c < 3; c++)
		{
			assertEquals(y.getPositionY(v[0][c] + v[1][c]), element(g, 1, c).y, 1);
			assertEquals(y.getPositionY(v[0][c]), element(g, 1, c).y + element(g, 1, c).height, 1);
		}

		// Percent placement scales each column to a total of 100, so the axis tops out at 100 and
		// series 0 ends at its share. Column 0 gives 10 * 100 / (10 + 30) = 25.
		g = paint(style2d(MxElementStyle.Shape.COLUMN, MxElementStyle.Place.PERCENT), MxChartTest.model(v), false);
		y = axis("yAxis");
		assertEquals(100, y.getRange().max, 0);
		for (int c = 0; c < 3; c++)
		{
			assertEquals(y.getPositionY(100), element(g, 1, c).y, 1);
			double pct = v[0][c] * 100 / (v[0][c] + v[1][c]);
			assertEquals(y.getPositionY(pct), element(g, 0, c).y, 1);
		}
	}

	@Test
	public void negativeValuesStackDownwards() throws Exception
	{
		// Column 0 mixes 20 and -30: the negative bar starts at the zero line and runs down to -30
		// instead of stacking on the 20. In column 1 the -10 goes downward, so the 40 also starts
		// at zero and its top is at 40.
		double[][] v = { { 20, -10 }, { -30, 40 } };
		MxGraphics g = paint(style2d(MxElementStyle.Shape.BAR, MxElementStyle.Place.STACKED), MxChartTest.model(v), false);
		MxChartAxis y = axis("yAxis");
		Rectangle b = element(g, 1, 0);
		assertEquals(y.getPositionY(0), b.y, 1);
		assertEquals(y.getPositionY(-30), b.y + b.height, 1);
		assertEquals(y.getPositionY(40), element(g, 1, 1).y, 1);
		// The automatic range must cover both the lowest stack end (-30) and the highest (40).
		assertTrue(y.getRange().min <= -30 && y.getRange().max >= 40);
	}

	@Test
	public void scaleBoundsSecondAxisAndTopPane() throws Exception
	{
		// topSeries = 1 puts row 0 in a top pane on topAxis, and row 2 is moved to the second
		// axis. That leaves row 1 on the primary axis with its fixed 0..450 scale.
		MxFrameChartStyle s = style2d(MxElementStyle.Shape.BAR, MxElementStyle.Place.DEFAULT);
		s.yAxis.scaleMin = "0";
		s.yAxis.scaleMax = "450";
		s.frame.topSeries = 1;
		MxSeriesStyle second = new MxSeriesStyle();
		second.isSecondAxis = true;
		s.elements.series.set(2, second);
		// equal bounds leave the scale automatic
		s.yAxis2.scaleMin = s.yAxis2.scaleMax = "0";
		// The rows differ by orders of magnitude, so each axis must scale to its own row. For
		// example, 3000 would not fit under the primary axis's fixed 450.
		double[][] v = { { 1, 2 }, { 100, 200 }, { 1000, 3000 } };
		MxGraphics g = paint(s, MxChartTest.model(v), false);
		MxChartAxis top = axis("topAxis"), primary = axis("yAxis"), right = axis("yAxis2");
		assertEquals(0, primary.getRange().min, 0);
		assertEquals(450, primary.getRange().max, 0);
		assertTrue(right.getRange().max >= 3000 && right.getRange().min < right.getRange().max);
		assertEquals(2, right.getPlacement());
		assertNotSame(top, primary);
		// the top pane lies above the bottom one, each element on its own axis
		assertTrue(top.getOriginY() + top.getExtentY() < primary.getOriginY());
		assertEquals(top.getPositionY(2), element(g, 0, 1).y, 1);
		assertEquals(right.getPositionY(3000), element(g, 2, 1).y, 1);
		assertEquals(primary.getPositionY(200), element(g, 1, 1).y, 1);
	}

	@Test
	public void frameOnlyDrawsFrameAndAxesWithoutElements() throws Exception
	{
		MxFrameChartStyle s = new MxFrameChartStyle();
		// With frameOnly true, the frame and axes are drawn but no tagged region is, so Regions.of
		// finds nothing. The four columns still give five x ticks.
		MxGraphics g = paint(s, MxChartTest.model(new double[][] { { 5, 6, 7, 8 } }), true);
		assertTrue(Regions.of(g, 400, 300).isEmpty());
		assertEquals(5, axis("xAxis").getTickCount());
		// The same style painted with frameOnly false draws an element for every column.
		g = paint(s, MxChartTest.model(new double[][] { { 5, 6, 7, 8 } }), false);
		for (int c = 0; c < 4; c++)
			assertTrue(element(g, 0, c) != null);
		// a model without rows or columns lays out and paints too
		paint(s, new MxStandardChartModel(), false);
	}

	@Test
	public void stocksSpanHighToLowAndDatesPlaceColumns() throws Exception
	{
		// A high-low-close stock chart on a DATETIME x axis. The columns are named by short date
		// strings, so columns land at their times, not at equal steps.
		MxFrameChartStyle s = style2d(MxElementStyle.Shape.STOCKHILOCLOSE, MxElementStyle.Place.DEFAULT);
		s.xAxis.type = MxAxisStyle.ScaleType.DATETIME;
		MxStandardChartModel m = new MxStandardChartModel();
		DateFormat f = DateFormat.getDateInstance(DateFormat.SHORT);
		Calendar cal = Calendar.getInstance();
		cal.set(2020, Calendar.MARCH, 1, 0, 0, 0);
		// Clearing milliseconds makes cal an exact start-of-day time, to compare with the times of
		// the date-only column labels.
		cal.set(Calendar.MILLISECOND, 0);
		long[] days = { 0, 1, 4 };
		for (int i = 0; i < days.length; i++)
		{
			Calendar c = (Calendar) cal.clone();
			c.add(Calendar.DATE, (int) days[i]);
			m.insertCol(f.format(c.getTime()), null, -1);
		}
		// Three rows give high, low and close. The stock shape tags its element for column c with
		// row 0, as element(g, 0, c) below relies on.
		m.insertRow("high", new double[] { 50, 60, 70 }, -1);
		m.insertRow("low", new double[] { 10, 20, 30 }, -1);
		m.insertRow("close", new double[] { 30, 40, 50 }, -1);
		MxGraphics g = paint(s, m, false);
		MxChartAxis y = axis("yAxis"), x = axis("xAxis");
		for (int c = 0; c < 3; c++)
		{
			Rectangle b = element(g, 0, c);
			// the high-low line is recorded a few pixels wider than drawn
			assertEquals(y.getPositionY(m.valueAt(0, c)), b.y, 3);
			assertEquals(y.getPositionY(m.valueAt(1, c)), b.y + b.height, 3);
			// Each element is centred on its date. With 86400000 ms per day, column 2 sits four
			// days after the start time.
			assertEquals(x.getPositionX(cal.getTimeInMillis() + days[c] * 86400000L), b.x + b.width / 2, 2);
		}
		// the gap of three days is three times the gap of one
		int d1 = element(g, 0, 1).x - element(g, 0, 0).x, d3 = element(g, 0, 2).x - element(g, 0, 1).x;
		assertEquals(3 * d1, d3, 3);
	}

	/**
	 * Every frame chart of the gallery lists draws its elements: each series and each column has
	 * an interactive element.
	 */
	@Test
	public void everyGalleryFrameChartDraws() throws Exception
	{
		// Collects the charts that the private gallery builder methods return through list, then
		// lets the private static addFrame add its own charts to the same list.
		List widgets = new ArrayList();
		String[] names = { "bubbles", "shapes", "pyramids", "stocks", "mixed", "columns", "areas" };
		for (int i = 0; i < names.length; i++)
			widgets.addAll(list(names[i], null));
		MxElementStyle.Shape[] shapes = { MxElementStyle.Shape.BAR, MxElementStyle.Shape.COLUMN, MxElementStyle.Shape.PYRAMID };
		for (int i = 0; i < shapes.length; i++)
			widgets.addAll(list("bars", shapes[i]));
		widgets.addAll(list("lines", MxElementStyle.Shape.LINE));
		widgets.addAll(list("lines", MxElementStyle.Shape.CURVE));
		Method m = DxChartGalleryBuilder.class.getDeclaredMethod("addFrame", ArrayList.class);
		m.setAccessible(true);
		m.invoke(null, widgets);
		// A count above 40 shows that the builders really produced charts, so the loop below is
		// not vacuous.
		assertTrue(widgets.size() > 40);
		for (int i = 0; i < widgets.size(); i++)
		{
			MxChart chart = (MxChart) widgets.get(i);
			MxFrameChartStyle s = (MxFrameChartStyle) chart.style;
			BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_ARGB);
			MxAWTGraphics g = MxAWTGraphics.newGraphics();
			g.setGraphics(img.createGraphics());
			chart.setBounds(0, 0, 400, 300);
			chart.draw(g);
			// an element wholly under others (a small bubble under a big one, a line or an area
			// behind 3D bars) is not found under the mouse; every series and every column is
			boolean[] cols = new boolean[chart.model.getColCount()];
			// Rows step by the shape's getRequiredRows, so a shape that draws one element from
			// several rows is checked once per group, at its first row.
			for (int r = 0; r < chart.model.getRowCount(); r += s.elements.getShapeAt(r).getRequiredRows())
			{
				boolean series = false;
				for (int c = 0; c < cols.length; c++)
					if (element(g, r, c) != null)
						series = cols[c] = true;
				assertTrue("chart " + i + " " + s.elements.shape + " series " + r, series);
			}
			for (int c = 0; c < cols.length; c++)
				assertTrue("chart " + i + " " + s.elements.shape + " column " + c, cols[c]);
		}
	}

	private static List list(String name, MxElementStyle.Shape shape) throws Exception
	{
		// A null shape selects the builder method without parameters; otherwise the overload that
		// takes a Shape is used.
		Method m = shape == null ? DxChartGalleryBuilder.class.getDeclaredMethod(name)
				: DxChartGalleryBuilder.class.getDeclaredMethod(name, MxElementStyle.Shape.class);
		m.setAccessible(true);
		return (List) (shape == null ? m.invoke(null) : m.invoke(null, shape));
	}

	@Test
	public void layoutFailsWithoutRoom() throws Exception
	{
		// A 20 x 10 area is too small for a default frame chart, so layout must throw.
		frame = (MxAxisFrame) MxChartChooser.newChart(new MxFrameChartStyle(), MxChartTest.model(new double[][] { { 1 } }));
		frame.setBounds(new MxRectangle(0, 0, 20, 10));
		MxAWTGraphics g = MxAWTGraphics.newGraphics();
		g.setGraphics(new BufferedImage(20, 10, BufferedImage.TYPE_INT_ARGB).createGraphics());
		try
		{
			frame.layout(g);
			// Reached only if layout returned normally, which fails the test.
			assertFalse("layout should fail", true);
		}
		catch (MxLayoutFailedException e)
		{
		}
		// the widget skips the paint: no element is drawn
		MxWidget w = new MxFrameChartStyle().newComponent(null);
		w.setModel(MxChartTest.model(new double[][] { { 1 } }));
		w.setBounds(0, 0, 20, 30);
		w.draw(g);
		// g is the device the failed layout used. After the widget's draw, no region for (0, 0) is
		// found on it.
		assertNull(element(g, 0, 0));
	}
}
