/*
 * Generates Java source that rebuilds a style. assignments walks fields recursively and writes
 * dotted-path assignments for changed leaves. item and map declare numbered local variables for
 * structures that have no comparable standard counterpart. The body text, import set and item
 * counter accumulate across the whole walk. The body must be complete before output starts,
 * because className adds imports while the body is being built.
 */
package com.gp.xml.util;

import com.gp.api.styles.MxWidgetStyle;
import com.gp.api.styles.primitives.MxConstants;
import com.gp.api.styles.primitives.MxIndexedMap;
import com.gp.api.styles.primitives.MxResourceRef;
import com.gp.api.styles.primitives.MxText;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * Writes Java code that builds a style: a new instance, then one assignment for each leaf field
 * that differs from the standard style. Constants are named by the static field that holds them.
 */
public final class CodeDocumentWriter
{
  /**
   * A TreeSet writes the imports sorted and each only once.
   */
  private final Set imports=new TreeSet();
  private final StringBuffer body=new StringBuffer();
  /**
   * Shared counter that gives locals unique names (item1, item2 and so on) across every nesting
   * level.
   */
  private int items;

  private CodeDocumentWriter()
  {
  }

  /** Writes the code and flushes the writer. */
  public static void write(Writer writer, MxWidgetStyle style, MxWidgetStyle standard)
  {
    CodeDocumentWriter w=new CodeDocumentWriter();
    // Called before the body is built so the style's own class is recorded as an import.
    String cls=w.className(style.getClass());
    w.body.append(cls).append(" style = new ").append(cls).append("();\n");
    w.assignments("style", style, standard);
    try
    {
      for (Iterator i=w.imports.iterator(); i.hasNext();)
        writer.write("import "+i.next()+";\n");
      writer.write("\n");
      writer.write(w.body.toString());
      writer.flush();
    } catch (IOException ex)
    {
      throw new RuntimeException(ex);
    }
  }

  /** The name of a class as written in the code; its top-level class is imported. */
  private String className(Class cls)
  {
    Class top=cls;
    while (top.getDeclaringClass()!=null)
      top=top.getDeclaringClass();
    if (!top.isPrimitive() && !top.getName().startsWith("java.lang."))
      imports.add(top.getName());
    String name=cls.getName();
    // The prefix is cut at the top-level class's last dot. For a.b.Outer$Inner, this keeps
    // "Outer$Inner" and writes it as "Outer.Inner". A primitive name has no dot, so -1+1 keeps the
    // whole name.
    return name.substring(top.getName().lastIndexOf('.')+1).replace('$', '.');
  }

  private void assignments(String path, Object obj, Object std)
  {
    Field[] fields=XmlRegistry.getFields(obj.getClass());
    for (int i=0; i<fields.length; i++)
    {
      Field f=fields[i];
      Object v=XmlRegistry.get(f, obj);
      Object s=XmlRegistry.get(f, std);
      String target=path+"."+f.getName();
      // Null values, attribute types and CData texts are leaves, written as one assignment when
      // they differ.
      if (v==null || XmlRegistry.isAttributeType(f.getType()) || v instanceof MxText.CData)
      {
        if (XmlRegistry.differs(v, s))
          body.append(target).append(" = ").append(expression(v)).append(";\n");
      }
      else if (v instanceof MxIndexedMap)
      {
        // A changed map is replaced wholesale rather than patched entry by entry.
        if (XmlRegistry.differs(v, s))
          map(target, (MxIndexedMap)v);
      }
      else if (s==null || s.getClass()!=v.getClass())
      {
        String item=item(v);
        body.append(target).append(" = ").append(item).append(";\n");
      }
      else
        assignments(target, v, s);
    }
  }

  /** Replaces the map with a new one holding the entries, each built against a fresh instance. */
  private void map(String target, MxIndexedMap map)
  {
    body.append(target).append(" = new ").append(className(MxIndexedMap.class)).append('(')
        .append(className(map.getComponentType())).append(".class);\n");
    for (int i=0; i<map.size(); i++)
    {
      String item=item(map.valueAt(i));
      body.append(target).append(".set(").append(map.indexAt(i)).append(", ").append(item).append(");\n");
    }
  }

  /** Declares a new local variable holding a structure built against a fresh instance; returns its name. */
  private String item(Object v)
  {
    String item="item"+(++items), cls=className(v.getClass());
    body.append(cls).append(' ').append(item).append(" = new ").append(cls).append("();\n");
    // Compared against a fresh instance, so only fields differing from the class defaults get
    // assignments.
    assignments(item, v, XmlRegistry.newInstance(v.getClass()));
    return item;
  }

  /** A Java expression for a value. */
  private String expression(Object v)
  {
    if (v==null)
      return "null";
    if (v instanceof String)
      return quote((String)v);
    if (v instanceof Character)
      return "'"+(((Character)v).charValue()=='\'' ? "\\'" : quote(v.toString()).replace("\"", ""))+"'";
    if (v instanceof Long)
      return v+"L";
    // The suffixes give the literal the right type; NaN has no literal form, so the named constant
    // is used.
    if (v instanceof Float)
      return ((Float)v).isNaN() ? "Float.NaN" : v+"f";
    if (v instanceof Double)
      return ((Double)v).isNaN() ? "Double.NaN" : v.toString();
    if (v instanceof Color)
    {
      Color c=(Color)v;
      return "new "+className(Color.class)+"("+c.getRed()+", "+c.getGreen()+", "+c.getBlue()
           +(c.getAlpha()==255 ? "" : ", "+c.getAlpha())+")";
    }
    if (v instanceof Font)
    {
      Font f=(Font)v;
      String font=className(Font.class);
      String style=f.isBold() ? (f.isItalic() ? font+".BOLD | "+font+".ITALIC" : font+".BOLD")
                              : (f.isItalic() ? font+".ITALIC" : font+".PLAIN");
      return "new "+font+"("+quote(f.getName())+", "+style+", "+f.getSize()+")";
    }
    if (v instanceof MxConstants)
      return constant((MxConstants)v);
    if (v instanceof MxResourceRef)
      return "new "+className(MxResourceRef.class)+"("+quote(v.toString())+")";
    if (v instanceof MxText.CData)
      return "new "+className(MxText.CData.class)+"("+quote(((MxText.CData)v).value)+")";
    if (v instanceof Insets)
    {
      Insets i=(Insets)v;
      // The arguments follow the Insets constructor order: top, left, bottom, right.
      return "new "+className(v.getClass())+"("+i.top+", "+i.left+", "+i.bottom+", "+i.right+")";
    }
    // Any other value, such as an Integer or Boolean, is assumed to print as a valid literal.
    return v.toString();
  }

  /** The static field of the constant's class (or a superclass) that holds this very instance. */
  private String constant(MxConstants c)
  {
    // Searches the class and its superclasses for a public static field holding this very
    // instance, compared by identity; the result is "null" if none matches.
    for (Class cls=c.getClass(); cls!=null && cls!=Object.class; cls=cls.getSuperclass())
    {
      Field[] fields=cls.getDeclaredFields();
      for (int i=0; i<fields.length; i++)
      {
        int m=fields[i].getModifiers();
        if (Modifier.isStatic(m) && Modifier.isPublic(m) && XmlRegistry.get(fields[i], null)==c)
          return className(cls)+"."+fields[i].getName();
      }
    }
    return "null";
  }

  private static String quote(String s)
  {
    StringBuffer buf=new StringBuffer("\"");
    for (int i=0; i<s.length(); i++)
    {
      char c=s.charAt(i);
      switch (c)
      {
        case '"': buf.append("\\\""); break;
        case '\\': buf.append("\\\\"); break;
        case '\n': buf.append("\\n"); break;
        case '\r': buf.append("\\r"); break;
        case '\t': buf.append("\\t"); break;
        default: buf.append(c);
      }
    }
    return buf.append('"').toString();
  }
}
