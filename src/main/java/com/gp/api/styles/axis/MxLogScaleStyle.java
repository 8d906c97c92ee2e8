/*
 * Describes a logarithmic axis scale: the integer base of the logarithm and a two-valued constant
 * that picks whether labels show the values themselves or their exponents.
 */
package com.gp.api.styles.axis;

import com.gp.api.styles.MxStructure;
import com.gp.api.styles.primitives.MxConstants;

/**
 * A logarithmic scale: its base, and whether labels show the values or the exponents.
 */
public class                            MxLogScaleStyle extends MxStructure
{
  public LogScaleType                   type            = LogScaleType.VALUES;
  /**
   * With base 10, a value of 1000 has exponent 3, so VALUES shows 1000 and EXPONENTS shows 3.
   */
  public int                            base            = 10;

  public static final class             LogScaleType extends MxConstants
  {
    /**
     * These are the int twins of the instances below, and each instance's value() returns its
     * twin.
     */
    public final static int             Values          = 0,
                                        Exponents       = 1;

    public final static LogScaleType    VALUES          = new LogScaleType (Values,    "Values"),
                                        EXPONENTS       = new LogScaleType (Exponents, "Exponents");

    private                             LogScaleType    (int value, String name)
    {
      super (value, name);
    }
  }
}
