package com.gp.xml;

/**
 * A reference from an XML document to its external description, a DTD or an XSD file.
 */
public abstract class XmlDescription
{
  /** The file path of the description. */
  public final String location;

  /**
   * Subclasses fix the kind; the location is stored as given, null included.
   */
  protected XmlDescription(String location)
  {
    this.location=location;
  }

  /** The kind shown to the user, "DTD" or "XSD". */
  public abstract String getDescription();

  /** The file extension, "dtd" or "xsd". */
  public abstract String getExtension();

  /**
   * Description and extension are fixed, so two DTD references differ only by location.
   */
  public static class DTD extends XmlDescription
  {
    public DTD(String location)
    {
      super(location);
    }
    public String getDescription()
    {
      return "DTD";
    }
    public String getExtension()
    {
      return "dtd";
    }
  }

  /**
   * Description and extension are fixed, so two XSD references differ only by location.
   */
  public static class XSD extends XmlDescription
  {
    public XSD(String location)
    {
      super(location);
    }
    public String getDescription()
    {
      return "XSD";
    }
    public String getExtension()
    {
      return "xsd";
    }
  }
}
