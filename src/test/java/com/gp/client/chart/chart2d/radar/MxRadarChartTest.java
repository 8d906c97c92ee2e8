/*
 * Tests the radar chart by drawing it through MxWidget.draw onto an image and reading back the
 * regions that Regions.of finds. draw lays the chart out and paints it at the image's full size.
 * point reduces the regions of one data point to the centre of the last region's bounds. The first
 * test places points on the spokes by their values on a fixed 0..100 scale. The second draws each
 * gallery radar and counts the pixels of the ring colour.
 */
package com.gp.client.chart.chart2d.radar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gp.api.styles.chart.MxRadarChartStyle;
import com.gp.client.MxWidget;
import com.gp.client.chart.MxChartTest;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.graphics.Regions;
import com.gp.client.license.MxLicenseKey;
import com.gp.design.designer.chartpanel.DxChartGalleryBuilder;
import com.gp.image.graphics.swing.MxAWTGraphics;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.List;

import org.junit.Test;

public class MxRadarChartTest
{
  private static MxGraphics draw(MxWidget chart, BufferedImage img)
  {
    MxAWTGraphics g = MxAWTGraphics.newGraphics();
    g.setGraphics(img.createGraphics());
    chart.setBounds(0, 0, img.getWidth(), img.getHeight());
    chart.draw(g);
    return g;
  }

  /** The centre of the last of the regions found for the data point (row, col), or null. */
  private static double[] point(List<MxGraphics.Region> regions, int row, int col)
  {
    Rectangle r = null;
    for (MxGraphics.Region region : regions)
      if (region.row == row && region.col == col)
        r = region.shape.getBounds();
    // Null when no region carries that row and column, for example a NaN value.
    return r == null ? null : new double[] {r.getCenterX(), r.getCenterY()};
  }

  @Test
  public void pointsLieOnTheSpokesAtTheirValues()
  {
    MxRadarChartStyle style = new MxRadarChartStyle();
    style.axis.scaleMin = "0";
    style.axis.scaleMax = "100";
    MxWidget chart = style.newComponent(MxLicenseKey.newClientLicense("key"));
    chart.setModel(MxChartTest.model(new double[][] {{100, 50, 25, 75}, {50, Double.NaN, 50, 50}}));
    List<MxGraphics.Region> regions = Regions.of(draw(chart, new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB)), 400, 400);

    // spokes clockwise from the top: up, right, down, left
    double[] top = point(regions, 0, 0), right = point(regions, 0, 1), bottom = point(regions, 0, 2), left = point(regions, 0, 3);
    // Top and bottom share an x and left and right share a y, so where they cross is the centre.
    // The top value is 100, the scale maximum, so its distance to the centre is the full radius.
    assertEquals(top[0], bottom[0], 1);
    assertEquals(left[1], right[1], 1);
    double cx = top[0], cy = left[1], full = cy - top[1];
    assertTrue("radius " + full, full > 80);
    // Each point lies at its value's share of the full radius: 50 of 100 on the right spoke gives
    // half the radius.
    assertEquals(0.5 * full, right[0] - cx, 1.5);
    assertEquals(0.25 * full, bottom[1] - cy, 1.5);
    assertEquals(0.75 * full, cx - left[0], 1.5);
    // Row 1's first value, 50, lies on the top spoke at half the radius.
    assertEquals(0.5 * full, cy - point(regions, 1, 0)[1], 1.5);
    assertNull("NaN has no point", point(regions, 1, 1));
  }

  @Test
  public void galleryRadarsDrawAndRingsFollowTheAxis()
  {
    List<?> gallery = DxChartGalleryBuilder.radar();
    // The three gallery radars each have a 3 x 5 model, and every point must be found.
    assertEquals(3, gallery.size());
    int[] rings = new int[3];
    for (int i = 0; i < 3; i++)
    {
      BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
      List<MxGraphics.Region> regions = Regions.of(draw((MxWidget) gallery.get(i), img), 400, 300);
      for (int row = 0; row < 3; row++)
        for (int col = 0; col < 5; col++)
          assertNotNull("radar " + i + " point " + row + "," + col, point(regions, row, col));
      for (int x = 0; x < img.getWidth(); x++)
        for (int y = 0; y < img.getHeight(); y++)
          if ((img.getRGB(x, y) & 0xffffff) == 0xc0c0c0)
            rings[i]++;
    }
    // the first one hides its axis
    assertEquals(0, rings[0]);
    // More than 100 such pixels in each of the other two radars shows that their rings were drawn.
    assertTrue(rings[1] > 100 && rings[2] > 100);
  }
}
