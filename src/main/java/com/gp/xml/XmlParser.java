/*
 * parse loads the whole input into one string, turns every line end into '\n', then walks it with
 * pos. Every step goes through next, which keeps line and col current, so the parser serves as its
 * own Locator. Text, CDATA content and decoded entities collect in chars and reach the handler
 * through flush only when markup starts or the input ends. open is the element stack: startTag
 * pushes, close pops, and uri searches prefix bindings from the innermost element outward. Errors
 * go to the ErrorHandler's fatalError first and are then thrown.
 */
package com.gp.xml;

import com.gp.xml.util.XmlInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The built-in SAX2 parser (see XmlReader.Builtin). It reads well-formed XML and a little more:
 * several top-level elements, "&lt;/&gt;" closing the open element, and the entity &amp;nbsp;.
 * Entities other than amp, lt, gt, quot, apos, nbsp and character references are passed on as
 * text. A DOCTYPE is skipped and nothing external is fetched; nothing is validated. Namespace
 * prefixes are resolved, so local names are reported.
 */
public class XmlParser implements XMLReader, Locator
{
  /**
   * Only PREFIXES is read by the parser; when it is true, xmlns attributes also appear in the
   * attribute list.
   */
  private static final String NAMESPACES="http://xml.org/sax/features/namespaces",
                              PREFIXES="http://xml.org/sax/features/namespace-prefixes";

  /**
   * A DefaultHandler ignores every event, so parse runs even before setContentHandler is called.
   */
  private ContentHandler content=new DefaultHandler();
  private ErrorHandler errors;
  private EntityResolver resolver;
  private DTDHandler dtd;
  /**
   * Any feature or property name is accepted and stored.
   */
  private final Map features=new HashMap(), properties=new HashMap();

  /**
   * text is the whole normalised input and pos the index of the next char. line starts at 1, and
   * col counts the chars since the last '\n'.
   */
  private String text, publicId, systemId;
  private int pos, line, col;
  private final StringBuffer chars=new StringBuffer();
  /** The open elements: qName, uri, localName and the prefixes they declare (a Map or null). */
  private final ArrayList open=new ArrayList();

  public XmlParser()
  {
    features.put(NAMESPACES, Boolean.TRUE);
    features.put(PREFIXES, Boolean.FALSE);
  }

  public boolean getFeature(String name)
  {
    // Unknown or never-set features read as false.
    return Boolean.TRUE.equals(features.get(name));
  }

  public void setFeature(String name, boolean value)
  {
    features.put(name, Boolean.valueOf(value));
  }

  public Object getProperty(String name)
  {
    return properties.get(name);
  }

  public void setProperty(String name, Object value)
  {
    properties.put(name, value);
  }

  public void setEntityResolver(EntityResolver resolver)
  {
    this.resolver=resolver;
  }

  public EntityResolver getEntityResolver()
  {
    return resolver;
  }

  public void setDTDHandler(DTDHandler handler)
  {
    dtd=handler;
  }

  public DTDHandler getDTDHandler()
  {
    return dtd;
  }

  public void setContentHandler(ContentHandler handler)
  {
    content=handler;
  }

  public ContentHandler getContentHandler()
  {
    return content;
  }

  public void setErrorHandler(ErrorHandler handler)
  {
    errors=handler;
  }

  public ErrorHandler getErrorHandler()
  {
    return errors;
  }

  public String getPublicId()
  {
    return publicId;
  }

  public String getSystemId()
  {
    return systemId;
  }

  public int getLineNumber()
  {
    return line;
  }

  public int getColumnNumber()
  {
    return col;
  }

  public void parse(String systemId) throws IOException, SAXException
  {
    parse(new InputSource(systemId));
  }

  public void parse(InputSource source) throws IOException, SAXException
  {
    publicId=source.getPublicId();
    systemId=source.getSystemId();
    Reader reader=source.getCharacterStream();
    if (reader==null)
    {
      InputStream in=source.getByteStream();
      // With neither a character nor a byte stream, systemId is tried as a URL and, when it is not
      // one, as a file path.
      if (in==null)
        try
        {
          in=new URL(systemId).openStream();
        } catch (MalformedURLException ex)
        {
          in=new FileInputStream(new File(systemId));
        }
      reader=source.getEncoding()!=null ? new InputStreamReader(in, source.getEncoding()) : new XmlInputStream(in);
    }
    StringBuffer buf=new StringBuffer();
    char[] b=new char[4096];
    for (int n; (n=reader.read(b))>0;)
      buf.append(b, 0, n);
    // CRLF is replaced before lone CR, so "a\r\nb" gets one line break, not two.
    text=buf.toString().replace("\r\n", "\n").replace('\r', '\n');
    // All state is reset here, so one parser can parse several documents in turn.
    pos=0;
    line=1;
    col=0;
    open.clear();
    chars.setLength(0);
    content.setDocumentLocator(this);
    content.startDocument();
    // Records whether any start tag was seen; any number of top-level elements is allowed.
    boolean root=false;
    while (pos<text.length())
    {
      // Checked before "<" because it starts with '<' too. The content is taken raw, without
      // entity decoding, and merges with neighbouring text into one characters event.
      if (at("<![CDATA["))
      {
        skip(9);
        chars.append(until("]]>", "CDATA section"));
      }
      else if (at("<"))
      {
        // Text read so far is reported before the markup that follows it.
        flush();
        if (at("<?"))
        {
          skip(2);
          String target=name();
          String data=until("?>", "processing instruction").trim();
          // Any case of "xml" is the XML declaration and is dropped; other processing instructions
          // go to the handler.
          if (!target.equalsIgnoreCase("xml"))
            content.processingInstruction(target, data);
        }
        else if (at("<!--"))
        {
          skip(4);
          until("-->", "comment");
        }
        else if (at("<!"))
          declaration();
        else if (at("</"))
          endTag();
        else
        {
          root=true;
          startTag();
        }
      }
      else if (at("&"))
        chars.append(entity());
      else
        chars.append(next());
    }
    flush();
    if (!open.isEmpty())
      throw error("Element <"+((Object[])open.get(open.size()-1))[0]+"> is not closed");
    if (!root)
      throw error("The document has no element");
    content.endDocument();
  }

  private boolean at(String s)
  {
    return text.startsWith(s, pos);
  }

  private char next()
  {
    // Every advance of pos goes through here.
    char c=text.charAt(pos++);
    if (c=='\n')
    {
      line++;
      col=0;
    }
    else
      col++;
    return c;
  }

  private void skip(int n)
  {
    while (n-->0)
      next();
  }

  private SAXParseException error(String msg) throws SAXException
  {
    SAXParseException ex=new SAXParseException(msg, this);
    // If fatalError throws, its exception propagates instead of the returned one.
    if (errors!=null)
      errors.fatalError(ex);
    return ex;
  }

  /** Reads up to the end marker and returns the text before it. */
  private String until(String end, String what) throws SAXException
  {
    int i=text.indexOf(end, pos);
    if (i<0)
      throw error("Unterminated "+what);
    String s=text.substring(pos, i);
    // Advances through next so line and col count the skipped text.
    skip(i+end.length()-pos);
    return s;
  }

  private void whitespace()
  {
    while (pos<text.length() && Character.isWhitespace(text.charAt(pos)))
      next();
  }

  private String name()
  {
    int start=pos;
    while (pos<text.length())
    {
      char c=text.charAt(pos);
      // The first char may be a letter, digit, '_' or ':', and '-' and '.' may follow it. For
      // "a-b.c d" the result is "a-b.c". When nothing matches, the result is "".
      if (!(Character.isLetterOrDigit(c) || c=='_' || c==':' || (pos>start && (c=='-' || c=='.'))))
        break;
      next();
    }
    return text.substring(start, pos);
  }

  private void expect(char c, String what) throws SAXException
  {
    if (pos>=text.length() || text.charAt(pos)!=c)
      throw error("'"+c+"' expected "+what);
    next();
  }

  /** Skips a DOCTYPE or other declaration, with its internal subset. */
  private void declaration() throws SAXException
  {
    // '[' and ']' track an internal subset, so a '>' inside it does not end the declaration.
    // Quoted strings are skipped whole, so their brackets do not count.
    int depth=0;
    skip(2);
    while (pos<text.length())
    {
      char c=next();
      if (c=='"' || c=='\'')
        until(String.valueOf(c), "declaration");
      else if (c=='[')
        depth++;
      else if (c==']')
        depth--;
      else if (c=='>' && depth<=0)
        return;
    }
    throw error("Unterminated declaration");
  }

  /** Reads an entity or character reference after '&'; an unknown one stays as it is. */
  private String entity() throws SAXException
  {
    int semi=text.indexOf(';', pos);
    String name=semi<0 ? "" : text.substring(pos+1, semi);
    // Too long, empty or with odd chars, as in "a & b;" where the name would be " b": only the '&'
    // is emitted, and scanning goes on after it.
    if (name.length()==0 || name.length()>12 || !name.matches("#?[\\w.:-]+"))
    {
      next();
      return "&";
    }
    skip(name.length()+2);
    if (name.charAt(0)=='#')
      try
      {
        // "&#x41;" parses "41" in base 16 to 65 and gives "A". An uppercase "X", an empty number
        // or a code point outside Unicode throws IllegalArgumentException and is turned into an
        // error.
        int code=name.charAt(1)=='x' ? Integer.parseInt(name.substring(2), 16) : Integer.parseInt(name.substring(1));
        return new String(Character.toChars(code));
      } catch (IllegalArgumentException ex)
      {
        throw error("Invalid character reference &"+name+";");
      }
    String[][] known={{"amp", "&"}, {"lt", "<"}, {"gt", ">"}, {"quot", "\""}, {"apos", "'"}, {"nbsp", "\u00a0"}};
    for (int i=0; i<known.length; i++)
      if (known[i][0].equals(name))
        return known[i][1];
    // Unknown entities pass into the text unchanged, with '&' and ';'.
    return "&"+name+";";
  }

  /** Reports the collected text; blank text outside every element is dropped. */
  private void flush() throws SAXException
  {
    int n=chars.length();
    // Inside an element every text is reported, whitespace included; outside, whitespace-only text
    // is dropped.
    if (n>0 && (!open.isEmpty() || chars.toString().trim().length()>0))
    {
      char[] c=new char[n];
      chars.getChars(0, n, c, 0);
      content.characters(c, 0, n);
    }
    chars.setLength(0);
  }

  private void startTag() throws SAXException
  {
    // Consumes the '<'.
    next();
    String qName=name();
    if (qName.length()==0)
      throw error("Element name expected after '<'");
    AttributesImpl atts=new AttributesImpl();
    Map prefixes=null;
    boolean empty=false;
    while (true)
    {
      // Attributes must be separated by whitespace, so <a b="1"c="2"> is rejected.
      boolean space=pos<text.length() && Character.isWhitespace(text.charAt(pos));
      whitespace();
      if (at("/>"))
      {
        skip(2);
        empty=true;
        break;
      }
      if (at(">"))
      {
        next();
        break;
      }
      String an=name();
      if (an.length()==0 || !space)
        throw error("Attribute name or end of tag <"+qName+"> expected");
      whitespace();
      expect('=', "after attribute "+an);
      whitespace();
      // At the end of input, ' ' stands for no quote, so the quote error is reported.
      char q=pos<text.length() ? text.charAt(pos) : ' ';
      if (q!='"' && q!='\'')
        throw error("Value of attribute "+an+" must be quoted");
      next();
      StringBuffer value=new StringBuffer();
      while (true)
      {
        if (pos>=text.length())
          throw error("Unterminated value of attribute "+an);
        char c=text.charAt(pos);
        if (c==q)
        {
          next();
          break;
        }
        if (c=='&')
          value.append(entity());
        else
          value.append(Character.isWhitespace(next()) ? ' ' : c);
      }
      // Duplicates are found by qualified name, so "p:a" and "q:a" count as different.
      if (atts.getIndex(an)>=0)
        throw error("Attribute "+an+" appears twice in <"+qName+">");
      if (an.equals("xmlns") || an.startsWith("xmlns:"))
      {
        if (prefixes==null)
          prefixes=new HashMap();
        // "xmlns" binds the default prefix "", and "xmlns:p" binds "p".
        prefixes.put(an.length()==5 ? "" : an.substring(6), value.toString());
        if (!getFeature(PREFIXES))
          continue;
      }
      atts.addAttribute("", "", an, "CDATA", value.toString());
    }
    // Pushed before names are resolved, so the element's own xmlns declarations apply to its own
    // name and attributes.
    open.add(new Object[]{qName, null, null, prefixes});
    if (prefixes!=null)
      for (Iterator i=prefixes.keySet().iterator(); i.hasNext();)
      {
        String p=(String)i.next();
        content.startPrefixMapping(p, (String)prefixes.get(p));
      }
    for (int i=0; i<atts.getLength(); i++)
    {
      String an=atts.getQName(i);
      int colon=an.indexOf(':');
      // Unprefixed attributes keep the URI "". With no colon, colon is -1 and the local name is
      // the whole name.
      if (colon>0 && !an.startsWith("xmlns"))
        atts.setURI(i, uri(an.substring(0, colon)));
      atts.setLocalName(i, an.substring(colon+1));
    }
    Object[] element=(Object[])open.get(open.size()-1);
    int colon=qName.indexOf(':');
    // An unprefixed element takes the default namespace through the "" key.
    element[1]=uri(colon>0 ? qName.substring(0, colon) : "");
    element[2]=qName.substring(colon+1);
    content.startElement((String)element[1], (String)element[2], qName, atts);
    // An empty element gets endElement directly after startElement.
    if (empty)
      close();
  }

  /** The namespace bound to a prefix by the open elements, or "". */
  private String uri(String prefix)
  {
    if (prefix.equals("xml"))
      return "http://www.w3.org/XML/1998/namespace";
    for (int i=open.size()-1; i>=0; i--)
    {
      Map p=(Map)((Object[])open.get(i))[3];
      if (p!=null && p.containsKey(prefix))
        return (String)p.get(prefix);
    }
    // An unbound prefix gives "" without an error.
    return "";
  }

  /** Reads an end tag; "</>" closes whichever element is open. */
  private void endTag() throws SAXException
  {
    skip(2);
    String qName=name();
    whitespace();
    expect('>', "at the end of tag </"+qName);
    if (open.isEmpty())
      throw error("End tag </"+qName+"> without a start tag");
    String top=(String)((Object[])open.get(open.size()-1))[0];
    // "</>" has an empty name and closes whichever element is on top.
    if (qName.length()>0 && !qName.equals(top))
      throw error("End tag </"+qName+"> does not match <"+top+">");
    close();
  }

  private void close() throws SAXException
  {
    Object[] element=(Object[])open.remove(open.size()-1);
    // endElement comes before endPrefixMapping, the reverse of the order used when the element
    // started.
    content.endElement((String)element[1], (String)element[2], (String)element[0]);
    Map prefixes=(Map)element[3];
    if (prefixes!=null)
      for (Iterator i=prefixes.keySet().iterator(); i.hasNext();)
        content.endPrefixMapping((String)i.next());
  }
}
