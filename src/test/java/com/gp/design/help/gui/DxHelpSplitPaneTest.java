package com.gp.design.help.gui;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.gp.design.help.url.JpHelpURLFactory;

import java.awt.GraphicsEnvironment;
import java.awt.event.KeyEvent;

import org.junit.Assume;
import org.junit.Test;

/** The help pane's own keys and links, worked in a frame as a user does. */
public class DxHelpSplitPaneTest {

  /** Q in the page rebuilds the help once for each press, not again as the key is released. */
  @Test
  public void qRebuildsTheHelpOncePerPress() throws Exception {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    HelpBrowser help = new HelpBrowser();
    try {
      Object before = JpHelpURLFactory.model;
      help.key(KeyEvent.KEY_PRESSED, KeyEvent.VK_Q);
      Object pressed = JpHelpURLFactory.model;
      help.key(KeyEvent.KEY_RELEASED, KeyEvent.VK_Q);
      assertNotSame(before, pressed);
      assertSame(pressed, JpHelpURLFactory.model);
    } finally {
      help.dispose();
    }
  }
}
