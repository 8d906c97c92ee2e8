/*
 * Starts EuropeanCall with its spot, strike, volatility and rate passed in through an AppletHost,
 * then parses the XML from getXml into a chart model. It checks the model's values against the
 * Black–Scholes call price and its delta, N(d1), computed again in the test.
 */
package com.gp.design.help.sample;

import static org.junit.Assert.assertEquals;

import com.gp.api.model.MxChartModel;
import com.gp.api.model.MxStandardChartModel;

import host.AppletHost;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** EuropeanCall's getXml, with its parameters handed over by the applet host; needs a display. */
public class EuropeanCallTest {

  @Test
  public void getXmlIsModelXmlWithTheComputedValues() throws Exception {
    EuropeanCall call = new EuropeanCall();
    Map<String, String> params = new HashMap<>();
    params.put("PRICE", "100");
    params.put("strike", "110");
    params.put("sigma", "0.3");
    params.put("rate", "0.05");
    new AppletHost(call, params);
    call.init();
    // The test expects four columns for t = 0.5, 1.0, 1.5 and 2.0, so the third is labelled "1.5".
    String xml = call.getXml(0.5, 2, 0.5, "time", "price", "delta");
    MxChartModel m = (MxChartModel) new MxStandardChartModel().newInstance(xml, null);
    assertEquals(2, m.getRowCount());
    assertEquals(4, m.getColCount());
    assertEquals("Price", m.getRowLabelAt(0));
    assertEquals("Delta", m.getRowLabelAt(1));
    assertEquals("1.5", m.getColLabelAt(2));
    for (int col = 0; col < 4; col++) {
      // pvx is the strike discounted at the rate over t, and st is sigma·√t. At column 0, t = 0.5
      // and st = 0.3·0.7071 ≈ 0.212.
      double t = 0.5 * (col + 1), pvx = 110 * Math.exp(-0.05 * t), st = 0.3 * Math.sqrt(t);
      double d1 = Math.log(100 / pvx) / st + st / 2, d2 = d1 - st;
      assertEquals(100 * EuropeanCall.N(d1) - pvx * EuropeanCall.N(d2), m.valueAt(0, col), 0.001);
      assertEquals(EuropeanCall.N(d1), m.valueAt(1, col), 0.001);
    }
  }
}
