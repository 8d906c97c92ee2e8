/*
 * Turns an object into XML by reading the fields that XmlRegistry reports for its class. It walks
 * nested objects recursively through writeElement, passing a depth that sets indentation and an
 * optional standard object that drops unchanged fields. write emits the prolog, a DOCTYPE when the
 * description is a DTD, and then the root element. writeDescription emits either an XSD from
 * XmlXSDWriter or a DTD. The DTD comes from declare, which walks the same field structure into a
 * shared map of per-tag declarations that writeDTD then prints. All settings are fixed at
 * construction through the two factory methods.
 */
package com.gp.xml;

import com.gp.api.styles.MxWidgetStyle;
import com.gp.api.styles.primitives.MxIndexedMap;
import com.gp.api.styles.primitives.MxText;
import com.gp.xml.util.XmlOutputStream;
import com.gp.xml.util.XmlRegistry;
import com.gp.xml.util.XmlXSDWriter;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Writes an object as XML: attribute-type fields as attributes, structures, CData texts and
 * indexed maps as child elements (map entries as &lt;entry key="n"&gt;), and a field of an
 * abstract style type as an element that holds the style under its root tag. With a standard
 * object only the fields that differ from it are written; a null value is written as an empty
 * attribute, except for strings.
 */
public class XmlWriter
{
  private final Object object;
  private final String rootTag;
  private final boolean expanded;
  /**
   * The object each field value is compared against; when null, the comparison is skipped and
   * every field is considered for output.
   */
  private final Object standard;
  /**
   * Its class (DTD or XSD) decides between a DOCTYPE line and schema attributes on the root, and
   * which kind writeDescription produces; its location is the reference written into the document.
   */
  private final XmlDescription description;
  private final String encoding;

  private XmlWriter(Object object, String rootTag, boolean expanded, Object standard,
                    XmlDescription description, String encoding)
  {
    this.object=object;
    this.rootTag=rootTag;
    this.expanded=expanded;
    this.standard=standard;
    this.description=description;
    this.encoding=encoding;
  }

  public static XmlWriter forObject(Object obj, String rootTag, boolean expanded, Object standard,
                                    XmlDescription description, String encoding)
  {
    return new XmlWriter(obj, rootTag, expanded, standard, description, encoding);
  }

  public static XmlWriter forWidget(MxWidgetStyle style, boolean expanded, MxWidgetStyle standard,
                                    XmlDescription description, String encoding)
  {
    return new XmlWriter(style, style.getRootTag(), expanded, standard, description, encoding);
  }

  private XmlOutputStream open(OutputStream stream)
  {
    // The expanded flag picks the stream flavour here, and write also ends expanded output with a
    // final newline.
    return expanded ? new XmlOutputStream.Expanded(stream, encoding)
                    : new XmlOutputStream.Compact(stream, encoding);
  }

  /** Writes the document and flushes the stream. */
  public void write(OutputStream stream)
  {
    try
    {
      XmlOutputStream out=open(stream);
      out.write("<?xml version=\"1.0\" encoding=\""+encoding+"\"?>");
      // Only a DTD description adds a DOCTYPE; an XSD description instead gets its schema
      // attributes on the root element inside writeElement.
      if (description instanceof XmlDescription.DTD)
      {
        out.newLine(0);
        out.write("<!DOCTYPE "+rootTag+" SYSTEM \"");
        out.writeEscaped(description.location, true);
        out.write("\">");
      }
      // Depth 0 and a null key mark the root: it carries no key attribute and is the only element
      // that can get the xsi attributes.
      writeElement(out, rootTag, object, standard, 0, null);
      if (expanded)
        out.write('\n');
      out.flush();
    } catch (IOException ex)
    {
      // IOException is wrapped unchecked, so this method declares no checked exception.
      throw new RuntimeException(ex);
    }
  }

  public void write(String fileName) throws FileNotFoundException
  {
    // The stream is closed in finally even when write fails; a failing close throws a
    // RuntimeException that replaces any exception already in flight.
    FileOutputStream stream=new FileOutputStream(fileName);
    try
    {
      write(stream);
    } finally
    {
      try
      {
        stream.close();
      } catch (IOException ex)
      {
        throw new RuntimeException(ex);
      }
    }
  }

  /** Writes the DTD or XSD to the description's location. */
  public void writeDescription() throws IOException
  {
    // The description's location is used as a file path here, so the description must be non-null.
    FileOutputStream stream=new FileOutputStream(description.location);
    try
    {
      writeDescription(stream);
    } finally
    {
      stream.close();
    }
  }

  /** Writes the DTD or XSD, according to the kind of the description, and flushes the stream. */
  public void writeDescription(OutputStream stream)
  {
    try
    {
      // The schema or DTD is always written expanded, whatever the expanded flag says.
      XmlOutputStream out=new XmlOutputStream.Expanded(stream, encoding);
      out.write("<?xml version=\"1.0\" encoding=\""+encoding+"\"?>\n");
      if (description instanceof XmlDescription.XSD)
        out.write(XmlXSDWriter.getSchema(object, rootTag));
      else
        writeDTD(out);
      out.flush();
    } catch (IOException ex)
    {
      throw new RuntimeException(ex);
    }
  }

  private void writeElement(XmlOutputStream out, String tag, Object obj, Object std, int depth, String key)
    throws IOException
  {
    out.newLine(depth);
    out.write('<');
    out.write(tag);
    // Attributes must all be written before the start tag closes, so a single pass writes
    // attribute-type fields at once and only collects the other fields for later.
    if (depth==0 && description instanceof XmlDescription.XSD)
    {
      out.writeAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
      out.writeAttribute("xsi:noNamespaceSchemaLocation", description.location);
    }
    if (key!=null)
      out.writeAttribute("key", key);
    Field[] fields=XmlRegistry.getFields(obj.getClass());
    List children=new ArrayList();
    for (int i=0; i<fields.length; i++)
    {
      Field f=fields[i];
      Object v=XmlRegistry.get(f, obj);
      // A field equal to the standard's value is skipped entirely, whether it would be an
      // attribute or a child element.
      if (std!=null && !XmlRegistry.differs(v, XmlRegistry.get(f, std)))
        continue;
      if (!XmlRegistry.isAttributeType(f.getType()))
      {
        if (v!=null)
          children.add(f);
      }
      else if (v!=null)
        out.writeAttribute(f.getName(), XmlRegistry.toString(v));
      else if (f.getType()!=String.class)
        out.writeAttribute(f.getName(), "");
    }
    // With no child fields left, the element closes itself, so no closing tag is needed.
    if (children.isEmpty())
    {
      out.write("/>");
      return;
    }
    out.write('>');
    for (int i=0; i<children.size(); i++)
    {
      Field f=(Field)children.get(i);
      Object v=XmlRegistry.get(f, obj);
      Object s=std==null ? null : XmlRegistry.get(f, std);
      String name=f.getName();
      if (v instanceof MxText.CData)
      {
        out.newLine(depth+1);
        String text=((MxText.CData)v).value;
        // An empty text becomes an empty element rather than an empty CDATA section.
        if (text.length()==0)
          out.write("<"+name+"/>");
        else
        {
          out.write("<"+name+">");
          out.writeCData(text);
          out.write("</"+name+">");
        }
      }
      else if (v instanceof MxIndexedMap)
      {
        MxIndexedMap map=(MxIndexedMap)v;
        out.newLine(depth+1);
        if (map.size()==0)
        {
          out.write("<"+name+"/>");
          continue;
        }
        out.write("<"+name+">");
        for (int j=0; j<map.size(); j++)
        {
          Object e=map.valueAt(j);
          // With a standard in use, each entry is compared against a fresh instance of its own
          // class, so only non-default fields appear. Its key is the map index as text, e.g. index
          // 3 gives key="3".
          writeElement(out, "entry", e, std==null ? null : XmlRegistry.newInstance(e.getClass()), depth+2,
                       String.valueOf(map.indexAt(j)));
        }
        out.newLine(depth+1);
        out.write("</"+name+">");
      }
      else if (Modifier.isAbstract(f.getType().getModifiers()))
      {
        out.newLine(depth+1);
        out.write("<"+name+">");
        writeElement(out, ((MxWidgetStyle)v).getRootTag(), v, standardFor(v, s, std), depth+2, null);
        out.newLine(depth+1);
        out.write("</"+name+">");
      }
      else
        writeElement(out, name, v, standardFor(v, s, std), depth+1, null);
    }
    out.newLine(depth);
    out.write("</"+tag+">");
  }

  /** The standard for a child: the standard's own child when it is of the same class, else a fresh instance. */
  private static Object standardFor(Object v, Object s, Object std)
  {
    if (std==null)
      return null;
    // A standard child of another class cannot be compared field by field, so a fresh instance of
    // the value's class stands in. A null std makes the whole subtree unfiltered.
    return s!=null && s.getClass()==v.getClass() ? s : XmlRegistry.newInstance(v.getClass());
  }

  /** Element declarations of a DTD: the attributes and children each element name may have. */
  private static class Decl
  {
    /**
     * Linked sets keep first-seen order and merge duplicates when several objects share one tag.
     */
    final Set attributes=new LinkedHashSet(), children=new LinkedHashSet();
    /**
     * Set for text elements, which then allow #PCDATA content.
     */
    boolean text;
  }

  private void writeDTD(XmlOutputStream out) throws IOException
  {
    Map decls=new LinkedHashMap();
    // The done set stops declare from walking the same tag and class twice, which also ends
    // recursion on self-referencing types.
    declare(decls, new LinkedHashSet(), rootTag, object, false);
    for (Iterator i=decls.entrySet().iterator(); i.hasNext();)
    {
      Map.Entry e=(Map.Entry)i.next();
      Decl d=(Decl)e.getValue();
      StringBuffer model=new StringBuffer();
      for (Iterator c=d.children.iterator(); c.hasNext();)
        model.append('|').append(c.next());
      out.write("<!ELEMENT "+e.getKey()+" ");
      // The model string starts with '|', so substring(1) drops the leading bar: children {x, y}
      // give "(x|y)*", or "(#PCDATA|x|y)*" when text is allowed.
      if (model.length()==0)
        out.write(d.text ? "(#PCDATA)" : "EMPTY");
      else
        out.write("("+(d.text ? "#PCDATA" : model.substring(1))+(d.text ? model.toString() : "")+")*");
      out.write(">\n");
      if (!d.attributes.isEmpty())
      {
        out.write("<!ATTLIST "+e.getKey());
        for (Iterator a=d.attributes.iterator(); a.hasNext();)
          out.write("\n  "+a.next()+" CDATA #IMPLIED");
        out.write(">\n");
      }
    }
  }

  /**
   * Gets the declaration for a tag, creating and registering an empty one on first use.
   */
  private static Decl decl(Map decls, String tag)
  {
    Decl d=(Decl)decls.get(tag);
    if (d==null)
      decls.put(tag, d=new Decl());
    return d;
  }

  /** Adds the declarations for an element of the given tag holding obj, and for its children. */
  private static void declare(Map decls, Set done, String tag, Object obj, boolean entry)
  {
    Decl d=decl(decls, tag);
    // The key attribute is added before the done check, so an entry tag gets it even when its
    // class was already walked.
    if (entry)
      d.attributes.add("key");
    // The done key joins tag and class name, so the same tag holding another class is still walked
    // and merges into the same declaration.
    if (!done.add(tag+" "+obj.getClass().getName()))
      return;
    Field[] fields=XmlRegistry.getFields(obj.getClass());
    for (int i=0; i<fields.length; i++)
    {
      Field f=fields[i];
      String name=f.getName();
      if (XmlRegistry.isAttributeType(f.getType()))
      {
        d.attributes.add(name);
        continue;
      }
      d.children.add(name);
      Object v=XmlRegistry.get(f, obj);
      if (f.getType()==MxText.CData.class)
        decl(decls, name).text=true;
      else if (f.getType()==MxIndexedMap.class)
      {
        decl(decls, name).children.add("entry");
        // The entry class comes from the current map value, so this field must hold a map when
        // declare runs.
        declare(decls, done, "entry", XmlRegistry.newInstance(((MxIndexedMap)v).getComponentType()), true);
      }
      else if (Modifier.isAbstract(f.getType().getModifiers()))
        for (Iterator s=MxWidgetStyle.getAvailableStyles().iterator(); s.hasNext();)
        {
          MxWidgetStyle style=(MxWidgetStyle)s.next();
          decl(decls, name).children.add(style.getRootTag());
          declare(decls, done, style.getRootTag(), style, false);
        }
      else
        declare(decls, done, name, v!=null ? v : XmlRegistry.newInstance(f.getType()), false);
    }
  }
}
