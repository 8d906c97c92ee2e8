/*
 * Runs the program's command-line entries in a temporary folder that is created fresh for each
 * test and deleted afterwards. makeconfig and the properties file are checked in this JVM through
 * a write-and-read round trip, while -setup and -config run in child JVMs through WindowDriver,
 * and await reads their output file until a marker appears, the child ends or a minute passes. The
 * setup test packs the compiled classes into a jar, lets -setup deploy from it, then compiles and
 * runs a small program against the deployed applet jar alone.
 */
package com.gp.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gp.api.jsp.MxServerProperties;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.tools.ToolProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** -makeconfig and the server configuration file, -setup and -config, each run as a start of its own. */
public class MainTest {
  File dir;

  @Before
  public void setUp() throws Exception {
    dir = Files.createTempDirectory("main").toFile();
  }

  @After
  public void tearDown() throws Exception {
    try (Stream<Path> files = Files.walk(dir.toPath())) {
      // Reverse order puts each file before its folder, so every folder is already empty when it
      // is deleted.
      files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
    }
  }

  @Test
  public void makeconfigWritesWhatReadReturns() {
    Main.makeconfig(dir.getPath());
    File[] files = dir.listFiles();
    // makeconfig writes exactly one file into the folder, whatever its name.
    assertEquals(1, files.length);
    MxServerProperties p = MxServerProperties.read(files[0].getPath());
    // The defaults are port 8802, a positive collection interval and the memory cache.
    assertEquals(8802, p.PORT);
    assertTrue(p.gcInterval > 0);
    assertEquals(MxServerProperties.Cache.MEMORY, p.cache);

    // Each changed field has to come back from a fresh read, so writeTo and read must cover the
    // same fields.
    p.PORT = 9000;
    p.cacheSize = 5;
    p.gcInterval = 7000;
    p.useBuiltinXmlParser = false;
    p.xmlParser = "a.Parser";
    p.license = "key";
    p.folders.define("Fonts", "/fonts");
    p.writeTo(files[0].getPath());
    MxServerProperties q = MxServerProperties.read(files[0].getPath());
    assertEquals(9000, q.PORT);
    assertEquals(5, q.cacheSize);
    assertEquals(7000, q.gcInterval);
    assertFalse(q.useBuiltinXmlParser);
    assertEquals("a.Parser", q.xmlParser);
    assertEquals("key", q.license);
    assertEquals("/fonts", q.folders.Fonts);
  }

  /**
   * -setup run from a jar of the program's classes in a folder of its own: the config, the
   * taglib, the runtime jar without designer and server, and an applet jar without the server
   * side either, that draws a chart by itself.
   */
  @Test
  public void setupDeploysConfigTaglibRuntimeAndApplet() throws Exception {
    // The folder or jar that the compiled main classes were loaded from.
    Path classes = Path.of(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI());
    try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(new File(dir, "designer.jar")));
        Stream<Path> files = Files.walk(classes)) {
      // skip(1) drops the root itself; folders get names ending in a slash, and separators become
      // forward slashes, as zip entry names use.
      for (Path f : (Iterable<Path>) files.skip(1)::iterator) {
        zos.putNextEntry(new ZipEntry(classes.relativize(f).toString().replace(File.separatorChar, '/') + (Files.isDirectory(f) ? "/" : "")));
        if (!Files.isDirectory(f))
          Files.copy(f, zos);
        zos.closeEntry();
      }
    }
    Process p = WindowDriver.start(dir, "-cp", "designer.jar", "com.gp.design.Main", "-setup");
    // await returns the child's output, which is shown only when the assertion fails, and it stops
    // waiting early once the output contains "deployed runtime".
    assertTrue(WindowDriver.await(dir, p, "deployed runtime"), p.waitFor(60, TimeUnit.SECONDS) && p.exitValue() == 0);

    assertEquals(8802, MxServerProperties.read(dir + "/WEB-INF/lib/webcharts3D.xml").PORT);
    assertTrue(new String(Files.readAllBytes(Path.of(dir + "/WEB-INF/wc3d50.tld"))).contains("<taglib"));
    assertTrue(new File(dir, "WEB-INF/tags/chart.tag").isFile());
    List<String> runtime = names(new File(dir, "WEB-INF/lib/wcruntime.jar")), applet = names(new File(dir, "wcapplet.jar"));
    assertTrue(runtime.contains("com/gp/image/server/") && runtime.contains("com/gp/api/swing/MxComponent.class"));
    // None of these prefixes may appear in the applet jar, while the runtime jar may keep only the
    // two under com/gp/image, which is how it keeps its image server package.
    for (String out : new String[] {"com/gp/design", "com/gp/wcis3D", "META-INF", "com/gp/image/server", "com/gp/image/servlet"}) {
      assertTrue(out, applet.stream().noneMatch(n -> n.startsWith(out)));
      assertTrue(out, out.startsWith("com/gp/image") || runtime.stream().noneMatch(n -> n.startsWith(out)));
    }

    // Draw uses only chart classes, so compiling and running it against the applet jar alone shows
    // that the jar can draw by itself.
    Files.writeString(Path.of(dir + "/Draw.java"), "public class Draw { public static void main(String[] a) throws Exception {\n"
        + "  com.gp.api.swing.MxComponent c = new com.gp.api.swing.MxComponent();\n"
        + "  c.setStyle(new com.gp.api.styles.chart.MxFrameChartStyle());\n"
        + "  c.setModel(new com.gp.api.model.MxSampleChartModel(2, 5));\n"
        + "  c.setBounds(0, 0, 300, 200);\n"
        + "  java.nio.file.Files.write(java.nio.file.Path.of(a[0]), c.getBytes(\"PNG\"));\n} }\n");
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", dir + "/wcapplet.jar", dir + "/Draw.java"));
    // Run headless, so the applet jar has to render without a display; the current folder on the
    // class path is where Draw.class is found.
    p = WindowDriver.start(dir, "-Djava.awt.headless=true", "-cp", "wcapplet.jar" + File.pathSeparator + ".", "Draw", "chart.png");
    assertTrue(WindowDriver.await(dir, p, null), p.waitFor(60, TimeUnit.SECONDS) && p.exitValue() == 0);
    BufferedImage chart = ImageIO.read(new File(dir, "chart.png"));
    assertEquals(300, chart.getWidth());
    Set<Integer> colours = new HashSet<>();
    for (int x = 0; x < 300; x++)
      colours.add(chart.getRGB(x, 100));
    // More than three colours along the middle row means a chart was drawn rather than a blank
    // image.
    assertTrue(colours.toString(), colours.size() > 3);
  }

  /** -config on a folder without a config: Yes creates it, the dialog edits it and Ok writes it. */
  @Test
  public void configEditsTheFileInADialog() throws Exception {
    // The child runs WindowDriver, which starts Main with -config and presses the buttons named on
    // its input; English is set so that the button texts match.
    Process p = WindowDriver.start(dir, "-Duser.language=en", "-cp", WindowDriver.CP, "com.gp.design.WindowDriver", "com.gp.design.Main", "-config", dir.getPath());
    try (Writer in = new OutputStreamWriter(p.getOutputStream())) {
      // Yes answers the question about creating the file, "Throw exception" presses that option's
      // button and Ok writes the file; closing the writer ends the input.
      in.write("Yes\nThrow exception\nOk\n");
    }
    assertTrue(WindowDriver.await(dir, p, null), p.waitFor(60, TimeUnit.SECONDS) && p.exitValue() == 0);
    MxServerProperties q = MxServerProperties.read(dir + "/webcharts3D.xml");
    // The option set through the dialog is saved, while the port keeps its default.
    assertTrue(q.throwException);
    assertEquals(8802, q.PORT);
  }

  /**
   * Names of every entry in the jar, in the order the zip file lists them.
   */
  static List<String> names(File jar) throws Exception {
    List<String> names = new ArrayList<>();
    try (ZipFile z = new ZipFile(jar)) {
      z.stream().forEach(e -> names.add(e.getName()));
    }
    return names;
  }
}
