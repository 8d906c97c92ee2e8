/*
 * Wraps a resource location string in which the empty string marks no resource. A null passed to
 * the constructor becomes empty.
 */
package com.gp.api.styles.primitives;

/**
 * A reference to a resource (an image file or URL) by its location; "" means none.
 */
public class                            MxResourceRef
{
  public String                         value           = "";

  public                                MxResourceRef   ()
  {
  }

  public                                MxResourceRef   (String value)
  {
    this.value                                          = value == null ? "" : value;
  }

  public boolean                        isDefined       ()
  {
    // The null check is needed because the public field can be set to null directly.
    return                              value != null && value.length () > 0;
  }

  public String                         toString        ()
  {
    return                              value;
  }

  public boolean                        equals          (Object o)
  {
    // String.valueOf lets a value set to null through the public field be compared without
    // throwing. hashCode hashes the same form, so equal references share a hash code.
    return                              o instanceof MxResourceRef && String.valueOf (value).equals (String.valueOf (((MxResourceRef) o).value));
  }

  public int                            hashCode        ()
  {
    return                              String.valueOf (value).hashCode ();
  }
}
