/*
 * Renders one 400 x 300 bar chart component into PNG, SVG, PDF and SWF bytes and reads each back
 * with a separate decoder: ImageIO, a DOM parser plus a fill regex, PDFBox and a flagstone Movie.
 * Each read checks the size and uses the shared colourful test to check that bars are present.
 * saveTo is checked against getBytes, and an unknown format name must throw. A pie chart is
 * painted before and after its style object is edited in place, and the pixels must differ.
 */
package com.gp.api.swing;

import static org.junit.Assert.*;

import com.gp.api.model.MxSampleChartModel;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.api.styles.chart.MxPieChartStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Inflater;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.Test;
import org.w3c.dom.Document;

import com.flagstone.transform.Movie;
import com.flagstone.transform.MovieHeader;
import com.flagstone.transform.MovieTag;
import com.flagstone.transform.image.DefineImage;

/**
 * Image output of the Swing component as the image server uses it, and live style edits.
 */
public class MxComponentTest {

	/**
	 * Each call builds a fresh component so tests share no state; the 400 x 300 size set here is
	 * what every later width and height assertion checks.
	 */
	private static MxComponent barChart() {
		MxComponent c = new MxComponent(null);
		c.setStyle(new MxFrameChartStyle());
		c.setModel(new MxSampleChartModel(2, 5));
		c.setSize(400, 300);
		return c;
	}

	/** True for a colour that no text, axis, grid or watermark has: a bar or slice. */
	static boolean colourful(int rgb) {
		// Saturation above 0.3 and brightness above 0.2: pure red 0xff0000 gives 1 and 1 and
		// counts; grey 0x808080 has saturation 0 and black has brightness 0, so neither counts.
		float[] hsb = Color.RGBtoHSB((rgb >> 16) & 255, (rgb >> 8) & 255, rgb & 255, null);
		return hsb[1] > 0.3f && hsb[2] > 0.2f;
	}

	/** At least 2% of the picture is filled with colour. */
	static void assertChart(BufferedImage img) {
		int n = 0;
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++)
				if (colourful(img.getRGB(x, y)))
					n++;
		// Strictly more than a fiftieth of the area: for 400 x 300 that is more than 2400 coloured
		// pixels.
		assertTrue("coloured pixels: " + n, n > img.getWidth() * img.getHeight() / 50);
	}

	@Test
	public void bytesInEachFormatOpenAndShowTheChart() throws Exception {
		MxComponent c = barChart();

		BufferedImage png = ImageIO.read(new ByteArrayInputStream(c.getBytes("PNG")));
		assertEquals(400, png.getWidth());
		assertEquals(300, png.getHeight());
		assertChart(png);

		byte[] svg = c.getBytes("SVG");
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Stops the parser fetching any DTD named in the SVG's DOCTYPE, so parsing needs no
		// external files.
		dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document doc = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(svg));
		assertEquals("svg", doc.getDocumentElement().getTagName());
		assertEquals("400", doc.getDocumentElement().getAttribute("width"));
		// Matches both a style declaration "fill:" and an attribute "fill=", with an optional
		// quote, and a colour written either as rgb(r,g,b) without spaces (groups 1 to 3) or as
		// #rrggbb (group 4).
		Matcher m = Pattern.compile("fill[:=]\"?(?:rgb\\((\\d+),(\\d+),(\\d+)\\)|#(\\p{XDigit}{6}))").matcher(new String(svg, "UTF-8"));
		int fills = 0;
		// For example "#ff0000" gives 0xff0000, and "rgb(0,128,255)" gives 0 << 16 | 128 << 8 |
		// 255 = 33023.
		while (m.find())
			if (colourful(m.group(4) != null ? Integer.parseInt(m.group(4), 16)
					: Integer.parseInt(m.group(1)) << 16 | Integer.parseInt(m.group(2)) << 8 | Integer.parseInt(m.group(3))))
				fills++;
		assertTrue("coloured SVG fills: " + fills, fills >= 10);

		try (PDDocument pdf = Loader.loadPDF(c.getBytes("PDF"))) {
			assertEquals(1, pdf.getNumberOfPages());
			// Width is in PDF points, allowing half a point; rendering at 72 DPI makes one point
			// one pixel, so the image is 400 wide like the other formats.
			assertEquals(400, pdf.getPage(0).getMediaBox().getWidth(), 0.5);
			assertChart(new PDFRenderer(pdf).renderImageWithDPI(0, 72));
		}

		Movie swf = new Movie();
		swf.decodeFromStream(new ByteArrayInputStream(c.getBytes("SWF")));
		// The last DefineImage tag wins; with none, bitmap stays null and the next assertion fails
		// with a NullPointerException.
		DefineImage bitmap = null;
		for (MovieTag t : swf.getObjects()) {
			if (t instanceof MovieHeader)
				assertEquals(400 * 20, ((MovieHeader) t).getFrameSize().getWidth());
			if (t instanceof DefineImage)
				bitmap = (DefineImage) t;
		}
		assertEquals(400, bitmap.getWidth());
		assertEquals(300, bitmap.getHeight());
		// 24-bit lossless pixels: a pad byte, then red, green, blue
		Inflater inflater = new Inflater();
		inflater.setInput(bitmap.getImage());
		// Four bytes per pixel, 480000 in all; inflate must fill the buffer exactly, so short data
		// fails here.
		byte[] raw = new byte[400 * 300 * 4];
		assertEquals(raw.length, inflater.inflate(raw));
		BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 400 * 300; i++)
			img.setRGB(i % 400, i / 400, (raw[4 * i + 1] & 255) << 16 | (raw[4 * i + 2] & 255) << 8 | raw[4 * i + 3] & 255);
		assertChart(img);
	}

	/** saveTo writes what getBytes gives for the format its file's extension names; an unknown format is refused. */
	@Test
	public void saveToChoosesTheFormatByExtension() throws Exception {
		// The .svg suffix is what makes saveTo pick SVG, so the file must match getBytes("SVG").
		File file = File.createTempFile("chart", ".svg");
		try {
			MxComponent c = barChart();
			c.saveTo(file);
			assertArrayEquals(c.getBytes("SVG"), Files.readAllBytes(file.toPath()));
		} finally {
			// Runs even when the comparison fails, so no temp file is left behind.
			file.delete();
		}
		try {
			// Reaching fail means no exception; the empty catch below lets the expected
			// IllegalArgumentException pass.
			barChart().getBytes("XYZ");
			fail("unknown format");
		} catch (IllegalArgumentException e) {
		}
	}

	/**
	 * Paints onto a fresh RGB image of the component's current size; dispose releases the
	 * Graphics2D.
	 */
	private static BufferedImage paint(MxComponent c) {
		BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		c.paint(g);
		g.dispose();
		return img;
	}

	@Test
	public void editsOfTheStyleObjectShowAtTheNextPaint() {
		MxComponent c = new MxComponent(null);
		MxPieChartStyle style = new MxPieChartStyle();
		c.setStyle(style);
		c.setModel(new MxSampleChartModel(1, 5).asStandardModel());
		c.setSize(400, 300);
		// getStyle returns the very object passed in, which is what lets the direct field edit
		// below reach the component.
		assertSame(style, c.getStyle());
		BufferedImage before = paint(c);
		assertChart(before);
		// Changes the field on the same object without calling setStyle again; only the next paint
		// can show it.
		style.angle += 90;
		BufferedImage after = paint(c);
		// Compares the two full 400 x 300 pixel arrays, read row by row with a scan of 400.
		assertFalse(Arrays.equals(before.getRGB(0, 0, 400, 300, null, 0, 400), after.getRGB(0, 0, 400, 300, null, 0, 400)));
	}
}
