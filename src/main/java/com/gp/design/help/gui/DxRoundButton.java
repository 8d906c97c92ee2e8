/*
 * A round button with a single label that turns a completed click into an ActionEvent carrying
 * that label as its command.
 */
package com.gp.design.help.gui;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class DxRoundButton extends DxStateButtonComponent {
  /**
   * Only one listener is held, so each add replaces the previous one.
   */
  private ActionListener listener;

  public DxRoundButton(String str) {
    bDrawRound = true;
    addButton(str);
  }

  public void addActionListener(ActionListener listener) {
    this.listener = listener;
  }

  /**
   * The clicked button's pressed state is cleared and the button is redrawn at once, before the
   * listener is notified.
   */
  void setMouseClck(StateButton mouseClck) {
    this.mouseClck = mouseClck;
    mouseDown = null;

    Graphics g = getGraphics();

    if (mouseClck != null) {
      mouseClck.clrState(PRESSED);
      mouseClck.draw(g);
    }

    g.dispose();

    if (listener != null) {
      listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_FIRST, mouseClck.label));
    }
  }
}
