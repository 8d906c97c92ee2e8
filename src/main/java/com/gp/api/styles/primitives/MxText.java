package com.gp.api.styles.primitives;

import com.gp.api.styles.MxStructure;

/**
 * A holder of a text that is kept as character data (CDATA) in XML.
 */
public class                            MxText extends MxStructure
{
  public CData                          text            = new CData ();

  public                                MxText          ()
  {
  }

  public                                MxText          (String text)
  {
    // A null text is stored as "" by CData.
    this.text                                           = new CData (text);
  }

  public String                         toString        ()
  {
    return                              text.value;
  }

  /**
   * A text value written as CDATA. Two CData are equal when their texts are.
   */
  public static class                   CData
  {
    public String                       value           = "";

    public                              CData           ()
    {
    }

    public                              CData           (String value)
    {
      // Only this constructor maps null to "". The public field can still be set to null.
      this.value                                        = value == null ? "" : value;
    }

    public boolean                      isDefined       ()
    {
      return                            value != null && value.length () > 0;
    }

    public String                       toString        ()
    {
      return                            value;
    }

    /**
     * The text on one line: each line break (CR, LF or CRLF) becomes a space.
     */
    public String                       toNoCRString    ()
    {
      // CRLF is replaced first, so that pair gives one space, not two: "a\r\nb\nc" becomes "a b
      // c".
      return                            value.replace ("\r\n", " ").replace ('\r', ' ').replace ('\n', ' ');
    }

    public boolean                      equals          (Object o)
    {
      // String.valueOf keeps equals and hashCode from throwing when value holds null.
      return                            o instanceof CData && String.valueOf (value).equals (String.valueOf (((CData) o).value));
    }

    public int                          hashCode        ()
    {
      return                            String.valueOf (value).hashCode ();
    }
  }
}
