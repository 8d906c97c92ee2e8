package com.gp.xml.compatibility;

import com.gp.api.styles.chart.MxChartStyle;
import com.gp.api.styles.primitives.MxText;

import java.awt.Color;
import java.awt.Font;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Maps the elements of the old chart format onto a style. Start tags go to the open child
 * delegate; end tags arrive with their trimmed text. The root delegate also takes the tags that
 * every chart has: title, font, foreColor and is3D.
 */
public abstract class ExStyleDelegate
{
  protected ExStyleHandler handler;
  /** The open child delegate, or null. */
  protected ExStyleDelegate delegate;

  public ExStyleDelegate(ExStyleHandler handler)
  {
    this.handler=handler;
  }

  /** Sets the defaults of the old format; called by the handler once the delegate is built. */
  public void init()
  {
  }

  /** The style read, or null for a child delegate. */
  public MxChartStyle getStyle()
  {
    return null;
  }

  public void startElement(String name, Attributes atts) throws SAXException
  {
    if (delegate!=null)
      delegate.startElement(name, atts);
  }

  /** Returns true if the tag was taken, by the open child or as a common chart tag. */
  public boolean endElement(String name, String value)
  {
    // An open child takes every end tag, and one it does not know is not tried as a common chart
    // tag.
    if (delegate!=null)
      return delegate.endElement(name, value);
    MxChartStyle style=getStyle();
    // Child delegates have no style, so the common chart tags are taken only at the root.
    if (style==null)
      return false;
    if (name.equalsIgnoreCase("title"))
      style.title.text=new MxText.CData(value);
    else if (name.equalsIgnoreCase("font"))
      style.font=Font.decode(value);
    else if (name.equalsIgnoreCase("foreColor"))
      style.foreground=newColor(value);
    else if (name.equalsIgnoreCase("is3D"))
      style.is3D=newBoolean(value);
    else
      return false;
    return true;
  }

  /** A colour written as "#rrggbb", "0xrrggbb", "r,g,b" or a java.awt.Color name such as "white". */
  public static Color newColor(String value)
  {
    String v=value.trim();
    // A comma after the first character means r,g,b, as in "255, 128, 0". Fewer than three numbers
    // throws.
    if (v.indexOf(',')>0)
    {
      String[] p=v.split(",");
      return new Color(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()), Integer.parseInt(p[2].trim()));
    }
    if (v.startsWith("#"))
      return new Color(Integer.parseInt(v.substring(1), 16));
    if (v.startsWith("0x") || v.startsWith("0X"))
      return new Color(Integer.parseInt(v.substring(2), 16));
    try
    {
      // A name is looked up, lower-cased, as a public static field of Color. Anything else is
      // tried as bare hex such as "ff8000", and a non-hex string throws NumberFormatException.
      return (Color)Color.class.getField(v.toLowerCase()).get(null);
    } catch (ReflectiveOperationException ex)
    {
      return new Color(Integer.parseInt(v, 16));
    }
  }

  /** "true", "yes", "on" and "1" are true; anything else is false. */
  public static boolean newBoolean(String value)
  {
    String v=value.trim();
    // "1" must match exactly, while the words are compared ignoring case.
    return v.equalsIgnoreCase("true") || v.equalsIgnoreCase("yes") || v.equalsIgnoreCase("on") || v.equals("1");
  }
}
