/*
 * Holds the tick spacing of a date-time axis as two unit and step pairs, one for major and one for
 * minor ticks, each defaulting to one day. The units are MxConstants whose value is a
 * java.util.Calendar field number, so a unit and a step together are the arguments of one
 * Calendar.add call.
 */
package com.gp.api.styles.axis;

import com.gp.api.styles.MxStructure;
import com.gp.api.styles.primitives.MxConstants;

import java.util.Calendar;

/**
 * Tick spacing of a date-time axis: major and minor ticks every step units. Steps are at least 1.
 */
public class                            MxDateTimeScaleStyle extends MxStructure
{
  public CalendarUnit                   majorUnit       = CalendarUnit.DAY,
                                        minorUnit       = CalendarUnit.DAY;
  /**
   * Each step is read with the unit of the same rank: a majorUnit of MONTH with a majorStep of 3
   * puts three months between major ticks.
   */
  public int                            majorStep       = 1,
                                        minorStep       = 1;

  /**
   * A calendar unit; its value is the java.util.Calendar field, for Calendar.add.
   */
  public static final class             CalendarUnit extends MxConstants
  {
    /**
     * WEEK is stored as Calendar.WEEK_OF_YEAR and DAY as Calendar.DATE; adding to these fields
     * moves by whole weeks or whole days.
     */
    public final static CalendarUnit    YEAR            = new CalendarUnit (Calendar.YEAR,         "Year"),
                                        MONTH           = new CalendarUnit (Calendar.MONTH,        "Month"),
                                        WEEK            = new CalendarUnit (Calendar.WEEK_OF_YEAR, "Week"),
                                        DAY             = new CalendarUnit (Calendar.DATE,         "Day"),
                                        HOUR            = new CalendarUnit (Calendar.HOUR_OF_DAY,  "Hour"),
                                        MINUTE          = new CalendarUnit (Calendar.MINUTE,       "Minute"),
                                        SECOND          = new CalendarUnit (Calendar.SECOND,       "Second");

    /**
     * The constructor is private, so these seven instances are the only units.
     */
    private                             CalendarUnit    (int value, String name)
    {
      super (value, name);
    }
  }
}
