/*
 * Holds structures in a TreeMap keyed by Integer, so iteration and every positional method follow
 * ascending key order. indexAt, valueAt and removeAt reach position n by stepping an entry
 * iterator n times from the first entry, so their cost grows with the position. get, set and
 * containsKey work by key instead. Positions shift whenever an entry is added or removed.
 */
package com.gp.api.styles.primitives;

import com.gp.api.styles.MxStructure;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Structures of one type keyed by an int (for example a series index), ordered by key. Positions
 * count entries in key order.
 */
public class                            MxIndexedMap extends MxTypedCollection
{
  private final TreeMap                 map             = new TreeMap ();

  public                                MxIndexedMap    (Class componentType)
  {
    super                               (componentType);
  }

  public int                            size            ()
  {
    return                              map.size ();
  }

  /**
   * Skips position entries and returns the next one. A position equal to or past size() makes the
   * iterator throw NoSuchElementException. With keys 3, 7 and 12, position 1 yields the entry of
   * key 7.
   */
  private Map.Entry                     entryAt         (int position)
  {
    Iterator                            it              = map.entrySet ().iterator ();

    for (int i = 0; i < position; i++)
      it.next ();
    return                              (Map.Entry) it.next ();
  }

  public int                            indexAt         (int position)
  {
    return                              ((Integer) entryAt (position).getKey ()).intValue ();
  }

  public Object                         valueAt         (int position)
  {
    return                              entryAt (position).getValue ();
  }

  public boolean                        containsKey     (int key)
  {
    return                              map.containsKey (Integer.valueOf (key));
  }

  /**
   * The entry of a key, or null.
   */
  public MxStructure                    get             (int key)
  {
    return                              (MxStructure) map.get (Integer.valueOf (key));
  }

  public void                           set             (int key, MxStructure value)
  {
    // An existing key's structure is replaced, so keys stay unique.
    map.put                             (Integer.valueOf (key), value);
  }

  public void                           removeAt        (int position)
  {
    // Later positions shift down: with keys 3, 7 and 12, removeAt(0) drops key 3, and position 0
    // then holds key 7.
    map.remove                          (entryAt (position).getKey ());
  }

  /**
   * A deep copy: every entry is copied.
   */
  public MxIndexedMap                   copy            ()
  {
    MxIndexedMap                        result          = new MxIndexedMap (getComponentType ());

    for (Iterator it = map.entrySet ().iterator (); it.hasNext ();)
    {
      Map.Entry                         e               = (Map.Entry) it.next ();

      // The Integer keys are reused and only the values are copied, so the copy has the same keys
      // and component type.
      result.map.put                    (e.getKey (), ((MxStructure) e.getValue ()).copy ());
    }
    return                              result;
  }
}
