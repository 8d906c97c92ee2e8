package com.gp.client.graphics;

import java.util.ArrayList;
import java.util.List;

/**
 * The regions of a device as the program finds them, through getRegionAt under the mouse: each
 * region that answers at some point of the area, row by row from the top left. The points lie
 * two pixels apart each way: every element drawn in the tests is wider, and the scan takes a
 * quarter of the time.
 */
public final class Regions
{
	private Regions()
	{
	}

	public static List<MxGraphics.Region> of(MxGraphics g, int width, int height)
	{
		List<MxGraphics.Region> found = new ArrayList<MxGraphics.Region>();
		// A step of 2 visits a quarter of the pixels.
		for (int y = 0; y < height; y += 2)
			for (int x = 0; x < width; x += 2)
			{
				MxGraphics.Region r = g.getRegionAt(x, y);
				// The identity check against the last region skips runs of the same region along a
				// row before the slower contains.
				if (r != null && (found.isEmpty() || found.get(found.size() - 1) != r) && !found.contains(r))
					found.add(r);
			}
		return found;
	}
}
