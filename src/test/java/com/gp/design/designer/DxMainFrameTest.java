/*
 * Drives the designer end to end. Each JUnit test calls run with a job name, which builds a
 * temporary folder holding two gallery charts and a small jar with Main, starts a second JVM
 * there, and waits for it to exit with status 0. In that JVM, main starts the designer, answers
 * the licence notice, picks the first chart and then calls the static method named by the job by
 * reflection. The helpers poll windows from the test thread and do Swing work through
 * invokeAndWait. They open modal dialogs through invokeLater, so the test thread stays free to
 * answer them.
 */
package com.gp.design.designer;

import static org.junit.Assert.*;

import com.gp.MxResourceRepository;
import com.gp.api.jsp.MxServerProperties;
import com.gp.api.model.MxSampleChartModel;
import com.gp.api.styles.chart.MxPieChartStyle;
import com.gp.client.swing.MxFileFilter;
import com.gp.design.Main;
import com.gp.design.WindowDriver;
import com.gp.design.designer.chartpanel.DxChartGalleryPanel;
import com.gp.design.designer.dialogs.DxAboutDialog;
import com.gp.design.designer.options.server.DxServerDeploymentPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The designer as Main starts it, each test in a second JVM whose working folder is a temporary one
 * holding a gallery of two charts (a column chart, a pie chart), so that no design.xml is left
 * behind and the designer's exit handlers stay out of the test JVM. Main runs from a jar (Main alone
 * in a jar ahead of the classes), as from designer.jar. At every start the invalid licence message
 * and then the Chart Gallery show; the first chart is chosen. Needs a display (xvfb-run).
 */
public class DxMainFrameTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  private void run(String job) throws Exception {
    // The charts are copied as a.wcp and b.wcp; fileNew expects gallery cell 1 to be b.wcp, the
    // pie chart.
    File gallery = tmp.newFolder("gallery");
    Files.copy(new File("gallery/02 Column/01.wcp").toPath(), new File(gallery, "a.wcp").toPath());
    Files.copy(new File("gallery/12 Pie/01.wcp").toPath(), new File(gallery, "b.wcp").toPath());
    File jar = new File(tmp.getRoot(), "designer.jar");
    try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(jar))) {
      // Directory entries are written too, because options expects exactly com/, com/gp/ and the
      // repository class in the runtime jar deployed from this one, with Main left out.
      for (String name : new String[] {"com/", "com/gp/", "com/gp/design/", "com/gp/design/Main.class", "com/gp/MxResourceRepository.class"}) {
        zos.putNextEntry(new ZipEntry(name));
        // Directory entries have no body to copy.
        if (!name.endsWith("/"))
          try (InputStream in = Main.class.getResourceAsStream("/" + name)) {
            in.transferTo(zos);
          }
      }
    }
    // The jar comes first on the class path, so Main and the repository class load from it. The
    // child runs this class's main with the job as its only argument, and relative paths such as
    // gallery/b.wcp and chart.svg resolve against the temporary root.
    Process p = WindowDriver.start(tmp.getRoot(), "-cp", jar + File.pathSeparator + WindowDriver.CP, DxMainFrameTest.class.getName(), job);
    boolean ended = p.waitFor(90, TimeUnit.SECONDS);
    // A child still running after 90 seconds is killed and reaped; the assertion below then fails
    // because ended is false.
    if (!ended)
      p.destroyForcibly().waitFor();
    // The message is built by WindowDriver.await before the condition is checked; the test passes
    // only if the child ended in time with status 0.
    assertTrue(WindowDriver.await(tmp.getRoot(), p, null), ended && p.exitValue() == 0);
  }

  /**
   * The main window with its menus and six tabs; the invalid licence disables the Xml Style,
   * Xml Model, Code View and Console tabs and Save, Save As, Export.
   */
  @Test
  public void startBuildsTheWindowBehindTheLicence() throws Exception {
    run("start");
  }

  /**
   * Runs in the child once a chart is chosen. The frame must be showing with the action source's
   * menu bar, three menus and expert mode off.
   */
  static void start(DxMainPanel main) throws Exception {
    assertTrue(DxMainFrame.frame.isShowing());
    assertSame(DxMainFrame.actions.getMenuBar(), DxMainFrame.frame.getJMenuBar());
    List<String> menus = new ArrayList<>();
    for (int i = 0; i < DxMainFrame.frame.getJMenuBar().getMenuCount(); i++)
      menus.add(DxMainFrame.frame.getJMenuBar().getMenu(i).getText());
    assertEquals("[File, Options, Help]", menus.toString());
    assertTrue(item("expertModeOff").isSelected());

    DxTabView tabs = find(main, DxTabView.class, null);
    DxPaneInterface[] panes = {main.designPanel, main.xmlStylePanel, main.xmlModelPanel, main.codePanel, main.console, main.helpPanel};
    List<String> labels = new ArrayList<>(), open = new ArrayList<>();
    // Tab reads and selections run on the event thread; labels and open are read only after
    // invokeAndWait returns.
    edt(() -> {
      for (DxPaneInterface pane : panes) {
        labels.add(String.valueOf(tabs.getItem(main.indexOf(pane))));
        // Selecting tab 0 first makes each pane a fresh change of selection. A pane counts as open
        // only if the tab view moved to it and the pane is visible.
        main.setSelectedIndex(0);
        main.setSelectedIndex(main.indexOf(pane));
        if (tabs.getSelectedIndex() == main.indexOf(pane) && ((Component) pane).isVisible())
          open.add(pane.getTitle());
      }
    });
    assertEquals(6, tabs.getItemCount());
    assertEquals("[Design, Xml Style, Xml Model, Code View, Console, Help]", labels.toString());
    assertEquals("[Design, Help]", open.toString());
    for (String name : new String[] {"save", "saveAs", "export"})
      assertFalse(name, item(name).isEnabled());
    assertTrue(item("new").isEnabled() && item("load").isEnabled());
  }

  /** File > New: the Chart Gallery returns the chosen chart and the designer draws it. */
  @Test
  public void fileNewDrawsTheChosenChart() throws Exception {
    run("fileNew");
  }

  static void fileNew(DxMainPanel main) throws Exception {
    // The click runs through later because New opens modal dialogs: first a save question,
    // answered No, then the Chart Gallery.
    FutureTask<Object> task = later(() -> item("new").doClick(0));
    assertEquals("Do you want to save this chart?", answer("Confirm", JOptionPane.NO_OPTION));
    pick(1);
    task.get(30, TimeUnit.SECONDS);
    assertTrue(main.getStyle() instanceof MxPieChartStyle);
    // The style is compared with a fresh read of the same file, as XML.
    assertEquals(DxProject.read("gallery/b.wcp").style.toXML(), main.getStyle().toXML());
    // The target's PNG is sampled every 5 pixels each way; more than five distinct colours shows a
    // chart was drawn rather than a blank area.
    BufferedImage img = ImageIO.read(new ByteArrayInputStream(main.designPanel.getTarget().getBytes("PNG")));
    HashSet<Integer> colours = new HashSet<>();
    for (int x = 0; x < img.getWidth(); x += 5)
      for (int y = 0; y < img.getHeight(); y += 5)
        colours.add(img.getRGB(x, y));
    assertTrue(colours.size() > 5);
  }

  /** File > Export writes the chart in the format of the chosen filter. */
  @Test
  public void exportWritesTheChosenFormat() throws Exception {
    run("export");
  }

  static void export(DxMainPanel main) throws Exception {
    // Status 3 is set before setEnabled is rerun, so that Export becomes enabled; the child JVM
    // ends after the job, so the status is not reset.
    DxMainFrame.options.licenseKey.status = 3;
    edt(DxMainFrame::setEnabled);
    FutureTask<Object> task = later(() -> item("export").doClick(0));
    // The chooser is taken from the showing dialog that contains one.
    JFileChooser chooser = find(await(JFileChooser.class), JFileChooser.class, null);
    edt(() -> {
      // The chosen name has no extension, yet the check reads chart.svg, so the export must add
      // the SVG filter's extension.
      for (FileFilter f : chooser.getChoosableFileFilters())
        if (f instanceof MxFileFilter && ((MxFileFilter) f).getExtension().equals("SVG"))
          chooser.setFileFilter(f);
      chooser.setSelectedFile(new File("chart").getAbsoluteFile());
      chooser.approveSelection();
    });
    task.get(30, TimeUnit.SECONDS);
    String svg = read(new File("chart.svg"));
    assertTrue(svg, svg.contains("<svg"));
  }

  /**
   * The Console tab's button starts the image server, which answers a request with an image, and
   * stops it.
   */
  @Test
  public void consoleStartsAndStopsTheImageServer() throws Exception {
    run("console");
  }

  static void console(DxMainPanel main) throws Exception {
    DxMainFrame.options.licenseKey.status = 3;
    // Port 0 makes the system pick a free port; the socket is closed at once so that the image
    // server can bind to it.
    try (ServerSocket s = new ServerSocket(0)) {
      DxMainFrame.options.embeddedServerPort = s.getLocalPort();
    }
    int port = DxMainFrame.options.embeddedServerPort;
    AbstractButton button = find(main.console, AbstractButton.class, "Start server");
    // Enabling, selecting the Console tab and clicking all happen in one event-thread task.
    edt(() -> {
      DxMainFrame.setEnabled();
      main.setSelectedIndex(main.indexOf(main.console));
      assertTrue(main.console.isVisible());
      button.doClick(0);
    });
    // The button's text turning to Stop marks that the server is up.
    until(() -> "Stop".equals(button.getText()), "server started");
    // The style and model are posted as URL-encoded XML with a request for a PNG of 320 by 240;
    // the reply must be 200, image/png and exactly that size.
    String body = "style=" + URLEncoder.encode(new MxPieChartStyle().toXML(), "UTF-8") + "&model="
        + URLEncoder.encode(new MxSampleChartModel(2, 4).toXML(), "UTF-8") + "&type=PNG&width=320&height=240";
    HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port + "/").openConnection();
    c.setDoOutput(true);
    try (OutputStream out = c.getOutputStream()) {
      out.write(body.getBytes("UTF-8"));
    }
    assertEquals(200, c.getResponseCode());
    assertEquals("image/png", c.getContentType());
    BufferedImage img = ImageIO.read(c.getInputStream());
    assertEquals(320, img.getWidth());
    assertEquals(240, img.getHeight());
    JTextArea log = find(main.console, JTextArea.class, null);
    // The console's text area must show the server's log line that names the port.
    until(() -> log.getText().contains("on port " + port), "the server's log in the console");

    // A second click stops the server; the button must read Start at once, and a new connection to
    // the port must be refused.
    edt(() -> button.doClick(0));
    assertEquals("Start", button.getText());
    try {
      new Socket("localhost", port).close();
      fail("the server still listens");
    } catch (ConnectException expected) {
    }
  }

  /** Help > About shows the edition and licence lines; a click closes it. */
  @Test
  public void aboutShowsEditionAndLicence() throws Exception {
    run("about");
  }

  static void about(DxMainPanel main) throws Exception {
    FutureTask<Object> task = later(() -> item("about").doClick(0));
    // The dialog is found because it holds a DxAboutDialog component, whose direct children are
    // read.
    JDialog d = await(DxAboutDialog.class);
    List<String> texts = new ArrayList<>();
    for (Component c : find(d, DxAboutDialog.class, null).getComponents()) {
      // Every child must have a public getText; setAccessible lets the call go through even when
      // the child's class itself is not public.
      Method text = c.getClass().getMethod("getText");
      text.setAccessible(true);
      texts.add(String.valueOf(text.invoke(c)));
    }
    assertTrue(texts.toString(), texts.contains("Unlicensed Edition v5.0"));
    assertTrue(texts.toString(), texts.contains("License:"));
    assertTrue(texts.toString(), texts.contains(DxMainFrame.options.licenseKey.toString()));
    // A mouse press inside the dialog closes it; the task finishes once the modal call returns,
    // and the dialog must then be disposed.
    edt(() -> d.dispatchEvent(new MouseEvent(d, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false)));
    task.get(30, TimeUnit.SECONDS);
    assertFalse(d.isDisplayable());
  }

  /**
   * Options, Server tab: the deploy buttons write the jar (the running one less the designer), the
   * server configuration, the taglib and the image page.
   */
  @Test
  public void optionsServerTabDeploysItsFiles() throws Exception {
    run("options");
  }

  static void options(DxMainPanel main) throws Exception {
    // The option paths all lie under the working folder: the jar goes to web/WEB-INF/lib, the
    // taglib to web/WEB-INF and the image page to web.
    File web = new File("web").getAbsoluteFile(), lib = new File(web, "WEB-INF/lib");
    DxMainFrame.options.server.webServerRoot = web.getPath();
    DxMainFrame.options.server.jarLocation = lib.getPath();
    DxMainFrame.options.server.tagLocation = lib.getParent();
    DxMainFrame.options.server.getImageURL = "/getimage.jsp";
    FutureTask<Object> task = later(() -> item("options").doClick(0));
    JDialog d = await("Options");
    JTabbedPane tabs = find(d, JTabbedPane.class, null);
    edt(() -> tabs.setSelectedIndex(tabs.indexOfTab("Server")));
    DxServerDeploymentPanel server = (DxServerDeploymentPanel) tabs.getSelectedComponent();
    // click answers Yes to any question each deploy button asks and waits for the button's work to
    // finish.
    for (String name : new String[] {"Deploy Jar", "Deploy Configuration", "Deploy taglib", "Deploy"})
      click(find(server, AbstractButton.class, name));

    List<String> names = new ArrayList<>();
    // The runtime jar must hold the entries of the jar this JVM runs from, with Main left out.
    try (ZipFile jar = new ZipFile(new File(lib, "wcruntime.jar"))) {
      jar.stream().forEach(e -> names.add(e.getName()));
    }
    assertEquals("[com/, com/gp/, com/gp/MxResourceRepository.class]", names.toString());
    // The deployed server configuration must read back with port 8802.
    assertEquals(8802, MxServerProperties.read(new File(lib, "webcharts3D.xml").getPath()).PORT);
    assertNotNull(find(server, AbstractButton.class, "Edit Configuration"));
    assertEquals(MxResourceRepository.getResourceAsString("wc3d50.tld"), read(new File(lib.getParentFile(), "wc3d50.tld")));
    assertTrue(new File(lib.getParentFile(), "tags/chart.tag").exists());
    assertEquals(MxResourceRepository.getResourceAsString("getimage.jsp"), read(new File(web, "getimage.jsp")));
    edt(() -> find(d, AbstractButton.class, "Cancel").doClick(0));
    task.get(30, TimeUnit.SECONDS);
  }

  /**
   * Entry point of the child JVM. The Attention notice must hold the license_invalid resource
   * text. After the first chart is picked, the job starts only once the project has a style.
   * Success exits with 0. Any throwable exits with 1 after printing its stack trace, unwrapped
   * first if it came from the reflective call.
   */
  public static void main(String[] args) {
    try {
      Main.main(new String[0]);
      assertEquals(MxResourceRepository.getResourceAsString("license_invalid"), answer("Attention", JOptionPane.OK_OPTION));
      pick(0);
      DxMainPanel main = DxMainFrame.anInst;
      until(() -> main.project.style != null, "the chosen chart");
      DxMainFrameTest.class.getDeclaredMethod(args[0], DxMainPanel.class).invoke(null, main);
      System.exit(0);
    } catch (Throwable t) {
      (t instanceof InvocationTargetException ? t.getCause() : t).printStackTrace();
      System.exit(1);
    }
  }

  // ---- helpers of the second JVM ----

  static void until(BooleanSupplier ok, String what) throws InterruptedException {
    // Polls every 50 ms, and after 30 seconds throws an AssertionError that names what was
    // awaited.
    for (long end = System.currentTimeMillis() + 30000; !ok.getAsBoolean(); Thread.sleep(50))
      if (System.currentTimeMillis() > end)
        throw new AssertionError("timed out: " + what);
  }

  /** The showing dialog with that title, or holding a component of that class. */
  static JDialog await(Object titleOrType) throws InterruptedException {
    // A one-element array lets the lambda hand out the dialog it finds.
    JDialog[] found = new JDialog[1];
    until(() -> {
      // A Class argument matches a dialog holding such a component; any other argument matches by
      // title. The assignment inside return stores the dialog and yields true.
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing() && (titleOrType.equals(((Dialog) w).getTitle())
            || titleOrType instanceof Class && find(w, (Class<?>) titleOrType, null) != null))
          return (found[0] = (JDialog) w) != null;
      return false;
    }, "dialog " + titleOrType);
    return found[0];
  }

  @SuppressWarnings("unchecked")
  static <T> T find(Container c, Class<T> type, String text) {
    // Searches depth first, and a match at one level wins before its insides are searched. When
    // text is given, the match is cast to AbstractButton, so text works only with button types.
    for (Component k : c.getComponents()) {
      if (type.isInstance(k) && (text == null || text.equals(((AbstractButton) k).getText())))
        return (T) k;
      Object in = k instanceof Container ? find((Container) k, type, text) : null;
      if (in != null)
        return (T) in;
    }
    return null;
  }

  static void edt(Runnable r) throws Exception {
    // If r throws, invokeAndWait rethrows it wrapped in an InvocationTargetException.
    SwingUtilities.invokeAndWait(r);
  }

  /** Runs r on the event thread without waiting: r opens a modal dialog. */
  static FutureTask<Object> later(Runnable r) {
    // The FutureTask lets the caller wait for the modal call to return, with a timeout, and get
    // surfaces any exception it threw.
    FutureTask<Object> task = new FutureTask<>(r, null);
    SwingUtilities.invokeLater(task);
    return task;
  }

  /** Closes the option pane of the dialog with that title with the answer given. */
  static String answer(String title, int value) throws Exception {
    JOptionPane pane = find(await(title), JOptionPane.class, null);
    // setValue closes the pane's dialog with that answer; the message is returned so the caller
    // can check it.
    edt(() -> pane.setValue(value));
    return String.valueOf(pane.getMessage());
  }

  /** Clicks a chart of the Chart Gallery (four a row), then Ok. */
  static void pick(int cell) throws Exception {
    JDialog d = await("Chart Gallery");
    DxChartGalleryPanel g = find(d, DxChartGalleryPanel.class, null);
    edt(() -> {
      // Cell width is the preferred inner width over four. For example, width 808 with insets of 4
      // gives w = 200, so cell 1 is clicked at x = 4 + 200 + 100 = 304, 20 pixels below the top
      // inset. Only first-row cells can be reached.
      Insets i = g.getInsets();
      int w = (g.getPreferredSize().width - i.left - i.right) / 4;
      g.dispatchEvent(new MouseEvent(g, MouseEvent.MOUSE_CLICKED, 0, 0, i.left + w * cell + w / 2, i.top + 20, 1, false));
      find(d, AbstractButton.class, "Ok").doClick(0);
    });
  }

  static JMenuItem item(String command) {
    return item(DxMainFrame.frame.getJMenuBar(), command);
  }

  static JMenuItem item(JMenuBar bar, String command) {
    // Looks only at the direct items of each top-level menu and matches by action command, not
    // label.
    for (int i = 0; i < bar.getMenuCount(); i++)
      for (Component c : bar.getMenu(i).getMenuComponents())
        if (c instanceof JMenuItem && command.equals(((JMenuItem) c).getActionCommand()))
          return (JMenuItem) c;
    throw new AssertionError("no menu item " + command);
  }

  /** Clicks b, answering Yes / OK to every question it asks, until its work is done. */
  static void click(AbstractButton b) throws Exception {
    FutureTask<Object> task = later(() -> b.doClick(0));
    // YES_OPTION and OK_OPTION are the same value, so OK prompts close too.
    while (!task.isDone()) {
      for (Window w : Window.getWindows()) {
        JOptionPane pane = w.isShowing() ? find(w, JOptionPane.class, null) : null;
        if (pane != null)
          edt(() -> pane.setValue(JOptionPane.YES_OPTION));
      }
      Thread.sleep(50);
    }
    // get rethrows any failure of the click itself.
    task.get();
  }

  static String read(File f) throws Exception {
    // Reads the whole file as UTF-8 text.
    return new String(Files.readAllBytes(f.toPath()), "UTF-8");
  }
}
