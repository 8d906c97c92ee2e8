package com.gp.image.graphics.general.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;

import javax.imageio.ImageIO;

import org.junit.Test;

public class MxImageHeapTest {

	/** An image is loaded fully, once per location; a missing one is a FileNotFoundException. */
	@Test
	public void loadsOncePerLocation() throws Exception {
		File f = File.createTempFile("heap", ".png");
		f.deleteOnExit();
		ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", f);
		MxImageHeap.ImageEntry e = MxImageHeap.getImageEntry(f.getPath());
		assertEquals(7, e.getImage().getWidth(null));
		assertEquals(5, e.getImage().getHeight(null));
		assertSame(e, MxImageHeap.getImageEntry(f.getPath()));
	}

	@Test(expected = FileNotFoundException.class)
	public void missingImageThrows() throws Exception {
		MxImageHeap.getImageEntry(new File("no/such/image.png").getPath());
	}
}
