package com.gp.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gp.api.jsp.MxServerProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** -makeconfig, the server configuration file, -makejar and the applet jar. */
public class MainTest {
  File dir;

  @Before
  public void setUp() throws Exception {
    dir = Files.createTempDirectory("main").toFile();
  }

  @After
  public void tearDown() {
    for (File f : dir.listFiles())
      f.delete();
    dir.delete();
  }

  @Test
  public void makeconfigWritesWhatReadReturns() {
    Main.makeconfig(dir.getPath());
    File[] files = dir.listFiles();
    assertEquals(1, files.length);
    MxServerProperties p = MxServerProperties.read(files[0].getPath());
    assertEquals(8802, p.PORT);
    assertTrue(p.gcInterval > 0);
    assertEquals(MxServerProperties.Cache.MEMORY, p.cache);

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
    assertEquals(0, q.getLicense().status);
  }

  /** Main loaded from a jar, as when it runs from the designer jar */
  @Test
  public void makejarLeavesOutDesignerAndServer() throws Exception {
    File jar = new File(dir, "designer.jar");
    try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(jar))) {
      for (String name : new String[] {"META-INF/", "META-INF/MANIFEST.MF", "com/", "com/gp/", "com/gp/design/", "com/gp/design/Main.class",
          "com/gp/wcis3D/", "com/gp/wcis3D/X.class", "com/gp/image/", "com/gp/image/Y.class", "com/gp/image/server/", "com/gp/image/server/S.class", "com/gp/api/", "com/gp/api/Z.class"}) {
        zos.putNextEntry(new ZipEntry(name));
        if (name.equals("com/gp/design/Main.class"))
          try (InputStream in = Main.class.getResourceAsStream("Main.class")) {
            in.transferTo(zos);
          }
        else if (!name.endsWith("/"))
          zos.write(1);
        zos.closeEntry();
      }
    }
    List<URL> urls = new ArrayList<>();
    urls.add(jar.toURI().toURL());
    for (String p : System.getProperty("java.class.path").split(File.pathSeparator))
      urls.add(new File(p).toURI().toURL());
    try (URLClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader())) {
      Class<?> main = loader.loadClass("com.gp.design.Main");
      assertTrue(main.getProtectionDomain().getCodeSource().getLocation().getPath().endsWith("designer.jar"));
      File server = new File(dir, "runtime.jar"), applet = new File(dir, "applet.jar");
      main.getMethod("deployForServer", String.class).invoke(null, server.getPath());
      main.getMethod("deployForApplet", String.class).invoke(null, applet.getPath());
      assertEquals("[com/, com/gp/, com/gp/image/, com/gp/image/Y.class, com/gp/image/server/, com/gp/image/server/S.class, com/gp/api/, com/gp/api/Z.class]", names(server).toString());
      assertEquals("[com/, com/gp/, com/gp/image/, com/gp/image/Y.class, com/gp/api/, com/gp/api/Z.class]", names(applet).toString());
    }
  }

  static List<String> names(File jar) throws Exception {
    List<String> names = new ArrayList<>();
    try (ZipFile z = new ZipFile(jar)) {
      z.stream().forEach(e -> names.add(e.getName()));
    }
    return names;
  }
}
