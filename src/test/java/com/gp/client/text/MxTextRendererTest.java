/*
 * Exercises MxTextRenderer and its decorated and title variants by drawing into a 300x200 white
 * image and measuring the result. setUp rebuilds the image and the device, so a test calls it
 * again between draws to start from white, and ink finds the bounding box of every non-white
 * pixel, which is how alignment and placement are checked. Expected widths come from stringWidth
 * of the same 12-point Dialog metrics, so they follow whatever font the platform supplies.
 */
package com.gp.client.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gp.api.styles.MxStandardConstants;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.client.awt.MxInsets;
import com.gp.client.awt.MxRectangle;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.graphics.Regions;
import com.gp.image.graphics.swing.MxAWTGraphics;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class MxTextRendererTest {
	private BufferedImage img;
	private Graphics2D g2;
	private MxAWTGraphics g;
	private FontMetrics fm;
	/**
	 * Line height of that font; every expected height is a whole multiple of it.
	 */
	private int lh;

	@Before
	public void setUp() {
		img = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
		g2 = img.createGraphics();
		g2.setColor(Color.white);
		g2.fillRect(0, 0, 300, 200);
		g = MxAWTGraphics.newGraphics(g2);
		fm = g.getFontMetrics(new Font("Dialog", Font.PLAIN, 12));
		lh = fm.getHeight();
	}

	private MxTextRenderer renderer(String text) {
		MxTextRenderer r = new MxTextRenderer();
		r.setFontMetrics(fm);
		r.setText(text);
		return r;
	}

	/** Bounds of the non-white pixels. */
	private Rectangle ink() {
		Rectangle r = null;
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++)
				if ((img.getRGB(x, y) & 0xffffff) != 0xffffff) {
					// The first non-white pixel starts a 1x1 box and each later one widens it
					// through Rectangle.add; null means nothing was drawn.
					if (r == null)
						r = new Rectangle(x, y, 1, 1);
					else
						r.add(new Rectangle(x, y, 1, 1));
				}
		return r;
	}

	/** The table gives no width and N lines: the text wraps into N lines at the least width. */
	@Test
	public void wrapsIntoTheGivenLinesAtMinimalWidth() {
		String[] w = { "alpha", "beta", "gamma", "delta" };
		MxTextRenderer r = renderer("alpha beta gamma delta");
		// A maximum width of 0 lets the line count decide the width: with the height of a single
		// line the whole text stays on one line.
		r.setMaximumWidth(0);
		r.setMaximumHeight(lh);
		r.compute();
		assertEquals(fm.stringWidth("alpha beta gamma delta"), r.requiredWidth());
		assertEquals(lh, r.requiredHeight());

		r.setMaximumHeight(2 * lh);
		r.compute();
		// The expected width is the best of the three ways to split four words into two lines,
		// that is, the smallest value of each split's wider line.
		int best = Integer.MAX_VALUE;
		for (String[] split : new String[][] { { "alpha", "beta gamma delta" }, { "alpha beta", "gamma delta" },
				{ "alpha beta gamma", "delta" } })
			best = Math.min(best, Math.max(fm.stringWidth(split[0]), fm.stringWidth(split[1])));
		assertEquals(best, r.requiredWidth());
		assertEquals(2 * lh, r.requiredHeight());

		// Ten lines are allowed but there are only four words, so the text takes four lines at the
		// width of the widest word.
		r.setMaximumHeight(10 * lh);
		r.compute();
		int widest = 0;
		for (String s : w)
			widest = Math.max(widest, fm.stringWidth(s));
		assertEquals(widest, r.requiredWidth());
		assertEquals(4 * lh, r.requiredHeight());
	}

	@Test
	public void newlineAlwaysBreaksAndOnlyMultilineWraps() {
		MxTextRenderer r = renderer("ab cd\nef");
		// The width fits only "ab": without multiline the newline still gives two lines and the
		// first keeps the full width of "ab cd"; with multiline that first line wraps as well,
		// giving three lines.
		r.setMaximumWidth(fm.stringWidth("ab"));
		r.setMultiline(false);
		r.compute();
		assertEquals(2 * lh, r.requiredHeight());
		assertEquals(fm.stringWidth("ab cd"), r.requiredWidth());
		r.setMultiline(true);
		r.compute();
		assertEquals(3 * lh, r.requiredHeight());
	}

	@Test
	public void alignsInTheBoxAndDrawsFromTheTop() {
		MxTextRenderer r = renderer("Hi");
		r.compute();
		r.setAlignH(MxStandardConstants.HAlignment.RIGHT);
		r.setAlignV(MxStandardConstants.VAlignment.BOTTOM);
		r.draw(g, 20, 10, 200, 100, Color.black);
		Rectangle ink = ink();
		// RIGHT and BOTTOM inside the box 20,10,200,100 put the ink's right edge within four
		// pixels of x=220 and the text within one line height above y=110.
		assertTrue(ink.toString(), ink.x + ink.width <= 220 && ink.x + ink.width >= 216);
		assertTrue(ink.toString(), ink.y + ink.height <= 110 && ink.y >= 110 - lh);

		setUp();
		r.setAlignH(MxStandardConstants.HAlignment.CENTER);
		r.setAlignV(MxStandardConstants.VAlignment.MIDDLE);
		r.draw(g, 20, 10, 200, 100, Color.black);
		ink = ink();
		// CENTER and MIDDLE place the ink's centre within 3 pixels of x=120 and within 4 of y=60,
		// the centre of the box.
		assertEquals(120, ink.getCenterX(), 3);
		assertEquals(60, ink.getCenterY(), 4);

		// a legend entry: top-aligned, no colour given
		setUp();
		// Alignment 0 leaves the text at the left edge, within two pixels of x=20, on the first
		// line of the box.
		r.setAlignH(0);
		r.setAlignV(MxStandardConstants.VAlignment.TOP);
		r.draw(g, 20, 10, 200, 100, null);
		ink = ink();
		assertTrue(ink.toString(), ink.x >= 20 && ink.x <= 22 && ink.y >= 10 && ink.y < 10 + lh);
		// With a null colour the text comes out black, as the ink pixel checked at the bottom-left
		// corner shows.
		assertEquals(0, img.getRGB(ink.x, ink.y + ink.height - 1) & 0xffffff);

		// y of the 4-argument draw is the top of the block, not the baseline
		setUp();
		r.draw(g, 50, 50, Color.black);
		assertTrue(ink().y >= 50);
	}

	/** Tooltip and legend texts use tabs: they line up as columns and are never drawn as glyphs. */
	@Test
	public void tabsLineUpAsColumns() {
		// Two lines with one tab each: the second column has to start at the same x in both rows.
		MxTextRenderer r = renderer("a\t1\nlonger\t2");
		r.compute();
		// The user action turns each drawn cell into a region for Regions.of to find; scanning by
		// rows yields four, so indexes 1 and 3 are the second column of each line.
		g.setUserAction("tip", null);
		r.draw(g, 10, 10, Color.black);
		g.setUserAction(null, null);
		List<MxGraphics.Region> cells = Regions.of(g, img.getWidth(), img.getHeight());
		assertEquals(4, cells.size());
		Rectangle one = cells.get(1).shape.getBounds(), two = cells.get(3).shape.getBounds();
		assertEquals(one.x, two.x);
		// The column starts past 10 plus the width of "longer", the longest first cell.
		assertTrue(one.x > 10 + fm.stringWidth("longer"));
		assertTrue(two.y > one.y);
	}

	/** The widget title takes room on its side; layout leaves the bounds it is given alone. */
	@Test
	public void titleTakesRoomOnItsSide() {
		MxFrameChartStyle style = new MxFrameChartStyle();
		style.title.text.value = "Acme\nInc";
		style.title.placement = MxStandardConstants.Placement.LEFT;
		style.title.valign = MxStandardConstants.VAlignment.TOP;
		MxDecorationRenderer t = MxDecorationRenderer.getTitleRenderer(style);
		MxRectangle bounds = new MxRectangle(0, 0, 300, 200);
		// layout reports the title's room through getInsets and has to leave the given bounds
		// unchanged.
		t.layout(fm, bounds, 0, 0);
		assertArrayEquals(new int[] { 0, 0, 300, 200 }, new int[] { bounds.x, bounds.y, bounds.width, bounds.height });
		MxInsets in = t.getInsets();
		// The two-line title on the left takes more than the width of its first line and less than
		// a third of the 300-pixel width, and no other side takes any room.
		assertTrue(in.left > fm.stringWidth("Acme") && in.left < 100);
		assertEquals(0, in.top + in.right + in.bottom);
		// The font goes on the device before paint, so the drawn text matches the metrics used for
		// layout.
		g.setFont(fm.getFont());
		t.paint(g);
		Rectangle ink = ink();
		// The painted ink stays within the left inset, starts near the top as TOP alignment asks,
		// and is at least one line tall.
		assertTrue(ink.toString(), ink.x + ink.width <= in.left && ink.y < 2 * lh + 10 && ink.height >= lh);

		style.title.placement = MxStandardConstants.Placement.BOTTOM;
		t = MxDecorationRenderer.getTitleRenderer(style);
		t.layout(fm, bounds, 0, 0);
		// A fresh renderer placed at the bottom takes at least two lines of height below and
		// nothing on the left.
		assertTrue(t.getInsets().bottom >= 2 * lh && t.getInsets().left == 0);
	}

	/** Table cells fill their box with the background, then draw the aligned text. */
	@Test
	public void decoratedRendererFillsItsBackground() {
		MxDecoratedTextRenderer r = new MxDecoratedTextRenderer();
		r.setFontMetrics(fm);
		r.setText("42");
		r.setAlignH(MxStandardConstants.HAlignment.RIGHT);
		r.setBackground(Color.yellow);
		r.compute();
		r.draw(g, 10, 10, 100, 30, Color.blue);
		// The yellow fill reaches both corners of the box, (11,11) and (108,38), and nothing
		// beyond it at (111,41).
		assertEquals(Color.yellow.getRGB(), img.getRGB(11, 11));
		assertEquals(Color.yellow.getRGB(), img.getRGB(108, 38));
		assertEquals(Color.white.getRGB(), img.getRGB(111, 41));
		boolean blue = false;
		// The blue text is found as pixels with a high blue and a low red channel in the right
		// part of the box, where right alignment puts "42".
		for (int x = 80; x < 110; x++)
			for (int y = 10; y < 40; y++)
				blue |= (img.getRGB(x, y) & 0xff) > 200 && ((img.getRGB(x, y) >> 16) & 0xff) < 100;
		assertTrue(blue);
	}
}
