/*
 * Stores a locale as two code strings and converts it to and from java.util.Locale. An empty
 * language stands for the JVM default locale, which getLocale reads at call time, so a stored
 * empty language follows later changes of that default.
 */
package com.gp.api.styles.format;

import com.gp.api.styles.MxStructure;

import java.util.Locale;

/**
 * A locale by language and country codes; an empty language means the default locale.
 */
public class                            MxLocaleStyle extends MxStructure
{
  public String                         language        = "",
                                        country         = "";

  public Locale                         getLocale       ()
  {
    // The country is used only together with a language; with an empty language, any country set
    // is ignored.
    return                              language.length () == 0 ? Locale.getDefault () : new Locale (language, country);
  }

  public void                           setLocale       (Locale locale)
  {
    // Passing null stores empty codes, which getLocale then reads as the default locale.
    language                                            = locale == null ? "" : locale.getLanguage ();
    country                                             = locale == null ? "" : locale.getCountry ();
  }
}
