package com.gp;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

/**
 * Texts, templates and images of the program, read from the resource folder com/gp/res:
 * one file per named text resource, the keyed texts in texts.properties.
 */
public final class MxResourceRepository
{
  /**
   * The leading slash makes the path resolve from the classpath root, not relative to the com.gp
   * package.
   */
  private static final String Folder = "/com/gp/res/";

  /** Notice line of charts drawn without a valid licence. */
  public static String UnlicensedVersion = "Unlicensed version - for evaluation only";

  /** Diagonal text over every chart; null for none. */
  public static String Watermark = "UNLICENSED";

  private static Properties texts;

  private MxResourceRepository() {}

  /** The text of a named resource (UTF-8), or null when there is none. */
  public static String getResourceAsString(String name)
  {
    try
    {
      InputStream in = MxResourceRepository.class.getResourceAsStream(Folder + name);
      if (in == null)
        return null;
      try
      {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
      }
      finally
      {
        in.close();
      }
    }
    catch (IOException e)
    {
      return null;
    }
  }

  /** The text of a key in texts.properties, or null when it is absent. */
  public static synchronized String getTranslatedOrNil(String key)
  {
    // Loaded once, under the class lock. If texts.properties is missing or unreadable, the table
    // stays empty: every key then gives null and the file is not read again.
    if (texts == null)
    {
      texts = new Properties();
      String s = getResourceAsString("texts.properties");
      if (s != null)
        try
        {
          texts.load(new java.io.StringReader(s));
        }
        catch (IOException e) {}
    }
    return texts.getProperty(key);
  }

  /** The logo image, fully loaded. */
  public static Image getLogo(Component c)
  {
    return getImage("logo.png", c);
  }

  /** The window icon, fully loaded. */
  public static Image getFrameIcon(Component c)
  {
    return getImage("icon.png", c);
  }

  private static Image getImage(String name, Component c)
  {
    URL url = MxResourceRepository.class.getResource(Folder + name);
    Image image = Toolkit.getDefaultToolkit().createImage(url);
    MediaTracker tracker = new MediaTracker(c);
    tracker.addImage(image, 0);
    try
    {
      // Blocks until the image has loaded or failed, so callers can use its size at once.
      tracker.waitForID(0);
    }
    catch (InterruptedException e)
    {
      // Keeps the interrupt flag set; the returned image may then still be loading.
      Thread.currentThread().interrupt();
    }
    return image;
  }

  /** The build number, from the resource "build". */
  public static String getBuild()
  {
    String s = getResourceAsString("build");
    // Trimmed because a resource file may end in a line break. Gives an empty string when there is
    // no build resource.
    return s == null ? "" : s.trim();
  }

  /**
   * Writes the tag library descriptor wc3d50.tld into folder (a web application's WEB-INF) and
   * the chart tag file it names into folder/tags.
   */
  public static void writeTaglib(String folder) throws IOException
  {
    write(new File(folder, "wc3d50.tld"), "wc3d50.tld");
    // The tags folder has to exist before chart.tag can be written into it.
    new File(folder, "tags").mkdirs();
    write(new File(folder, "tags/chart.tag"), "chart.tag");
  }

  private static void write(File file, String resource) throws IOException
  {
    // Files.write with no options creates the file or overwrites an existing one.
    Files.write(file.toPath(), getResourceAsString(resource).getBytes(StandardCharsets.UTF_8));
  }
}
