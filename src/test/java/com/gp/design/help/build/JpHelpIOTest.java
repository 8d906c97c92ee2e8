/*
 * Builds one help model from the "../help" resource folder and checks it from several sides: the
 * order of its contents tree, writing it to a folder and reading it back, its index and search,
 * and the pages its URLs serve. The model is built once before any test and registered with the
 * URL factory, and the tests that open help:, style: and class: URLs rely on that having run
 * first. page() reads such a URL as UTF-8 text and tree() flattens the contents tree into
 * comparable strings. The Swing tests drive the tree and the search panel by sending key events
 * through the keyboard focus manager and by calling the panel's handlers directly.
 */
package com.gp.design.help.build;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gp.design.help.build.xml.JpXmlPage;
import com.gp.design.help.gui.DxSearchModel;
import com.gp.design.help.gui.DxSearchPanel;
import com.gp.design.help.gui.DxTreeComponent;
import com.gp.design.help.gui.DxTreeNode;
import com.gp.design.help.url.JpHelpURLFactory;

import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The help model built from the help resource folder, and its help:, style: and class: pages. */
public class JpHelpIOTest {
  /**
   * Shared by every test in the class, and assigned only by build before any of them runs.
   */
  static JpHelpModel model;
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @BeforeClass
  public static void build() {
    model = JpHelpIO.buildHelp("../help");
    JpHelpURLFactory.register(model);
  }

  /**
   * Reads the whole stream and decodes it as UTF-8, and try-with-resources closes the stream even
   * when the read fails.
   */
  static String page(String url) throws Exception {
    try (InputStream in = new URL(url).openStream()) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  /**
   * Walks depth first, where son is a node's first child and bro its next sibling, so a parent's
   * line comes before its children's. Each nested level adds one space of indent, so Swing samples
   * under Samples gives " Swing samples:swing.html".
   */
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
    // A heading without a page prints its url as "null", and each child's one-space indent follows
    // the list's ", " separator, which is why the expected string shows two spaces.
    assertEquals("[Welcome:main.html, Samples:null,  Swing samples:swing.html,  SWT samples:swt.html, "
        + "Reference:null,  Style reference:styles.html,  Registered styles:_style.html]", lines.toString());
  }

  /** Up in the contents tree goes to the row shown just above, however deep it is. */
  @Test
  public void contentsUpGoesToTheRowAbove() throws Exception {
    DxTreeNode root = new DxTreeNode();
    // One "title:url" entry per line, with the count of leading tabs giving the depth: B is under
    // A, C is under B, and D is back at the top.
    root.read(new ByteArrayInputStream("A:a.html\n\tB:b.html\n\t\tC:c.html\nD:d.html\n".getBytes()));
    DxTreeComponent tree = new DxTreeComponent();
    tree.setModel(root);
    List<String> sent = new ArrayList<>();
    tree.listener = e -> sent.add(e.getActionCommand());
    // down to A, open it, down to B, open it, down to C and D, then up and Enter
    for (int key : new int[] {KeyEvent.VK_DOWN, KeyEvent.VK_RIGHT, KeyEvent.VK_DOWN, KeyEvent.VK_RIGHT,
        KeyEvent.VK_DOWN, KeyEvent.VK_DOWN, KeyEvent.VK_UP, KeyEvent.VK_ENTER})
      KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(tree,
          new KeyEvent(tree, KeyEvent.KEY_PRESSED, 0, 0, key, KeyEvent.CHAR_UNDEFINED));
    // Moving and opening rows send nothing, so the only command is C's url, sent by the Enter
    // after Up comes back from D.
    assertEquals("[c.html]", sent.toString());
  }

  /** The help written to a folder keeps its image byte for byte, reads back with its topics and copies on. */
  @Test
  public void helpWrittenToAFolder() throws Exception {
    File dir = tmp.newFolder("help");
    JpHelpIO.writeTo(dir.getPath(), model);
    // The image is compared byte for byte with the resource, so the writer must copy binary files
    // without decoding them as text.
    try (InputStream in = JpHelpIO.class.getResourceAsStream("../help/line.gif")) {
      assertArrayEquals(in.readAllBytes(), Files.readAllBytes(new File(dir, "line.gif").toPath()));
    }
    // The folder is read back as a file help, not from resources, so this checks what writeTo
    // produced.
    JpHelpModel back = JpHelpIO.buildFile(dir.getPath());
    assertEquals("swing.html", back.getTopic("Swing samples").location);
    // The expected order, SWT before Swing, matches plain String order, where upper-case W sorts
    // before lower-case w.
    assertEquals("[SWT samples, Swing samples]", back.getTopics(new String[] {"Sample"}).toString());
    File copy = tmp.newFolder("copy");
    // The topics of the read-back model are written again, and main.html must come out identical,
    // so a second round trip changes nothing.
    back.writeTopics(copy.getPath());
    assertArrayEquals(Files.readAllBytes(new File(dir, "main.html").toPath()),
        Files.readAllBytes(new File(copy, "main.html").toPath()));
  }

  /** An index whose keyword names 129 topics, read by the search model and as a help folder's index. */
  @Test
  public void indexKeywordOfManyTopics() throws Exception {
    File dir = tmp.newFolder("many");
    // The keyword line is "*Many:" followed by the topic indices, starting with 0.
    StringBuilder idx = new StringBuilder("*Many:0");
    // Appends ",1" up to ",128", so with the leading 0 the keyword lists 129 indices.
    for (int i = 1; i < 129; i++)
      idx.append(',').append(i);
    for (int i = 0; i < 129; i++) {
      // Each topic line is "pN.html;Page N", and the file it names is created empty so the folder
      // has a page for every topic.
      idx.append("\np").append(i).append(".html;Page ").append(i);
      new File(dir, "p" + i + ".html").createNewFile();
    }
    DxSearchModel search = new DxSearchModel(new ByteArrayInputStream(idx.toString().getBytes()));
    assertEquals(129, search.getTopics(new String[] {"Many"}).size());
    Files.writeString(new File(dir, "help.idx").toPath(), idx);
    // An empty contents file, so that only the index gives the folder its topics.
    Files.writeString(new File(dir, "help.cnt").toPath(), "");
    assertEquals(129, JpHelpIO.buildFile(dir.getPath()).getTopics(new String[] {"Many"}).size());
  }

  /**
   * Search as the help panel shows it: each typed word adds its keywords, several selected keywords
   * narrow the topics to theirs, and Display opens the one topic selected.
   */
  @Test
  public void searchTakesEachWordAndNarrowsBySeveralKeywords() throws Exception {
    DxSearchPanel search = new DxSearchPanel();
    List<String> shown = new ArrayList<>();
    search.listener = e -> shown.add(e.getActionCommand());
    search.setModel(model);
    // The text field is taken as the panel's second child, so this depends on the panel's order of
    // components.
    JTextField field = (JTextField) search.getComponent(1);
    field.setText("sw xml");
    // The field already holds both words, and this event stands for typing their last letter.
    search.keyTyped(new KeyEvent(field, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, 'l'));
    search.start();
    try {
      // Polls for up to 5 s, and each empty invokeAndWait lets the event queue deliver pending
      // list updates until the keyword list shows three entries. stop runs in finally so the
      // search is halted even if the wait fails.
      for (long end = System.currentTimeMillis() + 5000; items(search, 0).size() != 3 && System.currentTimeMillis() < end; )
        SwingUtilities.invokeAndWait(() -> {});
    } finally {
      search.stop();
    }
    // "sw" matches both SWT and Swing, and "xml" matches XML, so each word adds its own keywords.
    assertEquals("[SWT, Swing, XML]", items(search, 0).toString());
    assertEquals("[SWT samples, Style reference, Swing samples]", items(search, 1).toString());

    JList keywords = list(search, 0);
    // Selects Swing and XML, the second and third keywords.
    keywords.setSelectedIndices(new int[] {1, 2});
    KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(keywords,
        new KeyEvent(keywords, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
    assertEquals("[Style reference, Swing samples]", items(search, 1).toString());
    JList topics = list(search, 1);
    // Enter with no topic selected opens nothing
    KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(topics,
        new KeyEvent(topics, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
    assertEquals("[]", shown.toString());
    // Of the two rows selected, Display sends only the second one, Swing samples.
    topics.setSelectedIndices(new int[] {0, 1});
    // what the Display button sends
    search.actionPerformed(new ActionEvent(search.getComponent(search.getComponentCount() - 1), ActionEvent.ACTION_FIRST, "Display"));
    assertEquals("[swing.html]", shown.toString());
  }

  /** The n-th list that the search panel shows: 0 the keywords, 1 the topics. */
  static JList list(DxSearchPanel search, int n) {
    // Because of the short-circuit, n is counted down only for visible scroll panes, so hidden
    // panes and other children are skipped. The method returns null when fewer lists are shown.
    for (java.awt.Component c : search.getComponents())
      if (c instanceof JScrollPane && c.isVisible() && n-- == 0)
        return (JList) ((JScrollPane) c).getViewport().getView();
    return null;
  }

  /**
   * Copies the list model into a List so that its toString gives the "[a, b]" form the assertions
   * compare.
   */
  static List<Object> items(DxSearchPanel search, int n) {
    List<Object> items = new ArrayList<>();
    ListModel m = list(search, n).getModel();
    for (int i = 0; i < m.getSize(); i++)
      items.add(m.getElementAt(i));
    return items;
  }

  @Test
  public void pagesLinkEverySample() throws Exception {
    String swing = page("help:swing.html"), swt = page("help:swt.html");
    for (String s : new String[] {"FirstChartSample", "FireEventSample", "UpdateModelSample", "UpdateStyleSample", "SaveBytesSample", "FirstDesignerSample"}) {
      // Class.forName fails if the sample class is absent, and getMethod throws if it has no
      // open(String), so each Swing sample must exist and be startable, not just be linked.
      Class<?> c = Class.forName("com.gp.design.help.sample.swing." + s);
      c.getMethod("open", String.class);
      assertTrue(s, swing.contains("class://exec/" + c.getName() + "?"));
    }
    // The SWT samples are checked only by their link text and are never loaded.
    for (String s : new String[] {"FirstChartSample", "FireEventSample", "UpdateModelSample", "UpdateStyleSample"})
      assertTrue(s, swt.contains("class://exec/com.gp.design.help.sample.swt." + s + "?"));
    assertTrue(page("help:main.html").contains("<title>Welcome</title>"));
  }

  /** A page's title meta names the page and its HTML title; its description meta is the description. */
  @Test
  public void pageTitleAndDescription() {
    JpXmlPage page = new JpXmlPage(new StringReader("<div><meta name=\"description\" content=\"How to start\"/>"
        + "<meta name=\"pagetitle\" content=\"Welcome\"/><p>Hello</p></div>"), "welcome.html");
    assertEquals("Welcome", page.title);
    assertEquals("How to start", page.description);
    assertTrue(page.text, page.text.contains("<title>Welcome</title>"));
  }

  /** Escaped brackets and quotes of a page's text and attributes stay text in its HTML. */
  @Test
  public void pageTextAndAttributesStayText() {
    JpXmlPage page = new JpXmlPage(new StringReader("<p title=\"say &quot;hi&quot;\">if a &lt;b&gt; c</p>"), "p.html");
    // The escaped &gt; comes out as a plain ">", while &lt; and the attribute's &quot; stay
    // escaped, so neither becomes markup.
    assertTrue(page.text, page.text.contains("<p title=\"say &quot;hi&quot;\">if a &lt;b> c</p>"));
  }

  @Test
  public void styleAndClassPages() throws Exception {
    // style: takes a full class name, and a nested class is written with "$", as the next two
    // pages show.
    String style = page("style:com.gp.api.styles.chart.MxFrameChartStyle");
    assertTrue(style, style.contains("MxFrameChartStyle") && style.contains("legend"));
    assertTrue(page("style:com.gp.api.styles.MxStandardConstants$Placement").contains("LEFT"));
    // The CData page must show a table cell for a public String member.
    assertTrue(page("style:com.gp.api.styles.primitives.MxText$CData").contains("<TD>public String&nbsp;</TD>"));
    String cls = page("class:com.gp.api.swing.MxComponent");
    assertTrue(cls, cls.contains("getBytes"));
    // The registered styles page must link to a style: URL of a chart style.
    assertTrue(page("help:_style.html").contains("style:com.gp.api.styles.chart.MxPieChartStyle"));
  }
}
