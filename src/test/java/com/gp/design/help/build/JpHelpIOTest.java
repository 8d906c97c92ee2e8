package com.gp.design.help.build;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gp.design.help.gui.DxTreeNode;
import com.gp.design.help.url.JpHelpURLFactory;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** The help model built from the help resource folder, and its help:, style: and class: pages. */
public class JpHelpIOTest {
  static JpHelpModel model;

  @BeforeClass
  public static void build() {
    model = JpHelpIO.buildHelp("../help");
    JpHelpURLFactory.register(model);
  }

  static String page(String url) throws Exception {
    try (InputStream in = new URL(url).openStream()) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  static void tree(DxTreeNode node, String indent, List<String> out) {
    for (DxTreeNode n = node.son; n != null; n = n.bro) {
      out.add(indent + n.title + ":" + n.url);
      tree(n, indent + " ", out);
    }
  }

  @Test
  public void contentsFollowHelpToc() {
    List<String> lines = new ArrayList<>();
    tree(model.getRoot(), "", lines);
    assertEquals("[Welcome:main.html, Samples:null,  Swing samples:swing.html,  SWT samples:swt.html, "
        + "Reference:null,  Style reference:styles.html,  Registered styles:_style.html]", lines.toString());
  }

  @Test
  public void searchFindsKeyword() {
    assertTrue(model.getKeywords("swi").contains("Swing"));
    assertEquals("swing.html", ((JpHelpTopic) model.getTopics(new String[] {"Swing"}).iterator().next()).location);
    assertEquals("swt.html", model.getTopic("SWT samples").location);
  }

  @Test
  public void pagesLinkEverySample() throws Exception {
    String swing = page("help:swing.html"), swt = page("help:swt.html");
    for (String s : new String[] {"FirstChartSample", "FireEventSample", "UpdateModelSample", "UpdateStyleSample", "SaveBytesSample", "FirstDesignerSample"}) {
      Class<?> c = Class.forName("com.gp.design.help.sample.swing." + s);
      c.getMethod("open", String.class);
      assertTrue(s, swing.contains("class://exec/" + c.getName() + "?"));
    }
    for (String s : new String[] {"FirstChartSample", "FireEventSample", "UpdateModelSample", "UpdateStyleSample"})
      assertTrue(s, swt.contains("class://exec/com.gp.design.help.sample.swt." + s + "?"));
    assertTrue(page("help:main.html").contains("<title>Welcome</title>"));
  }

  @Test
  public void styleAndClassPages() throws Exception {
    String style = page("style:com.gp.api.styles.chart.MxFrameChartStyle");
    assertTrue(style, style.contains("MxFrameChartStyle") && style.contains("legend"));
    assertTrue(page("style:com.gp.api.styles.MxStandardConstants$Placement").contains("LEFT"));
    String cls = page("class:com.gp.api.swing.MxComponent");
    assertTrue(cls, cls.contains("getBytes"));
    assertTrue(page("help:_style.html").contains("style:com.gp.api.styles.chart.MxPieChartStyle"));
  }
}
