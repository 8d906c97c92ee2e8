/*
 * Turns a style choice into java.text formatters. getNumberFormat and getDateFormat build a new
 * formatter on each call from the style, the pattern, the locale and, for dates, the time zone.
 * getFormatPattern reads the pattern back from whichever formatter the style selects. Date styles
 * still fit where a NumberFormat is expected through DateNumberFormat, which wraps the date format
 * and treats numbers as milliseconds.
 */
package com.gp.api.styles.format;

import com.gp.api.styles.MxStructure;
import com.gp.api.styles.primitives.MxConstants;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * How values are formatted: a built-in number or date format of the locale, or a pattern. The
 * time zone (an id; null is the default zone) applies to dates, the multiplier (null for none)
 * to numbers.
 */
public class                            MxFormatStyle extends MxStructure
{
  public Style                          style           = Style.NUMBER;
  /**
   * This pattern is read only when the style is NUMBERPATTERN or DATEPATTERN; the other styles
   * ignore it.
   */
  public String                         pattern         = "";
  public MxLocaleStyle                  locale          = new MxLocaleStyle ();
  public String                         timezone        = null;
  /**
   * An Integer rather than an int, so that null can mean no multiplier and the style's own scaling
   * is left alone.
   */
  public Integer                        multiplier      = null;

  public                                MxFormatStyle   ()
  {
  }

  public                                MxFormatStyle   (Style style)
  {
    this.style                                          = style;
  }

  public static final class             Style extends MxConstants
  {
    /**
     * The third argument is the kind bit set: 1 for the built-in number styles, 3 for
     * NUMBERPATTERN (a number format and a pattern), 2 for DATEPATTERN, and 0 for NONE and the
     * built-in date styles.
     */
    public final static Style           NONE            = new Style (0,  "None",          0),
                                        NUMBER          = new Style (1,  "Number",        1),
                                        INTEGER         = new Style (2,  "Integer",       1),
                                        PERCENT         = new Style (3,  "Percent",       1),
                                        CURRENCY        = new Style (4,  "Currency",      1),
                                        SCIENTIFIC      = new Style (5,  "Scientific",    1),
                                        NUMBERPATTERN   = new Style (6,  "NumberPattern", 3),
                                        SHORTDATE       = new Style (7,  "ShortDate",     0),
                                        MEDIUMDATE      = new Style (8,  "MediumDate",    0),
                                        LONGDATE        = new Style (9,  "LongDate",      0),
                                        SHORTTIME       = new Style (10, "ShortTime",     0),
                                        SHORTDATETIME   = new Style (11, "ShortDateTime", 0),
                                        DATEPATTERN     = new Style (12, "DatePattern",   2);

    /** bit 0: a number format, bit 1: a pattern. */
    private final int                   kind;

    private                             Style           (int value, String name, int kind)
    {
      super (value, name);
      this.kind                                         = kind;
    }

    public boolean                      isNumberFormat  ()
    {
      // For NUMBERPATTERN the kind is 3, so 3 & 1 is 1 and this is true, and isPattern's 3 & 2 is
      // 2 and also true.
      return                            (kind & 1) != 0;
    }

    public boolean                      isPattern       ()
    {
      return                            (kind & 2) != 0;
    }
  }

  /**
   * The pattern of a pattern style, otherwise the pattern of the built-in format ("" for NONE).
   */
  public String                         getFormatPattern ()
  {
    // Pattern styles return the stored pattern as written, without building a formatter.
    if (style.isPattern ())
      return                            pattern;
    // NONE has kind 0, so without this check it would fall through to the date branch and return
    // the short date pattern.
    if (style == Style.NONE)
      return                            "";
    if (style.isNumberFormat ())
    {
      NumberFormat                      nf              = getNumberFormat ();

      // Only a DecimalFormat exposes a pattern; any other NumberFormat the locale supplies yields
      // "".
      return                            nf instanceof DecimalFormat ? ((DecimalFormat) nf).toPattern () : "";
    }
    DateFormat                          df              = getDateFormat ();

    return                              df instanceof SimpleDateFormat ? ((SimpleDateFormat) df).toPattern () : "";
  }

  /**
   * A number format for every style: date styles format a number as a time in milliseconds,
   * NONE gives the locale's general format. PERCENT adds the sign without scaling, since
   * percentage values run 0..100; a multiplier scales.
   */
  public NumberFormat                   getNumberFormat ()
  {
    NumberFormat                        nf;

    // NONE shares NUMBER's general locale format.
    if (style == Style.NONE || style == Style.NUMBER)
      nf                                                = NumberFormat.getInstance (locale.getLocale ());
    else if (style == Style.INTEGER)
      nf                                                = NumberFormat.getIntegerInstance (locale.getLocale ());
    else if (style == Style.PERCENT)
    {
      // Setting the multiplier to 1 stops the usual scaling by 100, so 42 formats as "42%" rather
      // than "4,200%".
      nf                                                = NumberFormat.getPercentInstance (locale.getLocale ());
      ((DecimalFormat) nf).setMultiplier (1);
    }
    else if (style == Style.CURRENCY)
      nf                                                = NumberFormat.getCurrencyInstance (locale.getLocale ());
    else if (style == Style.SCIENTIFIC)
      nf                                                = new DecimalFormat ("0.###E0", DecimalFormatSymbols.getInstance (locale.getLocale ()));
    else if (style == Style.NUMBERPATTERN)
      nf                                                = new DecimalFormat (pattern, DecimalFormatSymbols.getInstance (locale.getLocale ()));
    else
      return                            new DateNumberFormat (getDateFormat ());
    // The multiplier is applied last, so it overrides PERCENT's 1: with a multiplier of 100,
    // PERCENT formats 0.42 as "42%".
    if (multiplier != null && nf instanceof DecimalFormat)
      ((DecimalFormat) nf).setMultiplier (multiplier.intValue ());
    return                              nf;
  }

  /**
   * The date format of a date style, in the locale and time zone; number styles give the
   * locale's short date.
   */
  public DateFormat                     getDateFormat   ()
  {
    DateFormat                          df;

    // SHORTDATE, NONE and every number style fall through to the final branch, the locale's short
    // date.
    if (style == Style.DATEPATTERN)
      df                                                = new SimpleDateFormat (pattern, locale.getLocale ());
    else if (style == Style.MEDIUMDATE)
      df                                                = DateFormat.getDateInstance (DateFormat.MEDIUM, locale.getLocale ());
    else if (style == Style.LONGDATE)
      df                                                = DateFormat.getDateInstance (DateFormat.LONG, locale.getLocale ());
    else if (style == Style.SHORTTIME)
      df                                                = DateFormat.getTimeInstance (DateFormat.SHORT, locale.getLocale ());
    else if (style == Style.SHORTDATETIME)
      df                                                = DateFormat.getDateTimeInstance (DateFormat.SHORT, DateFormat.SHORT, locale.getLocale ());
    else
      df                                                = DateFormat.getDateInstance (DateFormat.SHORT, locale.getLocale ());
    // An empty id is treated like null and keeps the format's default zone; an unrecognised id
    // gives GMT, as TimeZone.getTimeZone returns.
    if (timezone != null && timezone.length () > 0)
      df.setTimeZone                    (TimeZone.getTimeZone (timezone));
    return                              df;
  }

  /**
   * Formats numbers as dates (milliseconds since 1970) and parses dates to such numbers.
   */
  static final class                    DateNumberFormat extends NumberFormat
  {
    private final DateFormat            df;

    DateNumberFormat                    (DateFormat df)
    {
      this.df                                           = df;
    }

    public StringBuffer                 format          (double number, StringBuffer to, FieldPosition pos)
    {
      // The cast drops any fraction of a millisecond, so 1500.9 formats the same instant as 1500.
      return                            df.format (new Date ((long) number), to, pos);
    }

    public StringBuffer                 format          (long number, StringBuffer to, FieldPosition pos)
    {
      return                            df.format (new Date (number), to, pos);
    }

    public Number                       parse           (String text, ParsePosition pos)
    {
      Date                              d               = df.parse (text, pos);

      // A failed parse returns null from df.parse and leaves pos unadvanced, and null is passed
      // on; a success gives the milliseconds since 1970 as a Long.
      return                            d == null ? null : Long.valueOf (d.getTime ());
    }
  }
}
