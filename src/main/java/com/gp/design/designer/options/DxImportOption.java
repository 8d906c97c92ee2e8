/*
 * Data-import settings: file name, separator and quote strings, label and crosstab flags, and an
 * optional encoding. getSeparator and getQuote reduce the strings to single characters, with
 * fallbacks for empty strings, and equalsTo compares every field.
 */
package com.gp.design.designer.options;

import com.gp.api.styles.MxStructure;

/**
 * <p>Title: Data Import Options</p>
 * <p>Description: Holds options related to a data source, like the
 * input filename, the separator and so on.</p>
 */

public class DxImportOption extends MxStructure
{

/////////////////////////////////////////////////////////////////////////////////

   public String  filename = ""; //$NON-NLS-1$

   public String  sep      = ","; //$NON-NLS-1$

   public String  quote     = ""; //$NON-NLS-1$

   public boolean hasColLabels, hasRowLabels, isCrosstab;

   public String  encoding;

/////////////////////////////////////////////////////////////////////////////////

   public char getSeparator()
   {
      // Only the first character counts, and an empty string falls back to a comma. So "" and ","
      // give the same separator even though equalsTo treats them as different.
      return sep.length() == 0 ? ',' : sep.charAt(0);
   }

   public char getQuote()
   {
      // An empty quote string yields the char value 0.
      return quote.length() == 0 ? 0 : quote.charAt(0);
   }


/////////////////////////////////////////////////////////////////////////////////

   public boolean equalsTo( DxImportOption arg)
   {
      if (!filename.equals( arg.filename))          return false;
      if (!sep.equals( arg.sep))                  return false;
      if (!quote.equals( arg.quote))                return false;
      if (hasColLabels != arg.hasColLabels)        return false;
      if (hasRowLabels != arg.hasRowLabels)        return false;
      if (isCrosstab != arg.isCrosstab)            return false;
      // Encoding may be null; two nulls compare equal, and null against a value does not.
      if (encoding == null ? arg.encoding != null : !encoding.equals( arg.encoding))          return false;

      return true;
   }

}
