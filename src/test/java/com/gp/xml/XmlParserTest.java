/*
 * Runs XML through the built-in SAX parser, created by XMLReaderFactory from the XmlReader.Builtin
 * class name, and compares a text trace of its events. The cases cover short end tags, several
 * top-level elements, entities, comments, CDATA, a DOCTYPE that is not fetched, and namespaces. A
 * second test checks the line and column that each malformed input reports.
 */
package com.gp.xml;

import static org.junit.Assert.*;

import java.io.StringReader;

import org.junit.Test;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/** The rules of the built-in parser, through the factory as the help pages use it. */
public class XmlParserTest
{
  /** Parses with the built-in parser and returns the events as text. */
  private static String events(String xml) throws Exception
  {
    // The trace writes start tags as <name a=v>, with {uri} before the local name when there is a
    // namespace, and end tags as </name>. Each characters call goes in brackets, so the brackets
    // show how the text was split.
    final StringBuffer buf=new StringBuffer();
    XMLReader parser=XMLReaderFactory.createXMLReader(XmlReader.Builtin);
    parser.setContentHandler(new DefaultHandler()
    {
      public void startElement(String uri, String local, String qName, Attributes atts)
      {
        buf.append('<').append(uri.length()>0 ? "{"+uri+"}" : "").append(local);
        for (int i=0; i<atts.getLength(); i++)
          buf.append(' ').append(atts.getLocalName(i)).append('=').append(atts.getValue(i));
        buf.append('>');
      }
      public void endElement(String uri, String local, String qName)
      {
        buf.append("</").append(local).append('>');
      }
      public void characters(char[] ch, int start, int length)
      {
        buf.append('[').append(ch, start, length).append(']');
      }
    });
    parser.parse(new InputSource(new StringReader(xml)));
    return buf.toString();
  }

  @Test
  public void readsWhatTheProjectWritesAndShips() throws Exception
  {
    // model XML with short end tags
    assertEquals("<XML><COL>[a]</COL><ROW a0=1.5 a1=>[Row]</ROW></XML>",
                 events("<?xml version='1.0'?><XML><COL>a</><ROW a0='1.5' a1=''>Row</></XML>"));
    // a help page: several top-level elements, entities, comment, CDATA, DOCTYPE not fetched
    assertEquals("<META NAME=k></META><p class=TOPIC>[a\u00a0b &sp; <&>\"' AB ][<c>]</p><br></br>",
                 events("<!DOCTYPE p SYSTEM 'missing.dtd' [<!ENTITY x 'y'>]>\n<META NAME='k'/>\n"
                        +"<p class='TOPIC'>a&nbsp;b &sp; &lt;&amp;&gt;&quot;&apos; &#65;&#x42; <!-- c --><![CDATA[<c>]]></p><br/>"));
    // The prefixed element and attribute are reported by local name, the element with its bound
    // URI, and the xmlns declaration does not appear as an attribute.
    assertEquals("<{urn:x}a b=1></a>", events("<x:a xmlns:x='urn:x' x:b='1'/>"));
  }

  @Test
  public void errorsHaveTheirPosition() throws Exception
  {
    String[] bad={"<a>\n  <b>\n</a>", "<a>\n <b x=1/></a>", "<a></b>", "</a>", "<a>", ""};
    int[][] at={{3, 4}, {2, 6}, {1, 7}, {1, 4}, {1, 3}, {1, 0}};
    for (int i=0; i<bad.length; i++)
      try
      {
        events(bad[i]);
        fail(bad[i]);
      } catch (SAXParseException ex)
      {
        // The input is the message, so a failing case shows which one.
        assertEquals(bad[i], at[i][0]+":"+at[i][1], ex.getLineNumber()+":"+ex.getColumnNumber());
      }
  }
}
