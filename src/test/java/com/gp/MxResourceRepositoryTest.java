/*
 * Checks MxResourceRepository lookups. Named text resources are non-empty and unknown names give
 * null, and help entries resolve by title or by a help:class key. The build text and the images
 * load, and writeTaglib writes a descriptor that names the chart tag file it writes beside it.
 */
package com.gp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Canvas;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class MxResourceRepositoryTest
{
  @Test
  public void everyNamedTextResolves() throws Exception
  {
    for (String name : new String[] {"license_invalid", "license_expired", "lincese_evaluation", "license_upgrade",
      "license_exceeded", "copyright_warning", "getimage.jsp"})
      assertTrue(name, MxResourceRepository.getResourceAsString(name).length() > 0);
    assertTrue(MxResourceRepository.getResourceAsString("lincese_evaluation").contains("%"));
    assertNull(MxResourceRepository.getResourceAsString("no such resource"));
    for (String title : new String[] {"Design", "Xml Style", "Xml Model", "Code View", "Console", "Help"})
      assertNotNull(title, MxResourceRepository.getTranslatedOrNil(title + " Help"));
    assertNotNull(MxResourceRepository.getTranslatedOrNil("help:MxComponent"));
    assertNull(MxResourceRepository.getTranslatedOrNil("help:NoSuchClass"));
    assertTrue(MxResourceRepository.getBuild().length() > 0);
    // getHeight(null) and getWidth(null) return -1 while the size is unknown, so a positive value
    // shows each image's size was read.
    assertTrue(MxResourceRepository.getLogo(new Canvas()).getHeight(null) > 0);
    assertTrue(MxResourceRepository.getFrameIcon(new Canvas()).getWidth(null) > 0);
  }

  @Test
  public void taglibIsWrittenWithTheTagFileItNames() throws Exception
  {
    File dir = Files.createTempDirectory("taglib").toFile();
    MxResourceRepository.writeTaglib(dir.getPath());
    // The descriptor is read as UTF-8 and must point at chart.tag under WEB-INF/tags, which is
    // written in the tags folder of the same directory.
    String tld = new String(Files.readAllBytes(new File(dir, "wc3d50.tld").toPath()), "UTF-8");
    assertTrue(tld.contains("<path>/WEB-INF/tags/chart.tag</path>"));
    assertTrue(new File(dir, "tags/chart.tag").length() > 0);
  }
}
