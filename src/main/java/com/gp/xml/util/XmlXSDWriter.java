/*
 * Builds XML Schema text by reflecting over the stored fields that XmlRegistry reports. getSchema
 * writes the root element, the shared simple types and one opt union per wrapper type that also
 * accepts empty text, then the fragment for the root's class. addType fills an insertion-ordered
 * map keyed by type name, so each type appears once, in first-seen order. With full set, it
 * recurses into element field types, indexed-map component types, every available widget style and
 * the constants classes of attributes.
 */
package com.gp.xml.util;

import com.gp.api.styles.MxWidgetStyle;
import com.gp.api.styles.primitives.MxConstants;
import com.gp.api.styles.primitives.MxIndexedMap;
import com.gp.api.styles.primitives.MxText;

import java.awt.Color;
import java.awt.Insets;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Writes XML Schema text for the classes that XmlWriter writes: a complex type for each structure
 * class (named by its class name without the package), a simple type with the names of each
 * constants class, and simple types for the other attribute values.
 */
public final class XmlXSDWriter
{
  /**
   * The XML Schema namespace URI, bound to the xs prefix on the schema element.
   */
  private static final String NS="http://www.w3.org/2001/XMLSchema";

  /** Simple types that the type fragments refer to. */
  private static final String COMMON=
      "  <xs:simpleType name=\"empty\"><xs:restriction base=\"xs:string\"><xs:length value=\"0\"/></xs:restriction></xs:simpleType>\n"
    + "  <xs:simpleType name=\"color\"><xs:restriction base=\"xs:string\"><xs:pattern value=\"(#[0-9a-fA-F]{6}([0-9a-fA-F]{2})?)?\"/></xs:restriction></xs:simpleType>\n"
    + "  <xs:simpleType name=\"insets\"><xs:restriction base=\"xs:string\"><xs:pattern value=\"(-?\\d+,-?\\d+,-?\\d+,-?\\d+)?\"/></xs:restriction></xs:simpleType>\n";
  /**
   * Each wrapper class's simple name paired with its built-in schema type; attributeType matches
   * on the simple name alone.
   */
  private static final String[][] WRAPPERS={
    {"Boolean", "xs:boolean"}, {"Integer", "xs:int"}, {"Long", "xs:long"}, {"Short", "xs:short"},
    {"Byte", "xs:byte"}, {"Float", "xs:float"}, {"Double", "xs:double"}};

  private XmlXSDWriter()
  {
  }

  /**
   * The schema type of a constants or structure class; the defaults are taken from the given
   * instance (or a new one). With full set, the types of the nested fields follow.
   */
  public static String getSchemaFragment(Class cls, Object defaults, boolean full)
  {
    Map types=new LinkedHashMap();
    addType(types, cls, defaults, full);
    StringBuffer buf=new StringBuffer();
    for (Iterator i=types.values().iterator(); i.hasNext();)
      buf.append(i.next());
    return buf.toString();
  }

  /** A complete schema for documents whose root element of the given tag holds root. */
  public static String getSchema(Object root, String rootTag)
  {
    StringBuffer buf=new StringBuffer("<xs:schema xmlns:xs=\""+NS+"\">\n");
    buf.append("  <xs:element name=\"").append(rootTag).append("\" type=\"")
       .append(typeName(root.getClass())).append("\"/>\n");
    buf.append(COMMON);
    for (int i=0; i<WRAPPERS.length; i++)
      buf.append("  <xs:simpleType name=\"opt.").append(WRAPPERS[i][0]).append("\"><xs:union memberTypes=\"")
         .append(WRAPPERS[i][1]).append(" empty\"/></xs:simpleType>\n");
    buf.append(getSchemaFragment(root.getClass(), null, true));
    return buf.append("</xs:schema>\n").toString();
  }

  /** The schema name of a class: its name without the package, '$' as '.'. */
  private static String typeName(Class cls)
  {
    String name=cls.getName();
    return name.substring(name.lastIndexOf('.')+1).replace('$', '.');
  }

  private static void addType(Map types, Class cls, Object defaults, boolean full)
  {
    String name=typeName(cls);
    // The buffer is put in the map before it is filled, which stops endless recursion on types
    // that refer back to themselves. A name met again is skipped, even when the later call would
    // have supplied other defaults.
    if (types.containsKey(name))
      return;
    StringBuffer buf=new StringBuffer();
    types.put(name, buf);
    if (MxConstants.class.isAssignableFrom(cls))
    {
      buf.append("  <xs:simpleType name=\"").append(name).append("\">\n    <xs:restriction base=\"xs:string\">\n");
      MxConstants[] choices=MxConstants.getChoices(cls);
      for (int i=0; i<choices.length; i++)
        buf.append("      <xs:enumeration value=\"").append(escape(choices[i].toString())).append("\"/>\n");
      // The empty enumeration also lets a constants attribute hold empty text.
      buf.append("      <xs:enumeration value=\"\"/>\n    </xs:restriction>\n  </xs:simpleType>\n");
      return;
    }
    // The defaults instance supplies both the attribute defaults and the runtime classes of the
    // element values.
    if (defaults==null)
      defaults=XmlRegistry.newInstance(cls);
    Field[] elements=XmlRegistry.getElements(cls);
    Field[] attributes=XmlRegistry.getAttributes(cls);
    buf.append("  <xs:complexType name=\"").append(name).append("\">\n");
    if (elements.length>0)
      buf.append("    <xs:sequence>\n");
    for (int i=0; i<elements.length; i++)
    {
      Field f=elements[i];
      Class type=f.getType();
      Object v=XmlRegistry.get(f, defaults);
      // minOccurs 0 makes every child element optional.
      buf.append("      <xs:element name=\"").append(f.getName()).append("\" minOccurs=\"0\"");
      if (type==MxText.CData.class)
        buf.append(" type=\"xs:string\"/>\n");
      else if (type==MxIndexedMap.class)
      {
        // The component type is read from the default map instance, so that default must not be
        // null. Each entry extends the component's type with a required int key attribute.
        Class comp=((MxIndexedMap)v).getComponentType();
        buf.append(">\n        <xs:complexType><xs:sequence><xs:element name=\"entry\" minOccurs=\"0\" maxOccurs=\"unbounded\">\n")
           .append("          <xs:complexType><xs:complexContent><xs:extension base=\"").append(typeName(comp))
           .append("\"><xs:attribute name=\"key\" type=\"xs:int\" use=\"required\"/></xs:extension></xs:complexContent></xs:complexType>\n")
           .append("        </xs:element></xs:sequence></xs:complexType>\n      </xs:element>\n");
        if (full)
          addType(types, comp, null, true);
      }
      else if (Modifier.isAbstract(type.getModifiers()))
      {
        // A field of abstract type becomes a choice among the root tags of the styles
        // getAvailableStyles returns. Each style instance also serves as the defaults for its own
        // type.
        buf.append(">\n        <xs:complexType><xs:choice>\n");
        for (Iterator s=MxWidgetStyle.getAvailableStyles().iterator(); s.hasNext();)
        {
          MxWidgetStyle style=(MxWidgetStyle)s.next();
          buf.append("          <xs:element name=\"").append(style.getRootTag()).append("\" type=\"")
             .append(typeName(style.getClass())).append("\"/>\n");
          if (full)
            addType(types, style.getClass(), style, true);
        }
        buf.append("        </xs:choice></xs:complexType>\n      </xs:element>\n");
      }
      else
      {
        // The runtime class of the default value is preferred to the declared type, so a subclass
        // default gets its own schema type.
        Class c=v!=null ? v.getClass() : type;
        buf.append(" type=\"").append(typeName(c)).append("\"/>\n");
        if (full)
          addType(types, c, v, true);
      }
    }
    if (elements.length>0)
      buf.append("    </xs:sequence>\n");
    for (int i=0; i<attributes.length; i++)
    {
      Field f=attributes[i];
      Object v=XmlRegistry.get(f, defaults);
      buf.append("    <xs:attribute name=\"").append(f.getName()).append("\" type=\"")
         .append(attributeType(f.getType())).append('"');
      // A null default gets no default attribute. Any other default uses the text
      // XmlRegistry.toString writes; for example, an opaque red Color gives #ff0000.
      if (v!=null)
        buf.append(" default=\"").append(escape(XmlRegistry.toString(v))).append('"');
      buf.append("/>\n");
      if (full && MxConstants.class.isAssignableFrom(f.getType()))
        addType(types, f.getType(), null, true);
    }
    buf.append("  </xs:complexType>\n");
  }

  private static String attributeType(Class type)
  {
    // For example, boolean gives xs:boolean and int gives xs:int, while char becomes xs:string.
    if (type.isPrimitive())
      return type==char.class ? "xs:string" : "xs:"+(type==int.class ? "int" : type.getName());
    if (type==Color.class)
      return "color";
    if (Insets.class.isAssignableFrom(type))
      return "insets";
    if (MxConstants.class.isAssignableFrom(type))
      return typeName(type);
    // Wrapper types get the opt unions that getSchema writes, so empty text, which
    // XmlRegistry.getValue reads as null, is valid.
    for (int i=0; i<WRAPPERS.length; i++)
      if (type.getSimpleName().equals(WRAPPERS[i][0]))
        return "opt."+WRAPPERS[i][0];
    return "xs:string";
  }

  private static String escape(String s)
  {
    // Ampersands are replaced first so that entities added by the later replacements are not
    // escaped twice. Line breaks and tabs become character references.
    return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;")
            .replace("\n", "&#10;").replace("\r", "&#13;").replace("\t", "&#9;");
  }
}
