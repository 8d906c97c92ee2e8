package com.gp.image.graphics.general.images;

import java.awt.Image;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Images by location (a file path, a URL or a class path resource), each loaded once and fully.
 */
public class MxImageHeap {
	/**
	 * Shared by all callers and guarded by the synchronized getter. Entries are never removed.
	 */
	private static final Map heap = new HashMap();

	public static class ImageEntry {
		private final Image image;

		ImageEntry(Image image) {
			this.image = image;
		}

		public Image getImage() {
			return image;
		}
	}

	/**
	 * @throws FileNotFoundException when nothing readable is at the location
	 */
	public static synchronized ImageEntry getImageEntry(String location) throws FileNotFoundException {
		ImageEntry entry = (ImageEntry) heap.get(location);
		if (entry == null) {
			Image image = null;
			try {
				File file = new File(location);
				if (file.isFile())
					image = ImageIO.read(file);
				else {
					// A colon at index 0 or 1, as after a drive letter, is not taken as a URL
					// scheme; such text goes to the class path lookup.
					URL url = location.indexOf(':') > 1 ? new URL(location) : MxImageHeap.class.getResource(location);
					if (url != null)
						image = ImageIO.read(url);
				}
			} catch (IOException e) {
				image = null;
			}
			// Failed loads are not cached, so every call tries again. ImageIO.read returns null
			// for a format it cannot read.
			if (image == null)
				throw new FileNotFoundException(location);
			heap.put(location, entry = new ImageEntry(image));
		}
		return entry;
	}
}
