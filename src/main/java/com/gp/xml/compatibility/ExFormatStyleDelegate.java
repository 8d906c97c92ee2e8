/*
 * Handles the end tags of a number-format block, returning false for any tag it does not recognise
 * so the caller can handle it.
 */
package com.gp.xml.compatibility;

import com.gp.api.styles.format.MxFormatStyle;
import com.gp.api.styles.primitives.MxConstants;

import java.util.Locale;

/**
 * Maps the old format's number format elements (style, pattern, locale) onto a format style. A
 * pattern also selects the first pattern style.
 */
public class ExFormatStyleDelegate extends ExStyleDelegate
{
  private final MxFormatStyle format;

  public ExFormatStyleDelegate(ExStyleHandler handler, MxFormatStyle format)
  {
    super(handler);
    this.format=format;
  }

  public boolean endElement(String name, String value)
  {
    if (name.equalsIgnoreCase("style"))
    {
      // An unknown style name yields null; the tag is then reported as not taken and the style
      // stays unchanged.
      MxConstants style=MxConstants.getByName(MxFormatStyle.Style.class, value);
      if (style==null)
        return false;
      format.style=(MxFormatStyle.Style)style;
    }
    else if (name.equalsIgnoreCase("pattern"))
    {
      format.pattern=value;
      MxConstants[] styles=MxConstants.getChoices(MxFormatStyle.Style.class);
      // The loop stops once the current style is a pattern style. If it already is one, nothing
      // changes; otherwise the first pattern style in choice order is taken.
      for (int i=0; i<styles.length && !format.style.isPattern(); i++)
        if (((MxFormatStyle.Style)styles[i]).isPattern())
          format.style=(MxFormatStyle.Style)styles[i];
    }
    else if (name.equalsIgnoreCase("locale"))
      format.locale.setLocale(Locale.forLanguageTag(value.replace('_', '-')));
    else
      return false;
    return true;
  }
}
