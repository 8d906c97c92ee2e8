package com.gp.api.model;

/**
 * Data of a widget. It is written to XML and read back from XML through a new instance of the
 * receiver's family.
 */
public abstract class MxWidgetModel
{
  /** The model as XML text. */
  public abstract String toXML();

  /**
   * A new model of this family read from xml with the named SAX parser (null = built-in).
   * An empty text or an empty element gives an empty model.
   */
  public abstract MxWidgetModel newInstance(String xml, String parserClass);
}
