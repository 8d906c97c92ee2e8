package com.gp.api.styles.primitives;

/**
 * A style collection whose entries are all of one component type.
 */
public abstract class                   MxTypedCollection
{
  /**
   * The type every entry must have. MxIndexedMap.copy passes it on to the copy.
   */
  private final Class                   componentType;

  protected                             MxTypedCollection (Class componentType)
  {
    this.componentType                                  = componentType;
  }

  public Class                          getComponentType ()
  {
    return                              componentType;
  }

  public abstract int                   size            ();
}
