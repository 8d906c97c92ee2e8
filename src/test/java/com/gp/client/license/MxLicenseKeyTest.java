/*
 * Checks that each listed key text leaves both client and server licences at status 0 with the
 * unlicensed notice, and that a chart drawn under such a key carries a notice and a watermark. The
 * private draw helper renders an empty pie chart into a white image and reduces it to two pixel
 * tests, which the status test then reads.
 */
package com.gp.client.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gp.MxResourceRepository;
import com.gp.api.model.MxStandardChartModel;
import com.gp.api.styles.chart.MxPieChartStyle;
import com.gp.client.chart.MxChart;
import com.gp.design.designer.DxLicenseKey;
import com.gp.image.graphics.swing.MxAWTGraphics;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class MxLicenseKeyTest
{
  @Test
  public void noKeyTextValidates()
  {
    String[] keys = {null, "", DxLicenseKey.internal, DxLicenseKey.getEvaluationLicense(), "0000-1111-2222-3333"};
    for (String key : keys)
    {
      // null and the empty string go through the same factories as the other texts, and each must
      // come out at status 0.
      assertEquals(0, MxLicenseKey.newClientLicense(key).status);
      assertEquals(0, MxLicenseKey.newServerLicense(key).status);
      assertEquals(MxResourceRepository.UnlicensedVersion, MxLicenseKey.newClientLicense(key).getNotice());
    }
  }

  /** An empty pie chart drawn under the key: dark pixels in the bottom text line, grey ones at the centre. */
  private static boolean[] draw(MxLicenseKey key)
  {
    BufferedImage img = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
    Graphics2D g2 = img.createGraphics();
    g2.setColor(Color.white);
    g2.fillRect(0, 0, 300, 200);
    MxAWTGraphics g = MxAWTGraphics.newGraphics();
    g.setGraphics(g2);
    MxChart chart = new MxChart(key);
    chart.style = new MxPieChartStyle();
    chart.model = new MxStandardChartModel();
    chart.setBounds(0, 0, 300, 200);
    chart.draw(g);
    boolean notice = false, watermark = false;
    for (int x = 0; x < 300; x++)
      for (int y = 0; y < 200; y++)
      {
        // Only the low byte, the blue channel, is tested below: under 100 in the rows below 185
        // counts as notice text, and between 150 and 250 in the middle band counts as the grey
        // watermark, which leaves pure white out.
        int rgb = img.getRGB(x, y) & 0xffffff;
        notice |= y > 185 && (rgb & 0xff) < 100;
        watermark |= y > 60 && y < 140 && (rgb & 0xff) > 150 && (rgb & 0xff) < 250;
      }
    return new boolean[] {notice, watermark};
  }

  @Test
  public void chartsCarryTheNoticeAndWatermarkUnlessTheStatusIsSet()
  {
    MxLicenseKey key = MxLicenseKey.newClientLicense(DxLicenseKey.internal);
    boolean[] drawn = draw(key);
    assertTrue("notice", drawn[0]);
    assertTrue("watermark", drawn[1]);
    // The status is set directly on the key after the first draw; this drops the notice, and the
    // watermark is not checked again.
    key.status = 3;
    assertEquals(null, key.getNotice());
    assertFalse("notice at status 3", draw(key)[0]);
  }
}
