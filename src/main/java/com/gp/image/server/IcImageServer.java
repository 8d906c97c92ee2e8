package com.gp.image.server;

import com.gp.api.jsp.MxServerProperties;
import com.gp.api.styles.MxWidgetStyle;
import com.gp.api.swing.MxComponent;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Renders chart images for the image server and keeps an in-memory cache of them. The properties
 * are read each time they are used, so changes made after construction take effect.
 */
public class IcImageServer
{
	public MxServerProperties properties;

	/** cached images by request key, oldest first */
	private final LinkedHashMap images = new LinkedHashMap();

	private static class Entry
	{
		final byte[] bytes;
		/**
		 * Set when the entry is made, so gc measures age from the put, not from the last get.
		 */
		final long time = System.currentTimeMillis();

		Entry(byte[] bytes)
		{
			this.bytes = bytes;
		}
	}

	public IcImageServer(MxServerProperties p)
	{
		properties = p;
		registerFonts(new File(p.folders.Fonts));
	}

	/** Makes the *.ttf files of the folder available to rendering; unreadable files are skipped. */
	private static void registerFonts(File dir)
	{
		File[] files = dir.listFiles();
		// listFiles gives null when the folder is missing or is not a directory; then no fonts are
		// registered.
		if (files == null)
			return;
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		for (int i = 0; i < files.length; i++)
			if (files[i].getName().toLowerCase().endsWith(".ttf"))
				try {
					ge.registerFont(Font.createFont(Font.TRUETYPE_FONT, files[i]));
				}
				catch (Exception e) {
				}
	}

	/** Builds a chart from style XML and model XML (null: the style's default model); bad XML throws. */
	public MxComponent newChart(String style, String model)
	{
		String parser = properties.getParser();
		MxComponent chart = new MxComponent(null);
		chart.setWidget(MxWidgetStyle.read(style, parser).newComponent(properties.getLicense()));
		// An empty model string counts as none, the same as null.
		if (model != null && model.length() > 0)
			chart.setModel(chart.getModel().newInstance(model, parser));
		return chart;
	}

	/** The image of a chart in the given type (PNG, SVG, ...) and size. */
	public byte[] getBytes(MxComponent chart, String type, int width, int height)
	{
		// The size is set on the chart itself, so the image is rendered at these bounds.
		chart.setBounds(0, 0, width, height);
		return chart.getBytes(type);
	}

	/** A cached image, or null */
	public synchronized byte[] get(String key)
	{
		Entry e = (Entry) images.get(key);
		return e == null ? null : e.bytes;
	}

	/** Caches an image while the cache size allows; the oldest entries make room. */
	public synchronized void put(String key, byte[] bytes)
	{
		int size = properties.cacheSize;
		// Nothing is cached when cacheSize is zero or less, or the cache mode is not MEMORY.
		if (size <= 0 || properties.cache != MxServerProperties.Cache.MEMORY)
			return;
		// Removing first moves a re-cached key to the newest end; a plain put of an existing key
		// would keep its old place.
		images.remove(key);
		// Evicts in insertion order until a slot is free: with cacheSize 3 and 3 entries, the
		// oldest one goes.
		while (images.size() >= size)
			images.remove(images.keySet().iterator().next());
		images.put(key, new Entry(bytes));
	}

	/**
	 * Drops images older than maxTimeout, and those older than minTimeout while the cache holds
	 * more than cacheSize.
	 */
	public synchronized void gc()
	{
		long now = System.currentTimeMillis();
		for (Iterator it = images.values().iterator(); it.hasNext();) {
			long age = now - ((Entry) it.next()).time;
			// Ages and timeouts are compared in milliseconds. The size shrinks as entries are
			// removed, so with cacheSize 10 and 12 entries past minTimeout, only the two oldest
			// go.
			if (age > properties.maxTimeout || (age > properties.minTimeout && images.size() > properties.cacheSize))
				it.remove();
		}
	}

	/** Empties the cache. */
	public synchronized void destroy()
	{
		images.clear();
	}

	public synchronized int getImageCount()
	{
		return images.size();
	}

	/** Bytes held by the cached images */
	public synchronized long getMemorySize()
	{
		long n = 0;
		for (Iterator it = images.values().iterator(); it.hasNext();)
			n += ((Entry) it.next()).bytes.length;
		return n;
	}
}
