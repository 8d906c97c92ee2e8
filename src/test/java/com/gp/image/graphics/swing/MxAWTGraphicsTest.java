/*
 * Draws onto a white 400x300 RGB image through MxAWTGraphics and MxGradientDrawing, then reads
 * single pixels back. The checks cover gradient direction and range, background styles, clipping,
 * alpha, rounded corners and background images. Each test wraps a fresh image's Graphics2D with
 * MxAWTGraphics.newGraphics. Pixels are compared for lightness with brightness and matched exactly
 * with getRGB.
 */
package com.gp.image.graphics.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gp.api.styles.MxBackgroundStyle;
import com.gp.api.styles.MxStandardConstants;
import com.gp.api.styles.primitives.MxResourceRef;
import com.gp.client.awt.MxRectangle;
import com.gp.client.awt.color.MxGradientDrawing;
import com.gp.client.graphics.MxFillStyleGradient3;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MxAWTGraphicsTest {
	private static final int W = 400, H = 300;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Returns a W x H image filled white, so any pixel a drawing leaves alone reads as
	 * Color.white.
	 */
	private static BufferedImage image() {
		BufferedImage img = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, W, H);
		return img;
	}

	/**
	 * Sums the red, green and blue bytes of a packed RGB int and ignores alpha, giving 0 for black
	 * and 765 for white; for example, 0x2878C8 gives 40+120+200 = 360.
	 */
	private static int brightness(int rgb) {
		return ((rgb >> 16) & 0xff) + ((rgb >> 8) & 0xff) + (rgb & 0xff);
	}

	/** Gradient fills follow their direction and range; the slider strip runs left to right. */
	@Test
	public void gradientFillsRunAlongTheirDirection() {
		BufferedImage img = image();
		MxAWTGraphics g = MxAWTGraphics.newGraphics(img.createGraphics());
		MxFillStyleGradient3 gf = new MxFillStyleGradient3();
		gf.color = new Color(40, 120, 200);
		g.drawRectangle(0, 0, 100, 50, null, gf);
		// The horizontal gradient over x 0 to 100 must get brighter to the right: the pixels at x
		// 2, 50 and 97 on row 25 rise in turn.
		assertTrue(brightness(img.getRGB(2, 25)) < brightness(img.getRGB(50, 25)));
		assertTrue(brightness(img.getRGB(50, 25)) < brightness(img.getRGB(97, 25)));
		// The middle pixel must stay within 3 of the base colour's red, 40, and blue, 200.
		Color mid = new Color(img.getRGB(50, 25));
		assertEquals(40, mid.getRed(), 3);
		assertEquals(200, mid.getBlue(), 3);

		// When turned vertical with range 0 to 0.5, the 50x100 fill at x 200 must be darker at the
		// bottom (y 97) than at the top (y 2).
		gf.isVertical(true);
		gf.setRange(0f, 0.5f);
		g.drawRectangle(200, 0, 50, 100, null, gf);
		assertTrue(brightness(img.getRGB(225, 97)) < brightness(img.getRGB(225, 2)));

		// fillRectX draws the gradient as a strip 100 wide and 10 high at y 200; its left end must
		// come out darker than its right even though gf is still set vertical.
		MxGradientDrawing.fillRectX(img.getGraphics(), gf, 0, 200, 100, 10);
		assertTrue(brightness(img.getRGB(1, 205)) < brightness(img.getRGB(98, 205)));
	}

	/** Background styles, their colour alpha, and the clip that null restores. */
	@Test
	public void backgroundFollowsItsStyleInsideTheClip() {
		BufferedImage img = image();
		MxAWTGraphics g = MxAWTGraphics.newGraphics(img.createGraphics());
		MxBackgroundStyle bs = new MxBackgroundStyle();
		bs.minColor = Color.black;
		bs.maxColor = Color.white;
		bs.type = MxBackgroundStyle.BackgroundPaint.VERTICAL;
		// Only the 100x100 square at the origin may be painted, so pixel (50, 150) must stay
		// white; inside the square, black minColor to white maxColor makes the top darker than the
		// bottom.
		g.setClipRect(new MxRectangle(0, 0, 100, 100));
		g.drawBackground(0, 0, 0, 200, 100, 0, bs, MxStandardConstants.Decoration.NONE);
		assertTrue(brightness(img.getRGB(50, 5)) < brightness(img.getRGB(50, 95)));
		assertEquals(Color.white.getRGB(), img.getRGB(50, 150));

		// Passing null removes the clip, so the later backgrounds can paint anywhere on the image.
		g.setClipRect(null);
		bs.type = MxBackgroundStyle.BackgroundPaint.SOLID;
		// A solid fill whose colour has alpha 0 must leave the white beneath unchanged.
		bs.minColor = new Color(0, 0, 0, 0);
		g.drawBackground(200, 0, 200, 100, 100, 0, bs, MxStandardConstants.Decoration.NONE);
		assertEquals(Color.white.getRGB(), img.getRGB(250, 50));
		bs.minColor = Color.red;
		// With ROUNDED decoration the corner pixel (0, 150) stays white while the centre (50, 200)
		// turns red.
		g.drawBackground(0, 150, 0, 250, 100, 0, bs, MxStandardConstants.Decoration.ROUNDED);
		assertEquals(Color.red.getRGB(), img.getRGB(50, 200));
		assertEquals(Color.white.getRGB(), img.getRGB(0, 150));
		// TRANSPARENT paints nothing even with blue set, so the red from the previous call
		// survives.
		bs.type = MxBackgroundStyle.BackgroundPaint.TRANSPARENT;
		bs.minColor = Color.blue;
		g.drawBackground(0, 150, 0, 250, 100, 0, bs, MxStandardConstants.Decoration.NONE);
		assertEquals(Color.red.getRGB(), img.getRGB(50, 200));
	}

	/** A background image is read from its file and sits centred on the fill; a missing file leaves the fill alone. */
	@Test
	public void backgroundImageComesFromItsFile() throws Exception {
		// A 20x10 green PNG written to a temporary file serves as the background image.
		BufferedImage green = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = green.createGraphics();
		g2.setColor(Color.green);
		g2.fillRect(0, 0, 20, 10);
		g2.dispose();
		File file = tmp.newFile("green.png");
		ImageIO.write(green, "png", file);
		BufferedImage img = image();
		MxAWTGraphics g = MxAWTGraphics.newGraphics(img.createGraphics());
		MxBackgroundStyle bs = new MxBackgroundStyle();
		bs.minColor = Color.red;
		bs.imageLocation = new MxResourceRef(file.getPath());
		g.drawBackground(0, 0, 0, 100, 100, 0, bs, MxStandardConstants.Decoration.NONE);
		// Centred on the 100x100 fill, the 20-pixel-wide image covers x 40 to 60, so (50, 50) is
		// green while x 5 shows the red minColor.
		assertEquals(Color.green.getRGB(), img.getRGB(50, 50));
		assertEquals(Color.red.getRGB(), img.getRGB(5, 50));
		// A path with no file must still let the call return normally and draw the red fill.
		bs.imageLocation = new MxResourceRef(new File(tmp.getRoot(), "missing.png").getPath());
		g.drawBackground(200, 0, 200, 100, 100, 0, bs, MxStandardConstants.Decoration.NONE);
		assertEquals(Color.red.getRGB(), img.getRGB(250, 50));
	}
}
