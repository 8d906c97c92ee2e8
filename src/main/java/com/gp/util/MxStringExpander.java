package com.gp.util;

import java.util.HashMap;

/**
 * Expands the placeholders $(NAME) and ${NAME} of a text with the values of named arguments.
 * A placeholder without a value is kept as it is.
 */
public class                            MxStringExpander
{
  /**
   * Keys are stored as given, but expand looks them up trimmed, so a key set with surrounding
   * spaces is never found.
   */
  private final HashMap                 arguments       = new HashMap ();

  public void                           reset           ()
  {
    arguments.clear                     ();
  }

  public void                           setArgument     (String name, Object value)
  {
    arguments.put                       (name, value);
  }

  /**
   * The value of an argument, or null when it is not set.
   */
  public Object                         getArgument     (String name)
  {
    return                              arguments.get (name);
  }

  /**
   * Replaces each $(key) or ${key} by getArgument(key), the key trimmed; where that gives null,
   * or the bracket is not closed, the text stays.
   */
  public String                         expand          (String text)
  {
    StringBuffer                        sb              = new StringBuffer (text.length ());
    int                                 i               = 0;

    while (i < text.length ())
    {
      char                              c               = text.charAt (i);
      // Only a $ followed by ( or { starts a placeholder; a $ at the end of the text is plain.
      char                              close           = c == '$' && i + 1 < text.length () ? closing (text.charAt (i + 1)) : 0;
      // The first closing bracket ends the key, so keys do not nest: "$(a(b))" looks up "a(b" and
      // keeps the last ")" as text.
      int                               end             = close == 0 ? -1 : text.indexOf (close, i + 2);

      // Not a placeholder, or not closed: the character is copied and scanning goes on with the
      // next one.
      if (end < 0)
      {
        sb.append                       (c);
        i++;
        continue;
      }
      Object                            value           = getArgument (text.substring (i + 2, end).trim ());

      // Values are not expanded again; an unknown key keeps its placeholder text.
      sb.append                         (value == null ? text.substring (i, end + 1) : value.toString ());
      i                                                 = end + 1;
    }
    return                              sb.toString ();
  }

  /**
   * The bracket that closes '(' or '{', or 0.
   */
  public static char                    closing         (char open)
  {
    return                              open == '(' ? ')' : open == '{' ? '}' : 0;
  }
}
