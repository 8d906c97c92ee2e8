package com.gp.client.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

public class MxFileFilterTest
{
  /**
   * The export dialogs offer every export format, and a chosen name without an extension gets the
   * format's one: a dot in the folder's name or at the end of the file's is no extension.
   */
  @Test
  public void exportFormatsAndExtensions()
  {
    // Null is accepted here.
    MxFileFilter[] export = MxFileFilter.getExportFilters(null);
    assertTrue(Arrays.asList(export).containsAll(Arrays.asList(MxFileFilter.PNG, MxFileFilter.SVG, MxFileFilter.PDF, MxFileFilter.SWF)));
    // The extension keeps its case, and the dot in the folder name is not read as one.
    assertEquals("Png", MxFileFilter.getExtension(new File("dir.x/chart.Png")));
    assertNull(MxFileFilter.getExtension(new File("dir.x/chart")));
    // A trailing dot gives no extension.
    assertNull(MxFileFilter.getExtension(new File("chart.")));
  }
}
