package com.gp.api.styles.primitives;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

/**
 * Base of the enumerated style constants. Each subclass holds its instances in public static final
 * fields; an instance is unique, so constants compare with ==. The name given to the constructor
 * is what toString returns and what the XML holds.
 */
public abstract class                   MxConstants
{
  protected final int                   value;
  private   final String                name;

  /**
   * This cache of choices per class is filled lazily. Arrays leave only as clones, so callers
   * cannot alter the cached order.
   */
  private static final ConcurrentHashMap choices          = new ConcurrentHashMap ();

  protected                             MxConstants     (int value, String name)
  {
    this.value                                          = value;
    this.name                                           = name;
  }

  /**
   * This is the int given to the constructor. For CalendarUnit it is the Calendar field.
   */
  public int                            value           ()
  {
    return                              value;
  }

  public String                         toString        ()
  {
    return                              name;
  }

  /**
   * A help text for the help pages; null when the constant has none.
   */
  public String                         getHelpString   ()
  {
    return                              null;
  }

  /**
   * The constants of a class: its public static final fields holding instances of it, in
   * declaration order. The int twins and repeated instances are skipped.
   */
  public static MxConstants[]           getChoices      (Class clas)
  {
    // Two threads may build the same list at once. The later put wins, and both lists hold the
    // same instances.
    MxConstants[]                       result          = (MxConstants[]) choices.get (clas);

    if (result == null)
    {
      ArrayList                         list            = new ArrayList ();
      Field[]                           fields          = clas.getDeclaredFields ();

      for (int i = 0; i < fields.length; i++)
      {
        int                             mod             = fields[i].getModifiers ();

        // Only public static final fields count, so private or mutable fields never become
        // choices.
        if (!Modifier.isPublic (mod) || !Modifier.isStatic (mod) || !Modifier.isFinal (mod))
          continue;
        try
        {
          Object                        o               = fields[i].get (null);

          // isInstance skips the int twins. contains drops a field that refers to an instance
          // already listed.
          if (clas.isInstance (o) && !list.contains (o))
            list.add (o);
        }
        catch (IllegalAccessException e)
        {
          // The failure is rethrown unchecked, so callers of getChoices need no handler.
          throw                         new IllegalStateException (e);
        }
      }
      choices.put (clas, result = (MxConstants[]) list.toArray (new MxConstants[list.size ()]));
    }
    return                              result.clone ();
  }

  /**
   * A fresh combo box model of the choices, so that combos do not share a selection.
   */
  public static ComboBoxModel           getComboBoxModel (Class clas)
  {
    // A new model is built on every call, so each combo keeps its own selection.
    return                              new DefaultComboBoxModel (getChoices (clas));
  }

  /**
   * The canonical constant of the class whose name matches, trimmed and ignoring case (some names
   * carry a trailing space or a misspelling); null when none matches.
   */
  public static MxConstants             getByName       (Class clas, String name)
  {
    if (name == null)
      return                            null;
    // Both sides are trimmed before comparing, so " Grid " matches "Grid".
    name                                                = name.trim ();

    MxConstants[]                       all             = getChoices (clas);

    for (int i = 0; i < all.length; i++)
      if (all[i].name.trim ().equalsIgnoreCase (name))
        return                          all[i];
    return                              null;
  }
}
