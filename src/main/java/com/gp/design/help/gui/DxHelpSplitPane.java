package com.gp.design.help.gui;

import com.gp.client.swing.MxFileFilter;
import com.gp.design.designer.DxAction;
import com.gp.design.designer.DxMainFrame;
import com.gp.design.designer.DxPaneInterface;
import com.gp.design.designer.dialogs.DxFileChooser;
import com.gp.design.help.build.JpHelpIO;
import com.gp.design.help.build.JpHelpModel;
import com.gp.design.help.build.JpHelpTopic;
import com.gp.design.help.build.JpPathInfo;
import com.gp.design.help.url.JpHelpURLFactory;
import com.gp.design.widget.dialog.GpDialog;
import com.gp.design.widget.misc.GpButtonField;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

public class DxHelpSplitPane extends JSplitPane implements DxPaneInterface, HyperlinkListener, ActionListener {
  /**
   * Shared by all instances and built lazily by buildModel; the Q key in HelpArea can replace it.
   */
  private static JpHelpModel model;
  private JEditorPane area = new HelpArea(this);

  private DxHelpPanel help;

  /**
   * Visited URLs in order, with the last entry being the page shown; setPage never appends a URL
   * equal to the current top.
   */
  private ArrayList history = new ArrayList();

  private DxAction back = new DxAction(this, "Back", null, "back", null, "BACK_SPACE");
  private DxAction copy = new DxAction(area, "Copy", "/toolbarButtonGraphics/general/Copy16.gif", "copy", null, "Ctrl+C");

  private JPopupMenu popup;

  private static void buildModel() throws SecurityException {
    // A SecurityException is rethrown to the caller. Any other failure is printed and replaced by
    // a model built from JpPathInfo.none(), and whichever model results is registered with the URL
    // factory.
    if (model == null) {

      try {
        model = JpHelpIO.buildHelp("../help");
      }
      catch (SecurityException ex) {
        throw ex;
      }
      catch (Exception ex) {
        ex.printStackTrace();

        model = new JpHelpModel(JpPathInfo.none());
      }
      JpHelpURLFactory.register(model);
    }
  }

  public DxHelpSplitPane() throws SecurityException {
    super(JSplitPane.HORIZONTAL_SPLIT);

    if (model == null) {
      buildModel();
    }

    help = new DxHelpPanel(model);
    help.setActionListener(this);

    area.setEditable(false);
    area.setContentType("text/html");

    area.addHyperlinkListener(this);

    JScrollPane scroller = new JScrollPane(area);

    setLeftComponent(help);
    setRightComponent(scroller);

    setOneTouchExpandable(true);

    setDividerLocation(200);

    // Zero minimum sizes let the divider collapse either side completely.
    Dimension d = new Dimension(0, 0);

    help.setMinimumSize(d);
    scroller.setMinimumSize(d);

    try {
      // The opening page is built only after buildModel has registered the model, and it becomes
      // the first history entry.
      setPage(new URL("help:main.html"), true);
    }
    catch (MalformedURLException ex) {
      throw new RuntimeException(ex);
    }
  }

  public void start() {
    help.start();
  }

  public void stop() {
    help.stop();
  }

  public void hyperlinkUpdate(HyperlinkEvent e) {
    if (e.getEventType() == HyperlinkEvent.EventType.ENTERED) {
    }

    if (e.getEventType() == HyperlinkEvent.EventType.EXITED) {
    }

    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
      if (e instanceof HTMLFrameHyperlinkEvent) {
        HTMLFrameHyperlinkEvent evt = (HTMLFrameHyperlinkEvent) e;

        HTMLDocument doc = (HTMLDocument) area.getDocument();

        // Frame-targeted links are handed to the HTML document so it loads the target frame in
        // place.
        doc.processHTMLFrameHyperlinkEvent(evt);
      }
      else {
        URL url = e.getURL();

        if ("browser".equals(getHrefTarget(e))) {

          // Only file URLs are sent to the external browser; other URLs targeted at "browser" are
          // ignored.
          if ("file".equals(url.getProtocol())) {
            try {
              String fname = getAbsoluteFileName(url.getFile());
              if (fname != null) {
                open(new URL("file", "", -1, fname).toExternalForm());
              }
            }
            catch (MalformedURLException ex) {
              ex.printStackTrace();
            }
          }
        }
        else {
          if (url.getProtocol().equalsIgnoreCase("class") && url.getHost().equals("exec")) {
            if (isLocalPage()) {
              exec(url.getPath().substring(1), url.getQuery());
            }
          }
          else {
            setPage(url, true);
          }
        }
      }
    }
  }

  private boolean isLocalPage() {
    URL page = area.getPage();

    return page != null && ("help".equalsIgnoreCase(page.getProtocol()) || "file".equalsIgnoreCase(page.getProtocol()));
  }

  private String getAbsoluteFileName(String f) {
    File fimage = new File(f);

    // The path is tried first against the working directory and then with a "../" prefix. If
    // neither exists, a warning is shown and null is returned, so the caller opens nothing.
    if (fimage.exists()) {
      return fimage.getAbsolutePath();
    }
    fimage = new File(new StringBuffer().append("../").append(f).toString());
    if (fimage.exists()) {
      return fimage.getAbsolutePath();
    }
    JOptionPane.showMessageDialog(this, new StringBuffer().append("Cannot locate ").append(f).toString(), "Warning", JOptionPane.WARNING_MESSAGE);

    return null;
  }

  /**
   * retrieves the hrefTarget attribute, if it exists, for a drill event.
   */
  private String getHrefTarget(HyperlinkEvent e) {
    // Anchor attributes are stored on the source element under the HTML.Tag.A key. Null is
    // returned when the element is not inside an anchor or the anchor has no target.
    Element el = e.getSourceElement();

    AttributeSet attributes = el.getAttributes();

    AttributeSet anchorAttribute = (AttributeSet) attributes.getAttribute(HTML.Tag.A);

    if (anchorAttribute != null) {
      return (String) anchorAttribute.getAttribute(HTML.Attribute.TARGET);
    }

    return null;
  }

  /**
   * opens a browser using the supplied url.  If the browser
   * is not found it prompts the user for the path to the
   * browser.
   */
  private void open(String url) {

    // The loop body is empty because the condition does the work. Each failed launch asks for a
    // browser path, and the loop stops once a launch succeeds or the dialog is cancelled.
    // findBrowser saves the chosen path in the options, so later launches use it.
    while (!launch(new String[] {DxMainFrame.options.browser, url}) && findBrowser()) {
      ;
    }
  }

  private boolean launch(String[] cmd) {
    try {
      // Success means only that the process started; its exit status is not checked. Only an
      // IOException counts as failure.
      Runtime.getRuntime().exec(cmd);
      return true;
    }
    catch (IOException x) {
      return false;
    }
  }

  private boolean findBrowser() {
    JPanel panel = new JPanel();
    panel.setLayout(new GridLayout(2, 1));

    GpButtonField.FileChooser filechooser = new GpButtonField.FileChooser(new MxFileFilter[] {MxFileFilter.EXE}, new DxFileChooser());

    filechooser.setText(DxMainFrame.options.browser);
    filechooser.setReadMode(true);

    panel.add(new JLabel("Enter the location of your web browser below"));
    panel.add(filechooser);

    // Any result other than OK, including cancel, stops the retry loop in open.
    if (GpDialog.OK != GpDialog.Open(this, panel, "Unable to launch browser", GpDialog.OK | GpDialog.CANCEL | GpDialog.VERTICAL)) {
      return false;
    }

    DxMainFrame.options.browser = filechooser.getText();

    return true;
  }

  private void exec(String cname, String arg) {
    try {
      // The class needs a public no-argument constructor and a public open(String) method. Plus
      // signs in the query become spaces before the call.
      Object handler = Class.forName(cname).newInstance();

      handler.getClass().getMethod("open", String.class).invoke(handler, arg.replace('+', ' '));
    }
    catch (InvocationTargetException x) {
      // Exceptions thrown inside open are unwrapped so the user sees the handler's own error
      // rather than the reflection wrapper.
      report(x.getTargetException());
    }
    catch (Throwable x) {
      report(x);
    }
  }

  private void report(Throwable t) {
    // The cause chain is followed to its root, and the dialog shows that root's class and message.
    while (t.getCause() != null) {
      t = t.getCause();
    }

    JOptionPane.showMessageDialog(this, new StringBuffer().append(t.getClass()).append("\n\n").append(t.getMessage()).toString(), "Warning", JOptionPane.WARNING_MESSAGE);
  }

  /**
   * goes back to the specified URL in the history and sets up the
   * editor pane to use.
   */
  public void back(URL url) {
    // Entries are popped until the top is the very same URL object, compared by identity and not
    // by equals. Callers pass entries taken from the list itself, so the target is found and stays
    // on top. For example, [A,B,C] with B becomes [A,B].
    while (!history.isEmpty() && history.get(history.size() - 1) != url) {
      history.remove(history.size() - 1);
    }

    // History is not updated here, because the target is already the top entry.
    setPage(url, false);
  }

  /**
   * goes back to the previous URL in the history stack and sets up
   * the editor pane to use.
   */
  public void back() {
    // Needs at least two entries, since the last one is the page currently shown.
    if (history.size() > 1) {
      back((URL) history.get(history.size() - 2));
    }
  }

  /**
   * synchronously sets the page bringing over the history.
   */
  private synchronized void setPage(URL url, boolean updateHistory) {
    try {
      // An open history popup is closed before every page change.
      hidePopup();

      // Repeating the current page does not add a duplicate entry.
      if (updateHistory && (history.isEmpty() || !url.equals(history.get(history.size() - 1)))) {
        history.add(url);
      }

      area.setPage(url);
    }
    catch (IOException x) {
      // The URL stays in history even when loading fails, and the error class and message are
      // shown as the page text.
      area.setText(new StringBuffer().append(x.getClass().getName()).append(":").append(x.getMessage()).toString());
    }
  }

  public void onShow() {
    ;
  }

  public void onHide() {
    hidePopup();
  }

  public String getTitle() {
    return "Help";
  }

  public void setHelpFont(Font f) {
    help.setHelpFont(f);
  }

  public void actionPerformed(ActionEvent event) {
    String s = event.getActionCommand();

    // Null or empty commands are ignored.
    if (s != null && s.length() > 0) {
      try {
        URL url;

        if (s.startsWith("file:")) {
          // A "file:" prefix is resolved against the working directory and an "http:" prefix is
          // used as it is. Anything else becomes a help: URL with backslashes turned into slashes,
          // so "topics\intro.html" becomes help:topics/intro.html.
          String f = new File(s.substring(5)).getAbsolutePath();

          url = new URL("file", "", -1, f);
        }
        else {
          if (s.startsWith("http:")) {
            url = new URL(s);
          }
          else {
            url = new URL("help", "", s.replace('\\', '/'));
          }
        }
        setPage(url, true);
      }
      catch (MalformedURLException e) {
        // A malformed command shows its message in place of the page, and history is left
        // unchanged.
        area.setText(e.getMessage());
      }
    }
  }

  /**
   * a HelpArea is a JEditorPane with proper keyboard / mouse
   * bindings for processing the Help Reader content
   */
  private static class HelpArea extends JEditorPane {
    /**
     * Owning pane, used to reach its history and popup methods.
     */
    private final DxHelpSplitPane app;

    private HelpArea(DxHelpSplitPane app) {
      this.app = app;
    }

    public boolean getScrollableTracksViewportWidth() {
      // Following the viewport width makes the HTML wrap to the visible width, so the pane does
      // not scroll sideways.
      return true;
    }

    public void processKeyEvent(KeyEvent e) {
      if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
        // Acting only on KEY_PRESSED means one step back per press. Backspace and Q events are
        // consumed here and never reach the editor's own key handling.
        if (e.getID() == KeyEvent.KEY_PRESSED) {
          app.back();
        }
      }
      else if (e.getKeyCode() == KeyEvent.VK_Q) {
        // rebuilds the help model and hands it to the URL factory, once per press
        if (e.getID() == KeyEvent.KEY_PRESSED) {
          JpHelpURLFactory.model = DxHelpSplitPane.model = JpHelpIO.buildHelp("../help");
        }
      }
      else {
        super.processKeyEvent(e);
      }
    }

    public void processMouseEvent(MouseEvent e) {
      if (e.isPopupTrigger()) {
        // The popup opens at the click point; every other mouse event goes through normal
        // handling.
        app.showPopup(e.getX(), e.getY());
      }
      else {
        super.processMouseEvent(e);
      }
    }
  }

  /**
   * shows a history popup menu
   */
  private void showPopup(int x, int y) {

    // A new popup is built on each trigger and stored, so hidePopup can close it later.
    popup = new JPopupMenu();

    if (history.size() > 1) {
      JMenu menu = new JMenu("Back");

      // The current page is skipped, and up to nine earlier pages are listed, newest first. With
      // 15 entries, i runs from 13 down to 5.
      for (int i = history.size() - 2; i >= Math.max(0, history.size() - 10); i--) {

        final URL url = (URL) history.get(i);

        JpHelpTopic topic = model.path.getTopic(url.getFile());

        // The topic's title is used when the model knows the file, and the raw file path is used
        // otherwise.
        JMenuItem item = new JMenuItem((topic != null && topic.title != null) ? topic.title : url.getFile());

        menu.add(item);

        item.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            back(url);
          }
        });
      }

      popup.add(menu);
      popup.addSeparator();
    }

    popup.add(new JMenuItem(copy));

    popup.show(area, x, y);
  }

  public void hidePopup() {
    // The reference is cleared only when the popup was visible.
    if (popup != null && popup.isVisible()) {
      popup.setVisible(false);
      popup = null;
    }
  }
}
