package com.gp.design.help.gui;

import static org.junit.Assert.assertTrue;

import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/** The designer's help pane in a frame, worked as a user does: clicks on links, Backspace for Back. */
public class HelpBrowser {
  /**
   * Every Swing access below goes through invokeAndWait on the event thread.
   */
  private final JFrame frame = new JFrame("Help");
  private DxHelpSplitPane pane;
  private JEditorPane area;
  private Object loaded;

  public HelpBrowser() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      pane = new DxHelpSplitPane();
      area = (JEditorPane) ((JScrollPane) pane.getRightComponent()).getViewport().getView();
      // The "page" property fires when a page has loaded. Recording its document lets click() tell
      // a finished document from one still loading.
      area.addPropertyChangeListener("page", e -> loaded = area.getDocument());
      frame.setContentPane(pane);
      frame.setSize(900, 600);
      frame.setVisible(true);
    });
  }

  /** Clicks the link to href once the page, loaded in the background, is complete and shows it. */
  public void click(String href) throws Exception {
    long end = System.currentTimeMillis() + 10000;
    // Retries every 50 ms for up to 10 s, then fails naming the missing link and the page shown. A
    // one-element array lets the lambda report success.
    for (boolean[] done = {false}; !done[0]; Thread.sleep(50)) {
      assertTrue("no link to " + href + " on " + area.getPage(), System.currentTimeMillis() < end);
      SwingUtilities.invokeAndWait(() -> {
        HTMLDocument doc = (HTMLDocument) area.getDocument();
        Point at = null;
        // Not yet announced as loaded; try again on the next round.
        if (loaded != doc)
          return;
        // The read lock keeps the element structure from changing while the links are iterated.
        doc.readLock();
        try {
          for (HTMLDocument.Iterator it = doc.getIterator(HTML.Tag.A); it.isValid() && at == null; it.next())
            if (href.equals(it.getAttributes().getAttribute(HTML.Attribute.HREF))) {
              // One past the start offset falls inside the link's first character, and the y is
              // the middle of that line.
              Rectangle r = area.modelToView2D(it.getStartOffset() + 1).getBounds();
              at = new Point(r.x, r.y + r.height / 2);
            }
        } catch (Exception e) {
          throw new RuntimeException(e);
        } finally {
          doc.readUnlock();
        }
        if (at != null) {
          // Press, release and click in that order, as a real left click produces them.
          for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED})
            area.dispatchEvent(new MouseEvent(area, id, System.currentTimeMillis(), 0, at.x, at.y, 1, false, MouseEvent.BUTTON1));
          done[0] = true;
        }
      });
    }
  }

  public void back() throws Exception {
    SwingUtilities.invokeAndWait(() -> area.dispatchEvent(
        new KeyEvent(area, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_BACK_SPACE, KeyEvent.CHAR_UNDEFINED)));
  }

  /** The page shown, once it is the one expected or after 5 s. */
  public String page(String expected) throws Exception {
    String[] page = new String[1];
    for (long end = System.currentTimeMillis() + 5000; ; Thread.sleep(50)) {
      // String.valueOf turns a null page into "null", so equals never sees null.
      SwingUtilities.invokeAndWait(() -> page[0] = String.valueOf(area.getPage()));
      // After 5 s the actual page is returned anyway, so the caller's assertEquals shows what was
      // there.
      if (page[0].equals(expected) || System.currentTimeMillis() > end)
        return page[0];
    }
  }

  /** Shows what the contents tree sends: a help location, or "file:" and a path. */
  public void show(String command) throws Exception {
    SwingUtilities.invokeAndWait(() ->
        pane.actionPerformed(new ActionEvent(pane, ActionEvent.ACTION_PERFORMED, command)));
  }

  /** Sends a key event of that id and key code to the page. */
  public void key(int id, int code) throws Exception {
    SwingUtilities.invokeAndWait(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(area,
        new KeyEvent(area, id, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED)));
  }

  public void dispose() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      // The pane is stopped before its frame goes away.
      pane.stop();
      frame.dispose();
    });
  }
}
