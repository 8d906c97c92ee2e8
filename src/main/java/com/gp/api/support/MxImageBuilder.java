/*
 * Turns a widget into image bytes. forExtension picks a subclass by format name, and getBytes or
 * saveAs call its write, wrapping any failure in MxRuntimeException. Every subclass paints through
 * the static draw, which shifts the widget's bounds to the origin of the target Graphics2D and
 * restores them afterwards. Raster and SWF output paint into a BufferedImage via toImage, while
 * SVG and PDF paint straight into a vector Graphics2D. Sizes below 1 are raised to 1.
 */
package com.gp.api.support;

import com.gp.client.MxWidget;
import com.gp.client.awt.MxRectangle;
import com.gp.image.graphics.swing.MxAWTGraphics;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.batik.svggen.SVGGraphics2D;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

import com.flagstone.transform.Background;
import com.flagstone.transform.Movie;
import com.flagstone.transform.MovieHeader;
import com.flagstone.transform.Place2;
import com.flagstone.transform.ShowFrame;
import com.flagstone.transform.datatype.Bounds;
import com.flagstone.transform.datatype.WebPalette;
import com.flagstone.transform.image.ImageTag;
import com.flagstone.transform.util.image.BufferedImageDecoder;
import com.flagstone.transform.util.image.ImageShape;

import de.rototor.pdfbox.graphics2d.PdfBoxGraphics2D;

/**
 * Draws a widget at its bounds into one image format and serialises it.
 */
public abstract class MxImageBuilder {

	/**
	 * @param ext a file extension or format name, any case: SVG, PDF, SWF, or a raster format
	 *            that ImageIO writes (PNG, JPG, GIF, BMP ...)
	 */
	public static MxImageBuilder forExtension(String ext) {
		// Lower-casing with the English locale keeps matching independent of the default locale. A
		// null extension becomes empty and so reaches the exception.
		String name = ext == null ? "" : ext.toLowerCase(Locale.ENGLISH);
		if (name.equals("svg"))
			return new Svg();
		if (name.equals("pdf"))
			return new Pdf();
		if (name.equals("swf"))
			return new Swf();
		// Any other name counts as a raster format only if ImageIO has a writer for it. The empty
		// check keeps a null or blank extension from being looked up.
		if (name.length() > 0 && ImageIO.getImageWritersByFormatName(name).hasNext())
			return new Raster(name);
		throw new IllegalArgumentException("No image builder for " + ext);
	}

	/**
	 * Writes the widget's image to out.
	 */
	protected abstract void write(MxWidget widget, OutputStream out) throws Exception;

	public byte[] getBytes(MxWidget widget) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			write(widget, out);
		} catch (Exception e) {
			// Checked and unchecked failures alike are wrapped, so callers see one unchecked type.
			// The partly written bytes are dropped.
			throw new MxRuntimeException(e);
		}
		return out.toByteArray();
	}

	public void saveAs(MxWidget widget, String path) {
		try {
			OutputStream out = new FileOutputStream(path);
			try {
				write(widget, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			throw new MxRuntimeException(e);
		}
	}

	protected static int width(MxWidget widget) {
		return Math.max(1, widget.bounds.width);
	}

	protected static int height(MxWidget widget) {
		return Math.max(1, widget.bounds.height);
	}

	/**
	 * Draws the widget with its bounds at the origin of g; the bounds are restored afterwards,
	 * since drawing narrows them.
	 */
	public static void draw(MxWidget widget, Graphics2D g) {
		MxRectangle b = widget.bounds;
		int x = b.x, y = b.y, w = b.width, h = b.height;
		// Translating by the negative corner makes a widget at (50, 20) draw at the origin of g.
		// The second translate undoes it, so g is left as it came.
		g.translate(-x, -y);
		MxAWTGraphics mxg = MxAWTGraphics.newGraphics();
		mxg.setGraphics(g);
		try {
			widget.draw(mxg);
		} finally {
			// Bounds are reset from the saved values even when draw throws, so repeated exports
			// start from the same rectangle.
			widget.setBounds(x, y, w, h);
			g.translate(x, y);
		}
	}

	/**
	 * The widget drawn into an image; white under it unless alpha is kept.
	 */
	protected static BufferedImage toImage(MxWidget widget, boolean alpha) {
		BufferedImage img = new BufferedImage(width(widget), height(widget),
				alpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		// TYPE_INT_RGB pixels start black, so the white fill is what shows where the widget paints
		// nothing.
		if (!alpha) {
			g.setColor(Color.white);
			g.fillRect(0, 0, img.getWidth(), img.getHeight());
		}
		draw(widget, g);
		g.dispose();
		return img;
	}

	/**
	 * Any format ImageIO writes; only PNG keeps transparency.
	 */
	static class Raster extends MxImageBuilder {
		private final String format;

		Raster(String format) {
			this.format = format;
		}

		protected void write(MxWidget widget, OutputStream out) throws IOException {
			// Only "png" keeps alpha; with "jpg" the image is flattened on white.
			ImageIO.write(toImage(widget, format.equals("png")), format, out);
		}
	}

	static class Svg extends MxImageBuilder {
		protected void write(MxWidget widget, OutputStream out) throws Exception {
			SVGGraphics2D g = new SVGGraphics2D(DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument());
			g.setSVGCanvasSize(new Dimension(width(widget), height(widget)));
			draw(widget, g);
			Writer w = new OutputStreamWriter(out, "UTF-8");
			g.stream(w, true);
			w.flush();
		}
	}

	/**
	 * One page of the widget's size, in vector form.
	 */
	static class Pdf extends MxImageBuilder {
		protected void write(MxWidget widget, OutputStream out) throws Exception {
			int w = width(widget), h = height(widget);
			PDDocument doc = new PDDocument();
			try {
				PDPage page = new PDPage(new PDRectangle(w, h));
				doc.addPage(page);
				PdfBoxGraphics2D g = new PdfBoxGraphics2D(doc, w, h);
				draw(widget, g);
				// Disposing g finishes the drawing into its form object, which drawForm then
				// places on the page.
				g.dispose();
				PDPageContentStream cs = new PDPageContentStream(doc, page);
				try {
					cs.drawForm(g.getXFormObject());
				} finally {
					cs.close();
				}
				doc.save(out);
			} finally {
				doc.close();
			}
		}
	}

	/**
	 * A one-frame movie that shows the chart as a lossless bitmap.
	 */
	static class Swf extends MxImageBuilder {
		private static final int TWIPS = 20;

		protected void write(MxWidget widget, OutputStream out) throws Exception {
			BufferedImage img = toImage(widget, false);
			BufferedImageDecoder decoder = new BufferedImageDecoder();
			decoder.read(img);
			ImageTag image = decoder.defineImage(1);
			MovieHeader header = new MovieHeader();
			header.setFrameRate(1);
			// SWF sizes are in twips, 20 per pixel, so a 400 by 300 chart gives an 8000 by 6000
			// frame.
			header.setFrameSize(new Bounds(0, 0, img.getWidth() * TWIPS, img.getHeight() * TWIPS));
			Movie movie = new Movie();
			movie.add(header);
			movie.add(new Background(WebPalette.WHITE.color()));
			movie.add(image);
			// Identifier 1 is the bitmap and 2 is the shape filled with it. Place2.show puts shape
			// 2 on layer 1 at 0, 0 before the single frame is shown.
			movie.add(new ImageShape().defineShape(2, image, 0, 0, null));
			movie.add(Place2.show(2, 1, 0, 0));
			movie.add(ShowFrame.getInstance());
			movie.encodeToStream(out);
		}
	}
}
