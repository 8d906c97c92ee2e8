/*
 * Writes Java code for a changed frame chart style, compiles it, runs it and checks that it
 * rebuilds the same style. The default style is passed to the writer alongside the changed one,
 * and the unchanged vertical-grid setting must not appear in the code. The code is wrapped into a
 * class Gen, compiled with the system compiler on the test classpath into a temporary folder, and
 * then loaded. Its build method's result must write the same XML as the original style.
 */
package com.gp.xml.util;

import static org.junit.Assert.*;

import com.gp.api.styles.MxElementStyle;
import com.gp.api.styles.MxWidgetStyle;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.xml.XmlStyleTest;

import java.io.File;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The Java view of the Xml Style tab: the code it writes compiles and rebuilds the style. */
public class CodeDocumentWriterTest
{
  @Rule public TemporaryFolder tmp=new TemporaryFolder();

  @Test
  public void generatedCodeRebuildsTheStyle() throws Exception
  {
    MxFrameChartStyle s=XmlStyleTest.changedStyle();
    s.elements.shape=MxElementStyle.Shape.STOCKHILOCLOSE;
    StringWriter w=new StringWriter();
    CodeDocumentWriter.write(w, s, new MxFrameChartStyle());
    String code=w.toString();
    assertTrue(code, code.contains("style.elements.shape = MxElementStyle.Shape.STOCKHILOCLOSE;"));
    assertFalse(code, code.contains("isVGridVisible"));
    // Text before the first blank line goes ahead of the class declaration, and the rest becomes
    // the body of build, which returns a variable named style.
    int body=code.indexOf("\n\n");
    File src=new File(tmp.getRoot(), "Gen.java");
    Files.write(src.toPath(), (code.substring(0, body)+"\npublic class Gen { public static Object build() {\n"
                               +code.substring(body)+"return style; } }").getBytes("UTF-8"));
    // A result of 0 means the compile succeeded; the test's classpath lets the style classes
    // resolve.
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-nowarn", "-cp",
                 System.getProperty("java.class.path"), "-d", tmp.getRoot().getPath(), src.getPath()));
    // With the test's loader as parent, Gen sees the same MxWidgetStyle class, so the cast on the
    // next line works.
    URLClassLoader loader=new URLClassLoader(new URL[]{tmp.getRoot().toURI().toURL()}, getClass().getClassLoader());
    MxWidgetStyle built=(MxWidgetStyle)loader.loadClass("Gen").getMethod("build").invoke(null);
    assertEquals(s.toXML(null, true), built.toXML(null, true));
  }
}
