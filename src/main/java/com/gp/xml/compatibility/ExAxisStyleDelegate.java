/*
 * Handles the end tags of an axis block, setting the matching axis fields. A labelFormat subtree
 * is handed to a format delegate until the labelFormat end tag arrives.
 */
package com.gp.xml.compatibility;

import com.gp.api.styles.axis.MxAxisStyle;
import com.gp.api.styles.primitives.MxText;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Maps the old format's axis elements (title, min, max, visible, labelFormat) onto an axis style.
 */
public class ExAxisStyleDelegate extends ExStyleDelegate
{
  private final MxAxisStyle axis;

  public ExAxisStyleDelegate(ExStyleHandler handler, MxAxisStyle axis)
  {
    super(handler);
    this.axis=axis;
  }

  public void startElement(String name, Attributes atts) throws SAXException
  {
    // labelFormat opens a child only when none is open; every other start tag goes to the open
    // child through super.
    if (delegate==null && name.equalsIgnoreCase("labelFormat"))
      delegate=new ExFormatStyleDelegate(handler, axis.labelFormat);
    else
      super.startElement(name, atts);
  }

  public boolean endElement(String name, String value)
  {
    // The labelFormat end tag closes the child before super sees it. Other tags are first offered
    // to an open child or the common chart tags, and only then matched as axis tags.
    if (name.equalsIgnoreCase("labelFormat"))
      delegate=null;
    else if (super.endElement(name, value))
      return true;
    else if (name.equalsIgnoreCase("title"))
      axis.titleStyle.text=new MxText.CData(value);
    else if (name.equalsIgnoreCase("min"))
      axis.scaleMin=value;
    else if (name.equalsIgnoreCase("max"))
      axis.scaleMax=value;
    else if (name.equalsIgnoreCase("visible"))
      axis.isVisible=newBoolean(value);
    else
      return false;
    return true;
  }
}
