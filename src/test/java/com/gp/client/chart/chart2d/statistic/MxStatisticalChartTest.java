/*
 * Tests the statistical chart types by drawing each one on a 400 x 300 image and comparing what
 * was drawn with the plot frame found in the pixels. draw paints the chart, clears the region
 * cache, and finds the frame edges as the blue lines longer than half the image. px and py then
 * map data values to pixels from those edges on the fixed 0..max scales that style sets. regions
 * and near read back shapes and pixels. The last test checks MxStatisticalModel's statistics
 * directly.
 */
package com.gp.client.chart.chart2d.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gp.api.model.MxStandardChartModel;
import com.gp.api.styles.chart.MxStatisticalChartStyle;
import com.gp.client.MxWidget;
import com.gp.client.chart.MxChartTest;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.graphics.Regions;
import com.gp.client.license.MxLicenseKey;
import com.gp.image.graphics.swing.MxAWTGraphics;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class MxStatisticalChartTest
{
  private static final int W = 400, H = 300;
  private BufferedImage img;
  private MxGraphics g;
  /** the regions of g, found once it is asked for them */
  private List<MxGraphics.Region> found;
  /** the plot frame, found by its colour */
  private int left, right, top, bottom;

  /** A style of the type with fixed axis ranges, blue axes and frame, and no legend. */
  private static MxStatisticalChartStyle style(MxStatisticalChartStyle.StatisticalType type, int xMax, int yMax)
  {
    // Fixing both ranges at 0..max makes px and py valid. labelCount xMax + 1 gives one label per
    // whole unit of x.
    MxStatisticalChartStyle s = new MxStatisticalChartStyle();
    s.type = type;
    s.foreground = Color.blue;
    s.legend.isVisible = false;
    s.elements.drawOutline = false;
    s.xAxis.scaleMin = s.yAxis.scaleMin = "0";
    s.xAxis.scaleMax = String.valueOf(xMax);
    s.yAxis.scaleMax = String.valueOf(yMax);
    s.xAxis.labelCount = xMax + 1;
    return s;
  }

  private static boolean blue(int rgb)
  {
    // Accepts shades close to pure blue, with blue above 180 and red and green below 60, not only
    // the exact foreground value.
    return (rgb & 0xff) > 180 && (rgb >> 16 & 0xff) < 60 && (rgb >> 8 & 0xff) < 60;
  }

  private void draw(MxStatisticalChartStyle style, MxStandardChartModel model)
  {
    img = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
    MxAWTGraphics awt = MxAWTGraphics.newGraphics();
    awt.setGraphics(img.createGraphics());
    g = awt;
    // The cached regions belong to the previous device, so they must be dropped.
    found = null;
    MxWidget chart = style.newComponent(MxLicenseKey.newClientLicense("key"));
    chart.setModel(model);
    chart.setBounds(0, 0, W, H);
    chart.draw(g);
    // the frame edges are the longest blue lines
    left = top = Integer.MAX_VALUE;
    right = bottom = -1;
    for (int x = 0; x < W; x++)
      for (int y = 0; y < H; y++)
        if (blue(img.getRGB(x, y)))
        {
          int n = 0, m = 0;
          for (int k = 0; k < H; k++)
            n += blue(img.getRGB(x, k)) ? 1 : 0;
          for (int k = 0; k < W; k++)
            m += blue(img.getRGB(k, y)) ? 1 : 0;
          if (n > H / 2)
          {
            left = Math.min(left, x);
            right = Math.max(right, x);
          }
          if (m > W / 2)
          {
            top = Math.min(top, y);
            bottom = Math.max(bottom, y);
          }
        }
    // Fails when no frame spanning more than a third of the image in both directions was found.
    assertTrue("no frame", right - left > W / 3 && bottom - top > H / 3);
  }

  private double px(double v, double max)
  {
    // Linear from left at 0 to right at max. For example, 2 of 4 lies halfway.
    return left + v / max * (right - left);
  }

  private double py(double v, double max)
  {
    // Screen y grows downward, so 0 maps to bottom and max to top.
    return bottom - v / max * (bottom - top);
  }

  private List<Rectangle> regions(int row, int col)
  {
    if (found == null)
      found = Regions.of(g, W, H);
    List<Rectangle> r = new ArrayList<Rectangle>();
    for (MxGraphics.Region region : found)
      if (region.model != null && region.row == row && region.col == col)
        r.add(region.shape.getBounds());
    return r;
  }

  /** Whether a pixel of the colour test lies within 2 pixels of row y at column x. */
  private boolean near(int x, double y, java.util.function.IntPredicate test)
  {
    // Checks the five rows y - 2 .. y + 2 at column x, so y must be at least two pixels from the
    // image edges.
    for (int k = (int) Math.round(y) - 2; k <= Math.round(y) + 2; k++)
      if (test.test(img.getRGB(x, k)))
        return true;
    return false;
  }

  @Test
  public void histogramBarsCountTheValuesInEachBin()
  {
    // x 0..4 with 5 ticks: bins [0,1) [1,2) [2,3) [3,4]; NaN is not counted
    draw(style(MxStatisticalChartStyle.StatisticalType.HISTOGRAM, 4, 4), MxChartTest.model(new double[][] {{0.5, 1.5, 1.5, 2.5, 2.5, 4, 2.5, 3, Double.NaN}}));
    // Histogram bars are tagged with column -1, one per bin. Sorting by x puts them in bin order.
    List<Rectangle> bars = regions(0, -1);
    bars.sort((a, b) -> a.x - b.x);
    assertEquals(4, bars.size());
    // 0.5 falls in bin 0, the two 1.5 in bin 1, the three 2.5 in bin 2, and 3 and 4 in bin 3, the
    // last bin being closed at 4.
    int[] counts = {1, 2, 3, 2};
    for (int b = 0; b < 4; b++)
    {
      Rectangle r = bars.get(b);
      assertEquals("bin " + b, px(b, 4), r.x, 1.5);
      assertEquals("bin " + b, px(b + 1, 4), r.x + r.width, 1.5);
      assertEquals("bin " + b, py(counts[b], 4), r.y, 1.5);
      assertEquals("bin " + b, py(0, 4), r.y + r.height, 1.5);
    }
  }

  @Test
  public void timelineDrawsTheValuesInColumnOrderWithMeanAndSigmaLines()
  {
    // mean 3, sigma 1.58: lines at 3 (foreground) and 1.42, 4.58 (grey) within 0..6
    draw(style(MxStatisticalChartStyle.StatisticalType.TIMELINE, 6, 6), MxChartTest.model(new double[][] {{2, 1, 3, 5, 4}}));
    // Point c is centred at x c + 1, so the first column sits one unit in from the left edge.
    double[] v = {2, 1, 3, 5, 4};
    for (int c = 0; c < 5; c++)
    {
      Rectangle r = regions(0, c).get(0);
      assertEquals(px(c + 1, 6), r.getCenterX(), 1);
      assertEquals(py(v[c], 6), r.getCenterY(), 1);
    }
    // the data line may cross a line here and there
    double sigma = Math.sqrt(2.5);
    int n = 0, mean = 0, sigmas = 0;
    // Samples every third pixel column, five pixels in from the frame edges. The 90% thresholds
    // allow for places where the data line crosses.
    for (int x = left + 5; x < right - 5; x += 3, n++)
    {
      mean += near(x, py(3, 6), rgb -> blue(rgb)) ? 1 : 0;
      for (double s : new double[] {3 - sigma, 3 + sigma})
        sigmas += near(x, py(s, 6), rgb -> Math.abs((rgb & 0xff) - (rgb >> 16 & 0xff)) < 8 && (rgb & 0xff) > 90 && (rgb & 0xff) < 150) ? 1 : 0;
    }
    assertTrue(mean + " of " + n, mean > n * 0.9);
    assertTrue(sigmas + " of " + 2 * n, sigmas > 2 * n * 0.9);
  }

  @Test
  public void profileShowsMeanAndSigmaOfEachColumn()
  {
    // column 0: 1, 2, 3 (mean 2, sigma 1); column 1: 4, NaN, 6 (mean 5, sigma 1.41)
    draw(style(MxStatisticalChartStyle.StatisticalType.PROFILE, 3, 8), MxChartTest.model(new double[][] {{1, 4}, {2, Double.NaN}, {3, 6}}));
    // Column means and sample sigmas: 1, 2, 3 gives 2 and 1. With the NaN dropped, 4 and 6 give 5
    // and sqrt(2).
    double[][] stats = {{2, 1}, {5, Math.sqrt(2)}};
    for (int c = 0; c < 2; c++)
    {
      Rectangle box = null, mean = null;
      // Regions of column c are tagged row -1. The largest is taken as the mean ± sigma box, the
      // flattest as the mean mark.
      for (Rectangle r : regions(-1, c))
      {
        if (box == null || r.width * r.height > box.width * box.height)
          box = r;
        if (mean == null || r.height < mean.height)
          mean = r;
      }
      assertEquals(px(c + 1, 3), box.getCenterX(), 1.5);
      assertEquals(py(stats[c][0] + stats[c][1], 8), box.y, 1.5);
      assertEquals(py(stats[c][0] - stats[c][1], 8), box.y + box.height, 1.5);
      assertEquals(py(stats[c][0], 8), mean.getCenterY(), 1);
    }
  }

  @Test
  public void regressionLineFitsTheRows()
  {
    // x 0..4, y 1,3,2,5,4: beta 0.8, alpha 1.4
    draw(style(MxStatisticalChartStyle.StatisticalType.REGRESSION, 5, 6), MxChartTest.model(new double[][] {{0, 1, 2, 3, 4}, {1, 3, 2, 5, 4}}));
    // At x = 0.5, 1.5 … 4.5, a black pixel must lie within two pixels of 1.4 + 0.8x.
    for (double x = 0.5; x < 5; x += 1)
      assertTrue("line at " + x, near((int) Math.round(px(x, 5)), py(1.4 + 0.8 * x, 6), rgb -> (rgb & 0xffffff) == 0));
    // the legend's summary is of the y row (mean 3) and carries its label
    String legend = new MxStatisticalChart(style(MxStatisticalChartStyle.StatisticalType.REGRESSION, 5, 6), MxChartTest.model(new double[][] {{0, 1, 2, 3, 4}, {1, 3, 2, 5, 4}})).getLegendElements()[0].getText();
    assertTrue(legend, legend.startsWith("Row1\t\nMean(\u00b5):\t3\n"));
    // one row is no regression: nothing but the frame, no point and no line inside it
    draw(style(MxStatisticalChartStyle.StatisticalType.REGRESSION, 5, 6), MxChartTest.model(new double[][] {{0, 1, 2}}));
    // The scan stays two pixels inside the frame so its edges are excluded, and no black pixel may
    // appear.
    for (int x = left + 2; x < right - 1; x++)
      for (int y = top + 2; y < bottom - 1; y++)
        assertTrue(x + "," + y, (img.getRGB(x, y) & 0xffffff) != 0);
  }

  @Test
  public void sequenceStatisticsLeaveNaNOut()
  {
    // Nine values with one NaN: the other eight sum to 40, for a mean of 5. Their squared
    // deviations sum to 32, and 32 / 7 gives the sample variance.
    MxStatisticalModel m = new MxStatisticalModel(MxChartTest.model(new double[][] {{2, Double.NaN, 4, 4, 4, 5, 5, 7, 9}}));
    ExSequence s = m.sequence[0];
    assertEquals(5, s.mean(), 1e-9);
    assertEquals(Math.sqrt(32 / 7.0), s.stddev(), 1e-9);
    assertEquals(Math.sqrt(32 / 7.0) / Math.sqrt(8), s.SEM(), 1e-9);
    // The cubed deviations (-3, -1, -1, -1, 0, 0, 2, 4) sum to 42. Dividing by 8 and then by the
    // cube of the population sigma, 2, which is 8, gives the skew.
    assertEquals(42 / 8.0 / 8, s.skew(), 1e-9);
    // The fourth powers sum to 356. Dividing by 8 and then by 2^4 = 16 gives the kurtosis before
    // the excess of 3 is taken off.
    assertEquals(356 / 8.0 / 16 - 3, s.kurtosis(), 1e-9);
    assertEquals(2, s.min(), 0);
    assertEquals(9, s.max(), 0);
    // The sorted values 2, 4, 4, 4, 5, 5, 7, 9 have an even count, so the median is (4 + 5) / 2.
    assertEquals(4.5, s.median(), 0);
    // The model keeps the NaN in its place.
    assertTrue(Double.isNaN(m.valueAt(0, 1)));
  }
}
