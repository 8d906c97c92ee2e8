/*
 * Checks that text in the old chart format is rejected by the built-in current reader with a
 * SAXParseException as its cause, yet ExStyleHandler.parse turns it into an MxFrameChartStyle
 * whose settings carry over and which round-trips through the current format. A second test checks
 * that parse returns null for current-format text and throws SAXException for broken old text.
 */
package com.gp.xml.compatibility;

import static org.junit.Assert.*;

import com.gp.api.styles.MxWidgetStyle;
import com.gp.api.styles.chart.MxChartStyle;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.xml.XmlReader;

import java.awt.Color;

import org.junit.Test;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/** The old chart format, which the Xml Style tab tries when the current reader rejects the text. */
public class ExStyleHandlerTest
{
  @Test
  public void oldChartTextApplies() throws Exception
  {
    String old="<chart>\n <title>Old chart</title>\n <backColor>#ffffc0</backColor>\n"
      +" <gridColor>0x808080</gridColor>\n <zExtent>0.15@-0.1</zExtent>\n <reverse>TR_XYREVERSE</reverse>\n"
      +" <bIsXGridVisible>false</bIsXGridVisible>\n"
      +" <yAxis><min>0</min><max>50</max><title>Value</title><labelFormat><pattern>0.0</pattern></labelFormat></yAxis>\n"
      +" <inputValueFormat><pattern>#,##0</pattern></inputValueFormat>\n</chart>";
    try
    {
      // The built-in reader must throw a RuntimeException that wraps the parse error; returning
      // normally fails the test.
      MxWidgetStyle.read(old, XmlReader.Builtin);
      fail();
    } catch (RuntimeException ex)
    {
      assertTrue(ex.getCause() instanceof SAXParseException);
    }
    MxFrameChartStyle s=(MxFrameChartStyle)ExStyleHandler.parse(old);
    assertEquals("Old chart", s.title.text.value);
    // One backColor sets both the background's minColor and the frame's darkColor.
    assertEquals(new Color(0xffffc0), s.frame.background.minColor);
    assertEquals(new Color(0xffffc0), s.frame.darkColor);
    assertEquals(new Color(0x808080), s.frame.gridColor);
    // zExtent "0.15@-0.1" splits at '@': 0.15 gives xDepth 15 and -0.1 gives yDepth 10.
    assertEquals(15, s.frame.xDepth);
    assertEquals(10, s.frame.yDepth);
    // TR_XYREVERSE reverses both axes.
    assertTrue(s.xAxis.isReversed && s.yAxis.isReversed);
    // bIsXGridVisible=false turns off only the vertical grid; the horizontal grid stays on.
    assertFalse(s.frame.isVGridVisible);
    assertTrue(s.frame.isHGridVisible);
    assertEquals("50", s.yAxis.scaleMax);
    assertEquals("Value", s.yAxis.titleStyle.text.value);
    assertEquals("0.0", s.yAxis.labelFormat.pattern);
    assertEquals("#,##0", s.yAxis.parseFormat.pattern);
    // the result can be written in the current format
    assertEquals(s.toXML(), MxWidgetStyle.read(s.toXML(), null).toXML());
  }

  @Test
  public void otherTextIsNotTheOldFormat() throws Exception
  {
    // Current-format text is not treated as an error: parse returns null for it.
    assertNull(ExStyleHandler.parse(new MxFrameChartStyle().toXML()));
    // A zExtent without its '@' part and an unclosed title tag must each throw SAXException.
    String[] bad={"<chart><zExtent>0.15</zExtent></chart>", "<chart><title>x</chart>"};
    for (int i=0; i<bad.length; i++)
      try
      {
        ExStyleHandler.parse(bad[i]);
        fail(bad[i]);
      } catch (SAXException ex)
      {
      }
  }
}
