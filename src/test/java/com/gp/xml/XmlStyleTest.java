/*
 * Checks style XML written by toXML and XmlWriter. Reading it back, with a null parser name and
 * with the Xerces SAXParser, must give the same fully expanded style. The XSD and DTD that
 * XmlWriter writes must validate the styles it writes, and malformed input must fail with a
 * SAXParseException as cause. changedStyle builds the frame chart style used throughout;
 * XmlFilesTest also builds a project from it.
 */
package com.gp.xml;

import static org.junit.Assert.*;

import com.gp.api.styles.MxSeriesStyle;
import com.gp.api.styles.MxStandardConstants;
import com.gp.api.styles.MxElementStyle;
import com.gp.api.styles.MxWidgetStyle;
import com.gp.api.styles.axis.MxAxisStyle;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.api.styles.chart.MxFrameStyle;
import com.gp.api.styles.primitives.MxText;
import com.gp.xml.util.XmlInputStream;

import java.awt.Color;
import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;

import javax.xml.XMLConstants;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/** Style XML: round trip, the DTD and XSD that describe it, and error reports. */
public class XmlStyleTest
{
  @Rule public TemporaryFolder tmp=new TemporaryFolder();

  /** A frame chart style with fields of every stored kind changed. */
  public static MxFrameChartStyle changedStyle()
  {
    // The values cover an enum constant, a colour with alpha, nulls, a font with two style bits,
    // CDATA text, a string with a tab and quotes, a boolean, an int, list entries at indexes 0, 2
    // and 7, and a numeric string.
    MxFrameChartStyle s=new MxFrameChartStyle();
    s.legend.placement=MxStandardConstants.Placement.BOTTOM;
    s.elements.shape=MxElementStyle.Shape.LINE;
    s.frame.type=MxFrameStyle.FrameDecoration.TRAY;
    s.frame.stripColor=new Color(10, 20, 30, 40);
    s.frame.outline=null;
    s.foreground=null;
    s.title.font=new Font("Serif", Font.BOLD|Font.ITALIC, 17);
    // The CDATA text holds '<', '&', quotes, the ']]>' that ends a CDATA section, and a newline,
    // so a round trip exercises escaping.
    s.title.text=new MxText.CData("Sales <2024> & \"more\" ]]> end\nline 2");
    s.seriesTitle="a\tb 'c'";
    s.is3D=false;
    s.insets.left=9;
    MxSeriesStyle series=new MxSeriesStyle();
    series.shape=MxElementStyle.Shape.AREA;
    series.isSecondAxis=true;
    series.paint.color=new Color(0x80ff0000, true);
    s.elements.series.set(2, series);
    s.elements.series.set(0, new MxSeriesStyle());
    MxAxisStyle.Limit limit=new MxAxisStyle.Limit();
    limit.min=1.5f;
    s.yAxis.limits.set(7, limit);
    s.yAxis.scaleMax="100";
    return s;
  }

  /**
   * Writes s through XmlWriter into a byte buffer as UTF-8 and decodes it with the platform
   * charset. expanded and standard decide which fields are written, and d decides which
   * description the document refers to.
   */
  private static String write(MxWidgetStyle s, boolean expanded, MxWidgetStyle standard, XmlDescription d)
  {
    ByteArrayOutputStream out=new ByteArrayOutputStream();
    XmlWriter.forWidget(s, expanded, standard, d, "UTF-8").write(out);
    return out.toString();
  }

  @Test
  public void styleRoundTrip()
  {
    MxFrameChartStyle s=changedStyle();
    // all is the expanded XML of the original, the text each read result must reproduce.
    String all=s.toXML(null, true);
    String[] parsers={null, "org.apache.xerces.parsers.SAXParser"};
    for (int p=0; p<parsers.length; p++)
    {
      // Both the compact toXML text and the expanded writer output must read back to the same
      // style under each parser.
      String[] texts={s.toXML(), write(s, true, new MxFrameChartStyle(), null)};
      for (int t=0; t<texts.length; t++)
      {
        MxFrameChartStyle r=(MxFrameChartStyle)MxWidgetStyle.read(texts[t], parsers[p]);
        assertEquals(all, r.toXML(null, true));
        // assertSame requires the very constant objects back, not equal copies.
        assertSame(MxStandardConstants.Placement.BOTTOM, r.legend.placement);
        assertSame(MxElementStyle.Shape.AREA, ((MxSeriesStyle)r.elements.series.get(2)).shape);
        assertEquals(40, r.frame.stripColor.getAlpha());
        assertNull(r.frame.outline);
        assertEquals(s.title.font, r.title.font);
        assertEquals(s.title.text, r.title.text);
      }
    }
    // only the differences are written
    assertFalse(write(s, false, new MxFrameChartStyle(), null).contains("isVGridVisible"));
  }

  @Test
  public void descriptionsValidate() throws Exception
  {
    MxFrameChartStyle s=changedStyle();
    File xsd=tmp.newFile("style.xsd"), dtd=tmp.newFile("style.dtd");
    // writeDescription writes the schema and the DTD to the temporary files whose paths the writer
    // is given.
    XmlWriter.forWidget(s, true, null, new XmlDescription.XSD(xsd.getPath()), "UTF-8").writeDescription();
    XmlWriter.forWidget(s, true, null, new XmlDescription.DTD(dtd.getPath()), "UTF-8").writeDescription();
    // schema defaults are what a reader takes for a missing attribute, not this style's values
    assertTrue(new String(Files.readAllBytes(xsd.toPath()), "UTF-8").contains("\"is3D\" type=\"xs:boolean\" default=\"true\""));
    // setValidating makes the parser check the document against its DTD. The handler throws on
    // each validity error, which DefaultHandler would otherwise ignore.
    SAXParserFactory validating=SAXParserFactory.newInstance();
    validating.setValidating(true);
    DefaultHandler strict=new DefaultHandler()
    {
      public void error(SAXParseException e) throws SAXException
      {
        throw e;
      }
    };
    // Pass 0 writes every field with no standard style, and pass 1 writes only the differences
    // from a default frame chart style; each output must satisfy both descriptions.
    for (int i=0; i<2; i++)
    {
      MxWidgetStyle standard=i==0 ? null : new MxFrameChartStyle();
      String x=write(s, i==0, standard, new XmlDescription.XSD(xsd.getPath()));
      SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(xsd).newValidator()
                   .validate(new StreamSource(new StringReader(x)));
      x=write(s, i==0, standard, new XmlDescription.DTD(dtd.getPath()));
      validating.newSAXParser().parse(new ByteArrayInputStream(x.getBytes("UTF-8")), strict);
      // the reference is not fetched when the style is read back
      assertEquals(s.toXML(), MxWidgetStyle.read(x.replace(dtd.getPath(), "missing.dtd"), null).toXML());
    }
  }

  @Test
  public void errorsCarryTheParseException() throws Exception
  {
    // The cases are a non-numeric xDepth, a root other than frameChart, an unclosed frame element,
    // and an element named bogus.
    String[] bad={"<frameChart>\n  <frame xDepth='x'/>\n</frameChart>", "<nochart/>",
                  "<frameChart>\n <frame>\n</frameChart>", "<frameChart><bogus/></frameChart>"};
    for (int i=0; i<bad.length; i++)
      try
      {
        XmlReader.ComponentStyleReader.read(new XmlInputStream(new StringReader(bad[i])), null);
        fail(bad[i]);
      } catch (RuntimeException ex)
      {
        assertTrue(ex.getCause() instanceof SAXParseException);
        if (i==2)
          assertTrue(XmlReader.getParseExceptionMessage(ex), XmlReader.getParseExceptionMessage(ex).startsWith("[3, 13]: "));
      }
    File f=tmp.newFile("bad.xml");
    Files.write(f.toPath(), bad[0].getBytes("UTF-8"));
    try
    {
      new XmlReader(MxFrameChartStyle.class).read(new XmlInputStream(f), XmlReader.Builtin);
      fail();
    } catch (IOException ex)
    {
      assertTrue(ex.getCause() instanceof SAXParseException);
      assertEquals(2, ((SAXParseException)ex.getCause()).getLineNumber());
    }
  }
}
