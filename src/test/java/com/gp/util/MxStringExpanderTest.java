package com.gp.util;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Template arguments as the Code View sets them.
 */
public class MxStringExpanderTest
{
  @Test
  public void expandsSetArgumentsOnly ()
  {
    MxStringExpander                    e               = new MxStringExpander ();

    e.setArgument ("WIDTH", Integer.valueOf (400));
    e.setArgument ("STYLE", "<a x='$(WIDTH)'/>");
    assertEquals ("w=400 s=<a x='$(WIDTH)'/> $(MODEL) 400 $(", e.expand ("w=$(WIDTH) s=$(STYLE) $(MODEL) ${WIDTH} $("));
    e.reset ();
    assertNull (e.getArgument ("WIDTH"));
    assertEquals ("$(WIDTH)", e.expand ("$(WIDTH)"));
  }
}
