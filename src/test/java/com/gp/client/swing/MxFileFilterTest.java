package com.gp.client.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

public class MxFileFilterTest
{
  /** The rules DxFileChooser, the export combos and the builders rest on. */
  @Test
  public void extensionsAreFoundInAnyCase()
  {
    assertEquals("Png", MxFileFilter.getExtension(new File("dir.x/chart.Png")));
    assertNull(MxFileFilter.getExtension(new File("dir.x/chart")));
    assertNull(MxFileFilter.getExtension(new File(".profile")));
    assertNull(MxFileFilter.getExtension(new File("chart.")));
    assertTrue(MxFileFilter.WCP.accept(new File("a/b.WCP")));
    assertFalse(MxFileFilter.WCP.accept(new File("a/b.xml")));
    assertTrue(MxFileFilter.WCP.accept("wcp"));
    MxFileFilter[] export = MxFileFilter.getExportFilters(null);
    assertTrue(Arrays.asList(export).containsAll(Arrays.asList(MxFileFilter.PNG, MxFileFilter.SVG, MxFileFilter.PDF, MxFileFilter.SWF)));
    for (MxFileFilter f : export)
    {
      assertSame(f, MxFileFilter.getByExtension(f.getExtension().toLowerCase()));
      assertSame(f, MxFileFilter.getByName(f.getExtension()));
    }
    assertSame(MxFileFilter.DTD, MxFileFilter.forExtension("dtd"));
    assertEquals("TXT", MxFileFilter.forExtension("txt").getExtension());
    assertNull(MxFileFilter.getByExtension("txt"));
  }
}
