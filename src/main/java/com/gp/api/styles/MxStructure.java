package com.gp.api.styles;

import com.gp.api.styles.primitives.MxIndexedMap;
import com.gp.api.styles.primitives.MxResourceRef;
import com.gp.api.styles.primitives.MxText;
import com.gp.api.support.MxRuntimeException;

import java.awt.Insets;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

/**
 * Base of styles and option objects. The state of a structure is its public fields that are
 * neither static, final nor transient; copying and XML work on those fields.
 */
public class                            MxStructure
{
  public                                MxStructure     ()
  {
  }

  /**
   * The state fields of a class, inherited ones included.
   */
  static Field[]                        getStateFields  (Class clas)
  {
    Field[]                             fields          = clas.getFields ();
    ArrayList                           list            = new ArrayList ();

    for (int i = 0; i < fields.length; i++)
    {
      int                               mod             = fields[i].getModifiers ();

      if (!Modifier.isStatic (mod) && !Modifier.isFinal (mod) && !Modifier.isTransient (mod))
        list.add (fields[i]);
    }
    return                              (Field[]) list.toArray (new Field[list.size ()]);
  }

  /**
   * A new instance of this class with its default values.
   */
  public MxStructure                    createNewInstance ()
  {
    try
    {
      Constructor                       c               = getClass ().getDeclaredConstructor ();

      c.setAccessible                   (true);
      return                            (MxStructure) c.newInstance ();
    }
    catch (Exception e)
    {
      throw                             new MxRuntimeException (e);
    }
  }

  /**
   * A deep copy of the same class: nested structures, texts, resource references, indexed maps
   * and insets are copied; colours, fonts, strings, numbers and constants are shared.
   */
  public MxStructure                    copy            ()
  {
    MxStructure                         result          = createNewInstance ();

    copyInto                            (result);
    return                              result;
  }

  /**
   * Copies the state of this structure into target, an instance of the same class, deeply as
   * copy() does.
   */
  public void                           copyInto        (MxStructure target)
  {
    Field[]                             fields          = getStateFields (getClass ());

    try
    {
      for (int i = 0; i < fields.length; i++)
        fields[i].set                   (target, copyValue (fields[i].get (this)));
    }
    catch (IllegalAccessException e)
    {
      throw                             new MxRuntimeException (e);
    }
  }

  static Object                         copyValue       (Object v)
  {
    if (v instanceof MxStructure)
      return                            ((MxStructure) v).copy ();
    if (v instanceof MxText.CData)
      return                            new MxText.CData (((MxText.CData) v).value);
    if (v instanceof MxResourceRef)
      return                            new MxResourceRef (((MxResourceRef) v).value);
    if (v instanceof MxIndexedMap)
      return                            ((MxIndexedMap) v).copy ();
    if (v instanceof Insets)
      return                            ((Insets) v).clone ();
    return                              v;
  }
}
