package com.gp.design.help.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.gp.design.designer.DxMainFrame;
import com.gp.design.help.url.JpHelpURLFactory;

import java.awt.GraphicsEnvironment;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The help pane's own keys and links, worked in a frame as a user does. */
public class DxHelpSplitPaneTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /** Q in the page rebuilds the help once for each press, not again as the key is released. */
  @Test
  public void qRebuildsTheHelpOncePerPress() throws Exception {
    // Needs a real screen; skipped when headless.
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    HelpBrowser help = new HelpBrowser();
    try {
      // Compares model identity, not contents: a rebuild shows as a new object.
      Object before = JpHelpURLFactory.model;
      help.key(KeyEvent.KEY_PRESSED, KeyEvent.VK_Q);
      Object pressed = JpHelpURLFactory.model;
      help.key(KeyEvent.KEY_RELEASED, KeyEvent.VK_Q);
      assertNotSame(before, pressed);
      // The release must not rebuild again, so the model stays the one made on the press.
      assertSame(pressed, JpHelpURLFactory.model);
    } finally {
      help.dispose();
    }
  }

  /** A link to the browser starts the browser of the options with the linked file as one argument. */
  @Test
  public void browserLinkGivesTheBrowserTheFile() throws Exception {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    File browser = tmp.newFile("browser"), args = new File(tmp.getRoot(), "args.txt");
    Files.writeString(browser.toPath(),
        "#!/bin/sh\nprintf '%s\\n' \"$@\" > " + args + ".part && mv " + args + ".part " + args + "\n");
    browser.setExecutable(true);
    // The space in the file name checks that the path arrives as one argument and is not split.
    File linked = tmp.newFile("a page.html"), page = tmp.newFile("links.html");
    Files.writeString(page.toPath(), "<html><body><a target=\"browser\" href=\"a page.html\">a page</a></body></html>");
    String old = DxMainFrame.options.browser;
    // options is static and shared, so the old browser is restored in finally.
    DxMainFrame.options.browser = browser.getPath();
    HelpBrowser help = new HelpBrowser();
    try {
      help.show("file:" + page);
      help.click("a page.html");
      // The browser runs as a separate process, so the test waits up to 10 s for its output.
      for (long end = System.currentTimeMillis() + 10000; !args.exists() && System.currentTimeMillis() < end; )
        Thread.sleep(50);
      assertEquals("file:" + linked + "\n", Files.readString(args.toPath()));
    } finally {
      DxMainFrame.options.browser = old;
      help.dispose();
    }
  }
}
