package com.gp.xml.compatibility;

import com.gp.api.styles.chart.MxChartStyle;
import com.gp.xml.XmlParser;

import java.io.IOException;
import java.io.StringReader;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a chart style written in the old chart format: a &lt;chart&gt; root whose elements carry
 * their values as text. The root delegate maps the elements; each end tag is passed on with its
 * trimmed text.
 */
public class ExStyleHandler extends DefaultHandler
{
  private ExStyleDelegate root;
  private boolean unknown;
  private final StringBuffer text=new StringBuffer();

  /** Returns the style, or null when the text is not in the old format. */
  public static MxChartStyle parse(String text) throws SAXException
  {
    ExStyleHandler handler=new ExStyleHandler();
    XmlParser parser=new XmlParser();
    parser.setContentHandler(handler);
    try
    {
      parser.parse(new InputSource(new StringReader(text)));
    } catch (IOException ex)
    {
      throw new SAXException(ex);
    } catch (SAXException ex)
    {
      // Only the rejection of an unknown root turns into null. Malformed XML and bad values still
      // reach the caller, because unknown stays false for them.
      if (handler.unknown)
        return null;
      throw ex;
    }
    return handler.root.getStyle();
  }

  /** The delegate for an old root tag, or null. */
  protected ExStyleDelegate newDelegate(String tag)
  {
    return tag.equalsIgnoreCase("chart") ? new ExFrameChartDelegate(this) : null;
  }

  public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException
  {
    // Text gathered before a start tag is dropped, such as whitespace between elements or a
    // parent's own text. Each end tag then sees only the text since the last start or end tag.
    text.setLength(0);
    if (root==null)
    {
      root=newDelegate(qName);
      unknown=root==null;
      if (unknown)
        throw new SAXException("Not the old chart format: <"+qName+">");
      root.init();
    }
    else
      root.startElement(qName, atts);
  }

  public void characters(char[] ch, int start, int length)
  {
    text.append(ch, start, length);
  }

  public void endElement(String uri, String localName, String qName) throws SAXException
  {
    try
    {
      root.endElement(qName, text.toString().trim());
    } catch (RuntimeException ex)
    {
      // Conversion failures from the delegate become SAXExceptions naming the element and its
      // value. parse rethrows them because unknown is false.
      throw new SAXException("Bad value of <"+qName+">: "+text.toString().trim(), ex);
    }
    text.setLength(0);
  }
}
