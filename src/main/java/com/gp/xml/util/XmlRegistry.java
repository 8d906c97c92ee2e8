package com.gp.xml.util;

import com.gp.api.styles.primitives.MxConstants;
import com.gp.api.styles.primitives.MxIndexedMap;
import com.gp.api.styles.primitives.MxResourceRef;
import com.gp.api.styles.primitives.MxText;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Converts field values to and from their XML text, and lists the fields of a class that are
 * stored: the public fields that are neither static, final nor transient. Values of the simple
 * types below are stored as attributes, the other fields as child elements.
 */
public final class XmlRegistry
{
  private XmlRegistry()
  {
  }

  /** The text of a value: Color "#rrggbb" ("#aarrggbb" when not opaque), Font as Font.decode reads it. */
  public static String toString(Object value)
  {
    if (value instanceof Color)
    {
      Color c=(Color)value;
      // The mask drops alpha for the six-digit form. Opaque red gives "#ff0000", and red with
      // alpha 0x80 gives "#80ff0000".
      return c.getAlpha()==255 ? String.format("#%06x", c.getRGB()&0xffffff)
                               : String.format("#%08x", c.getRGB());
    }
    if (value instanceof Font)
    {
      Font f=(Font)value;
      String style=f.isBold() ? (f.isItalic() ? "bolditalic" : "bold") : (f.isItalic() ? "italic" : "plain");
      // This gives, e.g., "Dialog-bold-12", the name-style-size form that Font.decode reads.
      return f.getName()+"-"+style+"-"+f.getSize();
    }
    if (value instanceof Insets)
    {
      Insets i=(Insets)value;
      // The order is top, left, bottom, right, the same as Insets.set in getValue.
      return i.top+","+i.left+","+i.bottom+","+i.right;
    }
    if (value instanceof MxIndexedMap)
    {
      MxIndexedMap map=(MxIndexedMap)value;
      // Only the component type and keys are listed, e.g. "Foo {1, 4}"; values are left out.
      StringBuffer buf=new StringBuffer(map.getComponentType().getSimpleName()).append(" {");
      for (int i=0; i<map.size(); i++)
        buf.append(i==0 ? "" : ", ").append(map.indexAt(i));
      return buf.append('}').toString();
    }
    return String.valueOf(value);
  }

  /** The value of the given type that text stands for; empty text gives null for object types. */
  public static Object getValue(Class type, String text)
  {
    // Strings are taken untrimmed and never become null.
    if (type==String.class)
      return text;
    // Blank text gives null for object types, except MxResourceRef, which gets an empty reference.
    // Primitives get no such default and throw below.
    if (text.trim().length()==0 && !type.isPrimitive())
      return type==MxResourceRef.class ? new MxResourceRef("") : null;
    text=text.trim();
    if (type==int.class || type==Integer.class)
      return Integer.valueOf(text);
    if (type==boolean.class || type==Boolean.class)
    {
      // Boolean.valueOf would read any other text as false, so such text is rejected here.
      if (!text.equalsIgnoreCase("true") && !text.equalsIgnoreCase("false"))
        throw new IllegalArgumentException("Not a boolean: "+text);
      return Boolean.valueOf(text);
    }
    if (type==long.class || type==Long.class)
      return Long.valueOf(text);
    if (type==float.class || type==Float.class)
      return Float.valueOf(text);
    if (type==double.class || type==Double.class)
      return Double.valueOf(text);
    if (type==short.class || type==Short.class)
      return Short.valueOf(text);
    if (type==byte.class || type==Byte.class)
      return Byte.valueOf(text);
    // Only the first character is kept.
    if (type==char.class || type==Character.class)
      return Character.valueOf(text.charAt(0));
    if (type==Color.class)
    {
      String hex=text.startsWith("#") ? text.substring(1) : text;
      // Parsed as long because eight hex digits can exceed int. The cast keeps the low 32 bits,
      // and more than six digits makes the top byte the alpha.
      long v=Long.parseLong(hex, 16);
      return hex.length()>6 ? new Color((int)v, true) : new Color((int)v);
    }
    if (type==Font.class)
      return Font.decode(text);
    if (MxConstants.class.isAssignableFrom(type))
    {
      MxConstants c=MxConstants.getByName(type, text);
      if (c==null)
        throw new IllegalArgumentException("Unknown "+type.getSimpleName()+": "+text);
      return c;
    }
    if (type==MxResourceRef.class)
      return new MxResourceRef(text);
    if (Insets.class.isAssignableFrom(type))
    {
      String[] p=text.split(",");
      Insets i;
      try
      {
        // Insets subclasses are built through their public no-argument constructor.
        i=type==Insets.class ? new Insets(0, 0, 0, 0) : (Insets)type.getConstructor().newInstance();
      } catch (ReflectiveOperationException ex)
      {
        throw new RuntimeException(ex);
      }
      // Fewer than four parts throws, and parts after the fourth are ignored.
      i.set(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()),
            Integer.parseInt(p[2].trim()), Integer.parseInt(p[3].trim()));
      return i;
    }
    throw new IllegalArgumentException("Unsupported class "+type.getName());
  }

  /** True for the types stored as attribute text. */
  public static boolean isAttributeType(Class type)
  {
    // Must agree with getValue, or stored attributes could not be read back.
    return type.isPrimitive() || type==String.class || type==Color.class || type==Font.class
        || Number.class.isAssignableFrom(type) || type==Boolean.class || type==Character.class
        || MxConstants.class.isAssignableFrom(type) || type==MxResourceRef.class
        || Insets.class.isAssignableFrom(type);
  }

  /** The stored fields of a class, those of its superclasses first, each in declaration order. */
  public static Field[] getFields(Class cls)
  {
    List list=new ArrayList();
    addFields(cls, list);
    return (Field[])list.toArray(new Field[list.size()]);
  }

  private static void addFields(Class cls, List list)
  {
    if (cls==null || cls==Object.class)
      return;
    // Recursing first puts superclass fields ahead of the class's own.
    addFields(cls.getSuperclass(), list);
    Field[] fields=cls.getDeclaredFields();
    for (int i=0; i<fields.length; i++)
    {
      int m=fields[i].getModifiers();
      if (Modifier.isPublic(m) && !Modifier.isStatic(m) && !Modifier.isFinal(m) && !Modifier.isTransient(m))
        list.add(fields[i]);
    }
  }

  /** The stored fields of a class that are written as attributes. */
  public static Field[] getAttributes(Class cls)
  {
    Field[] fields=getFields(cls);
    List list=new ArrayList();
    for (int i=0; i<fields.length; i++)
      if (isAttributeType(fields[i].getType()))
        list.add(fields[i]);
    return (Field[])list.toArray(new Field[list.size()]);
  }

  /** The stored fields of a class that are written as child elements. */
  public static Field[] getElements(Class cls)
  {
    Field[] fields=getFields(cls);
    List list=new ArrayList();
    for (int i=0; i<fields.length; i++)
      if (!isAttributeType(fields[i].getType()))
        list.add(fields[i]);
    return (Field[])list.toArray(new Field[list.size()]);
  }

  /** The value of a field; access is checked by the caller's rules, so failures are unchecked. */
  public static Object get(Field field, Object obj)
  {
    try
    {
      return field.get(obj);
    } catch (IllegalAccessException ex)
    {
      throw new RuntimeException(ex);
    }
  }

  public static void set(Field field, Object obj, Object value)
  {
    try
    {
      field.set(obj, value);
    } catch (IllegalAccessException ex)
    {
      throw new RuntimeException(ex);
    }
  }

  /** A new instance through the public no-argument constructor. */
  public static Object newInstance(Class cls)
  {
    try
    {
      // setAccessible lets a non-public no-argument constructor be used as well.
      java.lang.reflect.Constructor c=cls.getDeclaredConstructor();
      c.setAccessible(true);
      return c.newInstance();
    } catch (ReflectiveOperationException ex)
    {
      throw new RuntimeException("Cannot create "+cls.getName(), ex);
    }
  }

  /** True if the two field values would be written differently. */
  public static boolean differs(Object v, Object s)
  {
    // Two nulls are equal; one null differs.
    if (v==null || s==null)
      return v!=s;
    if (v.getClass()!=s.getClass())
      return true;
    // Attribute values compare by their text, so distinct objects with the same text count as
    // equal.
    if (isAttributeType(v.getClass()))
      return !toString(v).equals(toString(s));
    if (v instanceof MxText.CData)
      return !((MxText.CData)v).value.equals(((MxText.CData)s).value);
    if (v instanceof MxIndexedMap)
    {
      MxIndexedMap a=(MxIndexedMap)v, b=(MxIndexedMap)s;
      if (a.size()!=b.size())
        return true;
      for (int i=0; i<a.size(); i++)
        if (a.indexAt(i)!=b.indexAt(i) || differs(a.valueAt(i), b.valueAt(i)))
          return true;
      return false;
    }
    // Other structures are compared field by field, recursively.
    Field[] fields=getFields(v.getClass());
    for (int i=0; i<fields.length; i++)
      if (differs(get(fields[i], v), get(fields[i], s)))
        return true;
    return false;
  }
}
