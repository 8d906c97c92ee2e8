package com.gp.xml;

import com.gp.api.styles.MxStructure;
import com.gp.api.styles.MxWidgetStyle;
import com.gp.api.styles.primitives.MxIndexedMap;
import com.gp.api.styles.primitives.MxText;
import com.gp.xml.util.XmlInputStream;
import com.gp.xml.util.XmlRegistry;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads an object of the root class from XML: attributes and child elements are named by the
 * stored fields (see XmlRegistry), fields that the document does not mention keep their defaults.
 */
public class XmlReader
{
  /** Class name of the built-in SAX2 parser. */
  public static final String Builtin="com.gp.xml.XmlParser";

  private final Class rootClass;

  public XmlReader(Class rootClass)
  {
    this.rootClass=rootClass;
  }

  /** Returns a new root class instance filled from the document; bad XML gives an IOException caused by the SAX exception. */
  public Object read(XmlInputStream stream, String parserClass) throws IOException
  {
    Handler handler=new Handler(rootClass);
    try
    {
      run(stream, handler, parserClass);
    } catch (SAXException ex)
    {
      throw new IOException(ex.getMessage(), ex);
    }
    return handler.root;
  }

  /** Parses the stream with the handler; failures come out unchecked, with the SAX exception as cause. */
  public static void parse(XmlInputStream stream, DefaultHandler handler, String parserClass)
  {
    try
    {
      run(stream, handler, parserClass);
    } catch (SAXException ex)
    {
      throw new RuntimeException(ex.getMessage(), ex);
    } catch (IOException ex)
    {
      throw new RuntimeException(ex);
    }
  }

  private static void run(XmlInputStream stream, DefaultHandler handler, String parserClass)
    throws SAXException, IOException
  {
    XMLReader parser;
    try
    {
      // A null parser class selects the built-in parser. Any other class must implement XMLReader
      // and have a public no-argument constructor.
      parser=(XMLReader)Class.forName(parserClass==null ? Builtin : parserClass).getConstructor().newInstance();
    } catch (ReflectiveOperationException ex)
    {
      throw new SAXException("Cannot create parser "+parserClass, ex);
    }
    parser.setContentHandler(handler);
    parser.setErrorHandler(handler);
    // A referenced DTD is never fetched: it may be missing, and nothing is validated.
    parser.setEntityResolver(new EntityResolver()
    {
      public InputSource resolveEntity(String publicId, String systemId)
      {
        return new InputSource(new StringReader(""));
      }
    });
    try
    {
      // Element names are taken from qName, so a parser that rejects this feature is still used as
      // it is.
      parser.setFeature("http://xml.org/sax/features/namespaces", true);
    } catch (SAXException ex)
    {
    }
    parser.parse(new InputSource(stream));
  }

  /** "[line, col]: msg" for a SAXParseException in the cause chain, otherwise the message. */
  public static String getParseExceptionMessage(Exception e)
  {
    // The cause chain is walked because read and parse wrap the SAX exception in an IOException or
    // a RuntimeException.
    for (Throwable t=e; t!=null; t=t.getCause())
      if (t instanceof SAXParseException)
      {
        SAXParseException s=(SAXParseException)t;
        return "["+s.getLineNumber()+", "+s.getColumnNumber()+"]: "+s.getLocalizedMessage();
      }
    return e.getLocalizedMessage();
  }

  /** Reads a widget style whose class is chosen by the root tag among the available styles. */
  public static class ComponentStyleReader
  {
    public static Object read(XmlInputStream stream, String parserClass)
    {
      Handler handler=new Handler(null);
      parse(stream, handler, parserClass);
      return handler.root;
    }
  }

  /** The style class whose root tag is the given one, or null. */
  static Class getStyleClass(String tag)
  {
    for (Iterator i=MxWidgetStyle.getAvailableStyles().iterator(); i.hasNext();)
    {
      MxWidgetStyle style=(MxWidgetStyle)i.next();
      if (style.getRootTag().equals(tag))
        return style.getClass();
    }
    return null;
  }

  /**
   * Builds the object tree on a stack of open elements. Each entry is the object being filled
   * (a structure, a StringBuffer for a CData text, an indexed map, or a Field for a style
   * wrapper), with the field of its parent that takes it (the key for a map entry).
   */
  static class Handler extends DefaultHandler
  {
    private final Class rootClass;
    Object root;
    private Locator locator;
    private final ArrayList stack=new ArrayList();
    private final ArrayList fields=new ArrayList();

    Handler(Class rootClass)
    {
      this.rootClass=rootClass;
    }

    public void setDocumentLocator(Locator locator)
    {
      this.locator=locator;
    }

    private SAXParseException error(String msg, Exception cause)
    {
      return new SAXParseException(msg, locator, cause);
    }

    public void startElement(String uri, String localName, String qName, Attributes atts)
      throws SAXException
    {
      try
      {
        // Runtime failures from reflection or value parsing become SAXParseExceptions that carry
        // the locator, so getParseExceptionMessage can give their line and column. SAX exceptions
        // that were already thrown pass through unchanged.
        start(qName, atts);
      } catch (SAXException ex)
      {
        throw ex;
      } catch (RuntimeException ex)
      {
        // Some runtime exceptions, such as a NullPointerException, have no message; toString then
        // at least names the class.
        throw error(ex.getMessage()==null ? ex.toString() : ex.getMessage(), ex);
      }
    }

    private void start(String name, Attributes atts) throws SAXException
    {
      Object value, field=null;
      Object top=stack.isEmpty() ? null : stack.get(stack.size()-1);
      // An empty stack means this is the root element.
      if (top==null)
      {
        if (root!=null)
          throw error("Only one root element is allowed: <"+name+">", null);
        // Without a root class, as for ComponentStyleReader, the root tag picks the style class.
        Class cls=rootClass==null ? getStyleClass(name) : rootClass;
        if (cls==null)
          throw error("Unknown style <"+name+">", null);
        value=root=XmlRegistry.newInstance(cls);
      }
      else if (top instanceof MxIndexedMap && name.equals("entry"))
      {
        value=XmlRegistry.newInstance(((MxIndexedMap)top).getComponentType());
        // A missing key attribute fails on trim, and a non-integer one fails in Integer.valueOf;
        // both are reported as parse errors. The key takes the place of the field for this entry.
        field=Integer.valueOf(atts.getValue("key").trim());
      }
      else if (top instanceof Field)
      {
        Class cls=getStyleClass(name);
        if (cls==null)
          throw error("Unknown style <"+name+">", null);
        value=XmlRegistry.newInstance(cls);
      }
      else
      {
        // Only structures have child elements. Any element inside a CData text is rejected, and so
        // is an attribute-type field used as an element.
        Field f=top instanceof MxStructure ? findField(top, name) : null;
        if (f==null || XmlRegistry.isAttributeType(f.getType()))
          throw error("Unknown element <"+name+">", null);
        Class type=f.getType();
        Object old=XmlRegistry.get(f, top);
        // A CData text is collected in a fresh buffer and a map is rebuilt empty, so the document
        // replaces their defaults. A map field must already hold a map, which gives the component
        // type. A structure that is already present is filled in place and keeps the fields the
        // document leaves out.
        if (type==MxText.CData.class)
          value=new StringBuffer();
        else if (type==MxIndexedMap.class)
          value=new MxIndexedMap(((MxIndexedMap)old).getComponentType());
        else if (Modifier.isAbstract(type.getModifiers()))
          value=f;
        else
          value=old!=null ? old : XmlRegistry.newInstance(type);
        field=f;
      }
      if (value instanceof MxStructure)
        for (int i=0; i<atts.getLength(); i++)
        {
          String an=atts.getQName(i);
          // These are not fields: namespaced attributes such as the xsi schema location written by
          // XmlWriter, namespace declarations, and the key of a map entry.
          if (an.indexOf(':')>=0 || an.startsWith("xmlns") || (an.equals("key") && field instanceof Integer))
            continue;
          Field f=findField(value, an);
          if (f==null || !XmlRegistry.isAttributeType(f.getType()))
            throw error("Unknown attribute '"+an+"' of <"+name+">", null);
          try
          {
            XmlRegistry.set(f, value, XmlRegistry.getValue(f.getType(), atts.getValue(i)));
          } catch (RuntimeException ex)
          {
            throw error("Invalid value '"+atts.getValue(i)+"' of attribute "+an, ex);
          }
        }
      // The two lists are always pushed and popped together, so the field at an index belongs to
      // the object at the same index.
      stack.add(value);
      fields.add(field);
    }

    public void characters(char[] ch, int start, int length)
    {
      // Text is kept only inside a CData element. It is appended because a parser may deliver one
      // text in several calls.
      if (!stack.isEmpty() && stack.get(stack.size()-1) instanceof StringBuffer)
        ((StringBuffer)stack.get(stack.size()-1)).append(ch, start, length);
    }

    public void endElement(String uri, String localName, String qName) throws SAXException
    {
      Object value=stack.remove(stack.size()-1);
      Object field=fields.remove(fields.size()-1);
      // The root was stored when it started, so its end needs no assignment.
      if (stack.isEmpty())
        return;
      Object parent=stack.get(stack.size()-1);
      if (parent instanceof MxIndexedMap)
        ((MxIndexedMap)parent).set(((Integer)field).intValue(), (MxStructure)value);
      else if (parent instanceof Field)
        // the style inside a wrapper element goes to the wrapper's field
        stack.set(stack.size()-1, value);
      else
        XmlRegistry.set((Field)field, parent, value instanceof StringBuffer ? new MxText.CData(value.toString())
                                              : value instanceof Field ? null : value);
    }

    private static Field findField(Object obj, String name)
    {
      Field[] fields=XmlRegistry.getFields(obj.getClass());
      for (int i=0; i<fields.length; i++)
        if (fields[i].getName().equals(name))
          return fields[i];
      return null;
    }

    /**
     * Recoverable and fatal errors both stop the parse; warnings keep the default handling, which
     * ignores them.
     */
    public void fatalError(SAXParseException e) throws SAXException
    {
      throw e;
    }

    public void error(SAXParseException e) throws SAXException
    {
      throw e;
    }
  }
}
