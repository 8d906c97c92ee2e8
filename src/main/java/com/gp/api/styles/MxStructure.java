package com.gp.api.styles;

import com.gp.api.styles.primitives.MxIndexedMap;
import com.gp.api.styles.primitives.MxResourceRef;
import com.gp.api.styles.primitives.MxText;
import com.gp.xml.util.XmlRegistry;

import java.awt.Insets;
import java.lang.reflect.Field;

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
   * A new instance of this class with its default values.
   */
  public MxStructure                    createNewInstance ()
  {
    // The subclass is created through XmlRegistry, so the copy starts from its field initialisers
    // and constructor before fields are overwritten.
    return                              (MxStructure) XmlRegistry.newInstance (getClass ());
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
    // Only the fields XmlRegistry lists for this class are copied. Transient fields keep the
    // values the target's own initialisers gave them.
    Field[]                             fields          = XmlRegistry.getFields (getClass ());

    for (int i = 0; i < fields.length; i++)
      XmlRegistry.set                   (fields[i], target, copyValue (XmlRegistry.get (fields[i], this)));
  }

  /**
   * A null value matches no instanceof test and is returned as null. Colours, fonts, strings and
   * constants are returned as they are and end up shared.
   */
  static Object                         copyValue       (Object v)
  {
    if (v instanceof MxStructure)
      return                            ((MxStructure) v).copy ();
    // Texts and resource references get new holders around the same value, so editing the copy's
    // text leaves the original unchanged.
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
