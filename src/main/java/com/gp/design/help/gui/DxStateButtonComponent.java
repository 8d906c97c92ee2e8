/*
 * Draws a row of equally sized rounded buttons and tracks press-and-release clicks on them through
 * raw mouse events. arrange recomputes every button's bounds from the current size before each
 * paint and each hit test, so bounds follow a resize. A left press records mouseDown and sets
 * PRESSED. A release over that same button makes it mouseClck; a release elsewhere just drops the
 * press. SELECTED is only read when drawing.
 */
package com.gp.design.help.gui;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JComponent;

/**
 * A row of buttons that share the component's width. A press on a button sets its pressed
 * state; a release on the same button is a click and calls setMouseClck.
 */
public class DxStateButtonComponent extends JComponent {
  /** state bits */
  static final int SELECTED = 1, PRESSED = 2;

  /** round buttons instead of tabs */
  boolean bDrawRound;
  /**
   * mouseClck is the last clicked button; mouseDown is the one pressed and not yet released.
   */
  StateButton mouseClck, mouseDown;
  final ArrayList buttons = new ArrayList();

  public DxStateButtonComponent() {
    // Mouse events reach processMouseEvent without a listener being added.
    enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    setFont(new Font("Dialog", Font.PLAIN, 11));
  }

  public StateButton addButton(String label) {
    StateButton b = new StateButton(label);
    buttons.add(b);
    repaint();
    return b;
  }

  /** Called on a click; marks the button as clicked and releases it. */
  void setMouseClck(StateButton mouseClck) {
    this.mouseClck = mouseClck;
    mouseDown = null;
    if (mouseClck != null)
      mouseClck.clrState(PRESSED);
    repaint();
  }

  StateButton getButtonAt(int x, int y) {
    arrange();
    for (int i = 0; i < buttons.size(); i++) {
      StateButton b = (StateButton) buttons.get(i);
      if (x >= b.x && x < b.x + b.w && y >= b.y && y < b.y + b.h)
        return b;
    }
    return null;
  }

  protected void processMouseEvent(MouseEvent e) {
    super.processMouseEvent(e);
    // Only the left button counts, and only while the component is enabled.
    if (!isEnabled() || e.getButton() != MouseEvent.BUTTON1)
      return;
    StateButton b = getButtonAt(e.getX(), e.getY());
    // A press outside every button is ignored and leaves mouseDown unchanged.
    if (e.getID() == MouseEvent.MOUSE_PRESSED && b != null) {
      mouseDown = b;
      b.setState(PRESSED);
      repaint();
    }
    else if (e.getID() == MouseEvent.MOUSE_RELEASED && mouseDown != null) {
      // Releasing off the pressed button cancels the press: PRESSED is cleared and no click is
      // recorded.
      if (b == mouseDown)
        setMouseClck(b);
      else {
        mouseDown.clrState(PRESSED);
        mouseDown = null;
        repaint();
      }
    }
  }

  /** Gives each button its share of the width, less a margin. */
  void arrange() {
    int n = buttons.size();
    for (int i = 0; i < n; i++) {
      StateButton b = (StateButton) buttons.get(i);
      // The width minus a 4-pixel left margin is split evenly. For example, width 204 with 2
      // buttons gives x = 4 and 104, each 96 wide, with a 4-pixel gap after each. With no buttons
      // the loop does not run.
      b.x = 4 + i * (getWidth() - 4) / n;
      b.y = 6;
      b.w = (getWidth() - 4) / n - 4;
      // Leaves a 6-pixel margin above and below.
      b.h = getHeight() - 12;
    }
  }

  protected void paintComponent(Graphics g) {
    arrange();
    for (int i = 0; i < buttons.size(); i++)
      ((StateButton) buttons.get(i)).draw(g);
  }

  public class StateButton {
    public String label;
    int state;
    int x, y, w, h;

    StateButton(String label) {
      this.label = label;
    }

    void setState(int bit) {
      state |= bit;
    }

    void clrState(int bit) {
      state &= ~bit;
    }

    boolean isState(int bit) {
      return (state & bit) != 0;
    }

    void draw(Graphics g) {
      // Draws nothing when the component is too small to give the button any width or height.
      if (w <= 0 || h <= 0)
        return;
      Graphics2D g2 = (Graphics2D) g;
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      // Pressed and selected buttons look the same.
      boolean down = isState(PRESSED) || isState(SELECTED);
      Color c1 = down ? new Color(0x9DB4D8) : Color.white, c2 = down ? new Color(0xE3E6F8) : new Color(0xC8D2E8);
      g2.setPaint(new GradientPaint(x, y, c1, x, y + h, c2));
      // Round mode uses the full height as the arc, giving semicircular ends; tab mode uses a
      // fixed 8-pixel corner.
      int arc = bDrawRound ? h : 8;
      g2.fillRoundRect(x, y, w, h, arc, arc);
      g2.setColor(Color.gray);
      // The outline is one pixel smaller, so its right and bottom edges fall inside the filled
      // area.
      g2.drawRoundRect(x, y, w - 1, h - 1, arc, arc);
      g2.setColor(isEnabled() ? Color.black : Color.gray);
      g2.setFont(getFont());
      FontMetrics fm = g2.getFontMetrics();
      // The label is centred horizontally, and its baseline is placed so the span from ascent to
      // descent is centred in the height.
      g2.drawString(label, x + (w - fm.stringWidth(label)) / 2, y + (h + fm.getAscent() - fm.getDescent()) / 2);
    }
  }
}
