/*
 * Tests pie charts by drawing an MxChart with a pie style and model onto a 400 x 300 image, then
 * asking the device which region lies at chosen points. area unions every data region to get the
 * pie's box. at turns an angle and a fraction of that box's half-width and half-height into a
 * pixel for getRegionAt, so slices and rings are found by polar position. The last test also
 * checks which implementation class the style picks for an empty model and for a model of
 * single-value rows.
 */
package com.gp.client.chart.pie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gp.api.model.MxChartModel;
import com.gp.api.model.MxStandardChartModel;
import com.gp.api.styles.chart.MxPieChartStyle;
import com.gp.client.chart.MxChart;
import com.gp.client.chart.MxChartTest;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.graphics.Regions;
import com.gp.client.license.MxLicenseKey;
import com.gp.image.graphics.swing.MxAWTGraphics;

import java.awt.Rectangle;
import java.awt.geom.Area;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class MxPieModelTest
{
  /** Draws the chart through MxWidget.draw and returns the graphics with its regions. */
  private static MxGraphics draw(MxPieChartStyle style, MxChartModel model)
  {
    BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
    MxAWTGraphics g = MxAWTGraphics.newGraphics();
    g.setGraphics(img.createGraphics());
    MxChart chart = new MxChart(MxLicenseKey.newClientLicense("key"));
    chart.style = style;
    chart.model = model;
    chart.setBounds(0, 0, 400, 300);
    chart.draw(g);
    return g;
  }

  private static Rectangle area(MxGraphics g)
  {
    // Only regions with a model are slices, and the bounds of their union are the pie's box, whose
    // centre at uses as the pie's centre.
    Area a = new Area();
    for (MxGraphics.Region region : Regions.of(g, 400, 300))
      if (region.model != null)
        a.add(new Area(region.shape));
    assertTrue("no slice region", !a.isEmpty());
    return a.getBounds();
  }

  /** The slice found at a fraction of the radius, at an angle counter-clockwise from 3 o'clock. */
  private static MxGraphics.Region at(MxGraphics g, Rectangle r, int deg, double f)
  {
    double t = Math.toRadians(deg);
    // Screen y grows downward, hence the minus, so 90 degrees points straight up. For example, 45
    // degrees at f 0.8 on a box 200 wide lands about 57 pixels right of the centre.
    return g.getRegionAt((int) Math.round(r.getCenterX() + Math.cos(t) * f * r.width / 2),
      (int) Math.round(r.getCenterY() - Math.sin(t) * f * r.height / 2));
  }

  @Test
  public void sliceAnglesFollowTheValuesClockwiseFromTheAngle()
  {
    MxPieChartStyle style = new MxPieChartStyle();
    style.is3D = false;
    style.angle = 0;
    style.legend.isVisible = false;
    MxGraphics g = draw(style, MxChartTest.model(new double[][] {{1, Double.NaN, -1, 2}}));
    Rectangle r = area(g);
    // A flat pie is a circle, so its box is square within two pixels.
    assertEquals(r.width, r.height, 2);
    // c0 takes 0..-90, c2 (|-1|) -90..-180, c3 the other half; NaN c1 takes nothing
    int[][] expect = {{-10, 0}, {-80, 0}, {-100, 2}, {-170, 2}, {-190, 3}, {90, 3}, {10, 3}};
    // Each probe is at 60% of the radius, clear of both the centre and the rim.
    for (int[] e : expect)
      assertEquals("slice at " + e[0], e[1], at(g, r, e[0], 0.6).col);
  }

  @Test
  public void nutsAndDoughnutsLeaveAHoleAndDrawARingPerRow()
  {
    MxPieChartStyle style = new MxPieChartStyle();
    style.is3D = false;
    style.type = MxPieChartStyle.Type.NUT1_2;
    MxGraphics g = draw(style, MxChartTest.model(new double[][] {{1, 1}}));
    Rectangle r = area(g);
    // For NUT1_2, the hole at 30% of the radius holds no region, while at 80% the ring of row 0 is
    // found.
    assertEquals(null, at(g, r, 45, 0.3));
    assertEquals(0, at(g, r, 45, 0.8).row);

    style.type = MxPieChartStyle.Type.DOUGHNUT;
    // A doughnut of two rows draws row 0 as the outer ring, found at 95% of the radius, and row 1
    // inside it, at 50%. Between them, no region lies in the centre.
    g = draw(style, MxChartTest.model(new double[][] {{1, 1}, {1, 3}}));
    r = area(g);
    assertEquals(0, at(g, r, -45, 0.95).row);
    assertEquals(1, at(g, r, -45, 0.5).row);
    assertEquals(1, at(g, r, 45, 0.5).col);
    assertEquals(null, at(g, r, 45, 0.2));
  }

  @Test
  public void severalRowsGiveOnePiePerRowAndEmptyModelsNone()
  {
    MxPieChartStyle style = new MxPieChartStyle();
    // The default style draws one pie per row, so all three rows must appear in the regions.
    MxGraphics g = draw(style, MxChartTest.model(new double[][] {{1, 2}, {3, 4}, {5, 6}}));
    boolean[] rows = new boolean[3];
    for (MxGraphics.Region region : Regions.of(g, 400, 300))
      if (region.model != null)
        rows[region.row] = true;
    assertTrue(rows[0] && rows[1] && rows[2]);
    // An empty model gets no implementation class, while two rows of one column each get
    // MxMultiModel.
    assertEquals(null, style.getImplClass(new MxStandardChartModel()));
    assertEquals(MxMultiModel.class, style.getImplClass(MxChartTest.model(new double[][] {{1}, {2}})));
  }
}
