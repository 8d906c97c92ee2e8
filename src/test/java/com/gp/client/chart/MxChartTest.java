/*
 * Draws chart widgets into an ARGB image through MxAWTGraphics and checks either the regions that
 * graphics recorded, read with Regions.of, or the image's pixels. draw keeps the image in a field
 * that the gradient and map tests read afterwards. The cases are the legend on each side, hidden
 * and transposed, a value table below the bars, gradient cell colours against the heatmap
 * provider, a map file written to the temp directory and scaled to the bounds, and a map model
 * kept through save, load and a collapsed paint.
 */
package com.gp.client.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.gp.api.model.MxStandardChartModel;
import com.gp.api.styles.MxStandardConstants;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.api.styles.chart.MxGradientMapStyle;
import com.gp.api.styles.map.MxMapStyle;
import com.gp.client.MxWidget;
import com.gp.client.awt.MxRectangle;
import com.gp.client.chart.map.MxMapImpl;
import com.gp.client.chart.map.model.FxMapAreaElement;
import com.gp.client.chart.map.model.FxMapItem;
import com.gp.client.chart.map.model.FxMapModel;
import com.gp.client.chart.map.model.FxMapTextElement;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.graphics.Regions;
import com.gp.client.table.MxTableImpl;
import com.gp.image.graphics.swing.MxAWTGraphics;
import com.gp.xml.util.XmlInputStream;
import com.gp.xml.util.XmlOutputStream;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.StringReader;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class MxChartTest
{
	/**
	 * Replaced on each draw; red and the gradient checks read the most recent one.
	 */
	private BufferedImage img;

	/**
	 * Bounds are set before draw so the widget lays out at this size; the returned graphics holds
	 * the recorded regions.
	 */
	private MxGraphics draw(MxWidget w, int width, int height)
	{
		img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		MxAWTGraphics g = MxAWTGraphics.newGraphics();
		g.setGraphics(img.createGraphics());
		w.setBounds(0, 0, width, height);
		w.draw(g);
		return g;
	}

	/** A model with one row per array of v, labelled Row0.. and Col0.. (the chart tests share it). */
	public static MxStandardChartModel model(double[][] v)
	{
		MxStandardChartModel m = new MxStandardChartModel();
		for (int c = 0; c < v[0].length; c++)
			m.insertCol("Col" + c, null, -1);
		for (int r = 0; r < v.length; r++)
			m.insertRow("Row" + r, v[r], -1);
		return m;
	}

	/** areas of legend entries: links without element */
	private static List<Rectangle> legend(MxGraphics g)
	{
		List<Rectangle> l = new ArrayList<Rectangle>();
		// Regions are read over 400 x 300, so callers must draw at that size.
		for (MxGraphics.Region r : Regions.of(g, 400, 300))
			if (r.tags == null && r.action != null)
				l.add(r.shape.getBounds());
		return l;
	}

	private static Rectangle elements(MxGraphics g)
	{
		Rectangle e = null;
		for (MxGraphics.Region r : Regions.of(g, 400, 300))
			if (r.tags != null)
				e = e == null ? r.shape.getBounds() : e.union(r.shape.getBounds());
		return e;
	}

	@Test
	public void legendHasOneEntryPerRowOnItsSideAndEditsShowOnTheNextPaint()
	{
		MxFrameChartStyle s = new MxFrameChartStyle();
		// With an action on elements, legend entries are the regions that have an action but no
		// tags, which sets them apart from the tagged element regions.
		s.elements.action = "show:$(rowLabel)";
		MxWidget w = s.newComponent(null);
		assertNotNull(w.getModel());
		w.setModel(model(new double[][] { { 1, 2, 3, 4 }, { 4, 3, 2, 1 }, { 2, 2, 2, 2 } }));
		MxStandardConstants.Placement[] sides = { MxStandardConstants.Placement.LEFT, MxStandardConstants.Placement.TOP,
				MxStandardConstants.Placement.RIGHT, MxStandardConstants.Placement.BOTTOM };
		for (int i = 0; i < sides.length; i++)
		{
			s.legend.placement = sides[i];
			// The same widget is redrawn after a direct edit of the style; no new component is
			// needed.
			MxGraphics g = draw(w, 400, 300);
			List<Rectangle> entries = legend(g);
			assertEquals(3, entries.size());
			Rectangle e = elements(g);
			// Index 0 is LEFT, so each entry must end at or before the elements' left edge;
			// likewise TOP, RIGHT, then BOTTOM.
			for (Rectangle r : entries)
				switch (i)
				{
				case 0:
					assertTrue(r.x + r.width <= e.x);
					break;
				case 1:
					assertTrue(r.y + r.height <= e.y);
					break;
				case 2:
					assertTrue(r.x >= e.x + e.width);
					break;
				default:
					assertTrue(r.y >= e.y + e.height);
				}
		}
		s.legend.isVisible = false;
		// Row index 3 can only appear after transposing, since the model has rows 0 to 2.
		s.isTransposed = true;
		MxGraphics g = draw(w, 400, 300);
		assertTrue(legend(g).isEmpty());
		// transposed: four series of three columns
		int n = 0;
		for (MxGraphics.Region r : Regions.of(g, 400, 300))
			if (r.tags != null && r.row == 3 && r.col == 2)
				n++;
		assertTrue(n > 0);
	}

	@Test
	public void tableUnderTheChartHoldsTheValues()
	{
		MxFrameChartStyle s = new MxFrameChartStyle();
		s.is3D = false;
		s.table.isVisible = true;
		double[][] v = { { 12.5, 40, 7 }, { 3, 25, 18 } };
		MxWidget w = s.newComponent(null);
		w.setModel(model(v));
		MxGraphics g = draw(w, 400, 300);
		List<MxGraphics.Region> regions = Regions.of(g, 400, 300);
		// The table's own format produces the expected text, so the check does not depend on the
		// locale.
		NumberFormat nf = s.table.format.getNumberFormat();
		for (int r = 0; r < 2; r++)
			for (int c = 0; c < 3; c++)
			{
				// the bar and, lowest, the table cell
				Rectangle bar = null, cell = null;
				// Among the tagged regions of one cell, the highest is the bar and the lowest is
				// the table cell.
				for (MxGraphics.Region x : regions)
					if (x.row == r && x.col == c && x.tags != null)
					{
						Rectangle b = x.shape.getBounds();
						if (bar == null || b.y < bar.y)
							bar = b;
						if (cell == null || b.y > cell.y)
							cell = b;
					}
				assertNotNull(cell);
				assertTrue(cell.y > bar.y + bar.height);
				// Hit-tests 2 pixels inside the cell's corner; for v[0][0] its tags must contain
				// 12.5 as the table's format writes it.
				assertTrue(g.getRegionAt(cell.x + 2, cell.y + 2).tags.contains(nf.format(v[r][c])));
			}
	}

	@Test
	public void gradientCellsTakeTheColourOfTheirValue()
	{
		MxGradientMapStyle s = new MxGradientMapStyle();
		MxGradientMap w = (MxGradientMap) s.newComponent(null);
		double[][] v = { { 0, 10, 20 }, { 30, 40, 50 } };
		w.setModel(model(v));
		draw(w, 400, 300);
		// The provider's range 0 to 50 matches the lowest and highest values in v.
		MxTableImpl.HeatmapColorProvider p = new MxTableImpl.HeatmapColorProvider(0, 50, s.heatmap);
		// The 1 and 2 pixel margins keep samples inside the plot and off the axis lines.
		int x0 = w.xAxis.getOriginX() + 1, y0 = w.yAxis.getOriginY() + 1;
		int x1 = x0 + w.xAxis.getExtentX() - 2, y1 = y0 + w.yAxis.getExtentY() - 2;
		// Top-left expects 0 and bottom-left 30, so row 0 is drawn along the top.
		int[][] at = { { x0, y0 }, { (x0 + x1) / 2, y0 }, { x1 - 1, y0 }, { x0, y1 - 1 }, { x1 - 1, y1 - 1 } };
		double[] expected = { 0, 10, 20, 30, 50 };
		for (int i = 0; i < at.length; i++)
		{
			Color want = p.getHeatmapColor(expected[i]), got = new Color(img.getRGB(at[i][0], at[i][1]));
			// The summed channel difference must stay below 40, which tolerates small blending at
			// cell edges.
			int d = Math.abs(want.getRed() - got.getRed()) + Math.abs(want.getGreen() - got.getGreen()) + Math.abs(want.getBlue() - got.getBlue());
			assertTrue("cell " + i + " " + got + " " + want, d < 40);
		}
		// all values equal: every cell has the middle colour of the scale
		w.setModel(model(new double[][] { { 5, 5 }, { 5, 5 } }));
		draw(w, 400, 300);
		// Still the 0 to 50 provider, whose middle value is 25.
		Color want = p.getHeatmapColor(25);
		for (int x = w.xAxis.getOriginX() + 1; x < w.xAxis.getOriginX() + w.xAxis.getExtentX() - 1; x += 7)
			for (int y = w.yAxis.getOriginY() + 1; y < w.yAxis.getOriginY() + w.yAxis.getExtentY() - 1; y += 7)
			{
				Color got = new Color(img.getRGB(x, y));
				int d = Math.abs(want.getRed() - got.getRed()) + Math.abs(want.getGreen() - got.getGreen()) + Math.abs(want.getBlue() - got.getBlue());
				assertTrue(x + "," + y + " " + got, d < 40);
			}
	}

	/**
	 * Looks for exact Color.red in the 3 x 3 block around the point, skipping negative
	 * coordinates, so edges that land a pixel off still count.
	 */
	private boolean red(int x, int y)
	{
		for (int i = -1; i <= 1; i++)
			for (int j = -1; j <= 1; j++)
				if (x + i >= 0 && y + j >= 0 && img.getRGB(x + i, y + j) == Color.red.getRGB())
					return true;
		return false;
	}

	@Test
	public void mapDrawsTheMapFileScaledToTheBounds() throws Exception
	{
		File f = new File(System.getProperty("java.io.tmpdir"), "us.map");
		MxMapStyle s = new MxMapStyle();
		s.foreground = Color.red;
		MxWidget w = s.newComponent(null);
		try
		{
			draw(w, 200, 200);
			fail("no map file");
		}
		catch (RuntimeException e)
		{
			// Drawing before the file exists must fail with exactly this message.
			assertEquals("Cannot find map file", e.getMessage());
		}
		FileWriter out = new FileWriter(f);
		// Points are written x@y: item A is 0 to 50 by 0 to 25 and item B is 50 to 100 by 0 to
		// 100.
		out.write("<map name='t'><item code='A' name='A'><area points='0@0,50@0,50@25,0@25'/></item>"
				+ "<item code='B' name='B'><area points='50@0,100@0,100@100,50@100'/></item></map>");
		out.close();
		try
		{
			draw(w, 200, 200);
		}
		finally
		{
			// Deleted even if drawing throws.
			f.delete();
		}
		// the map is 100 x 100 units drawn over the 200 x 186 left by the notice
		assertTrue(red(50, 0) && red(100, 20) && red(150, 0) && red(100, 150) && red(50, 46));
		// (50,60) lies below A and outside B, and (150,60) lies inside B, so both are free of red.
		assertTrue(!red(50, 60) && !red(150, 60));
	}

	@Test
	public void mapModelKeepsItsContentThroughSaveLoadAndPaint() throws Exception
	{
		FxMapModel m = new FxMapModel();
		m.name = "t";
		FxMapItem item = new FxMapItem();
		item.code = "A";
		m.add(item);
		FxMapAreaElement area = new FxMapAreaElement();
		// After saving and loading, 1.996, -0.999 and 7.004 come back as 2, -1 and 7, while 2.5 is
		// kept, so saved values are rounded to one or two decimals.
		area.shape.addPoint(1.996f, 2.5f);
		area.shape.addPoint(-0.999f, 7.004f);
		item.add(area);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		XmlOutputStream out = new XmlOutputStream.Expanded(bytes, "UTF-8");
		m.save(out);
		out.close();
		FxMapModel back = FxMapModel.load(new XmlInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		FxMapAreaElement a = (FxMapAreaElement) back.get(0).get(0);
		assertEquals(2, a.shape.xpoints[0], 0);
		assertEquals(2.5, a.shape.ypoints[0], 0);
		assertEquals(-1, a.shape.xpoints[1], 0);
		assertEquals(7, a.shape.ypoints[1], 0);
		// a text that the parser reports in pieces, here around a comment, is read whole
		back = FxMapModel.load(new XmlInputStream(new StringReader("<map name='t'><item code='A' name='A'><text x='1' y='2'>\n Salt <!-- c -->Lake City\n</text></item></map>")));
		assertEquals("Salt Lake City", ((FxMapTextElement) back.get(0).get(0)).text.value);
		// painted while collapsed, the map keeps its coordinates
		MxMapImpl impl = new MxMapImpl();
		impl.setModel(back);
		// Zero width collapses the bounds; the paint must not rescale the model's coordinates.
		impl.setBounds(new MxRectangle(0, 0, 0, 50));
		impl.paint(MxAWTGraphics.newGraphics(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).createGraphics()));
		// getMaxX still gives the loaded value after the collapsed paint.
		assertEquals(17, back.getMaxX(), 0);
	}
}
