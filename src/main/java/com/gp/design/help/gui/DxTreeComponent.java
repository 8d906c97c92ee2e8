/*
 * Draws the descendants of a root DxTreeNode as an indented tree in a scrolling view and turns
 * mouse and key input into selection, opening and closing, and url actions. Layout stores x, y, w
 * and h on each visible node in content coordinates. Painting, hit testing and the scroll extents
 * all read that geometry, so relayout must run after any change to the opened states, the model or
 * the font. Painting shifts by topCorner so that content coordinates land in the visible part of
 * the view.
 */
package com.gp.design.help.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;

/**
 * The help contents: the children of the root node drawn as an indented tree. A click opens or
 * closes a node with children and, for a node with a url, sends the url to the listener as the
 * action command. Up and Down move the selection, Right and Left open and close, Enter acts as a
 * click.
 */
public class DxTreeComponent extends DxScrollComponent {
  public ActionListener listener;

  private static final int INDENT = 16;
  /**
   * The root itself never gets a row; only its descendants are laid out and drawn.
   */
  private DxTreeNode root = new DxTreeNode();
  private DxTreeNode selected;
  private int rowHeight = 18;

  public DxTreeComponent() {
    setFocusable(true);
    root.bIsOpened = true;
  }

  /**
   * Clears the selection and scrolls back to the top, because the old selected node and scroll
   * offset belong to the previous tree.
   */
  public void setModel(DxTreeNode root) throws IOException {
    this.root = root;
    root.bIsOpened = true;
    selected = null;
    topCorner.setLocation(0, 0);
    relayout();
  }

  /** Sets x, y, w, h of every visible node, in content coordinates. */
  private void relayout() {
    // Falls back to a default font while none is set, so layout can still measure text.
    Font font = getFont() != null ? getFont() : new Font("Dialog", Font.PLAIN, 11);
    FontMetrics fm = getFontMetrics(font);
    // Rows are the font height plus 4 pixels of padding; a font 14 pixels high gives 18, the
    // initial default.
    rowHeight = fm.getHeight() + 4;
    // Starts at level 0 with a 2-pixel top margin.
    layout(fm, root, 0, 2);
    updateSliders();
    repaint();
  }

  /**
   * Places the sibling chain under node in order, recurses into each opened node right after its
   * own row, and returns the y below the last placed row. With 18-pixel rows the first child sits
   * at y=2 and the next at 20; if the first is opened with two children, they take 20 and 38 and
   * the second sibling moves to 56.
   */
  private int layout(FontMetrics fm, DxTreeNode node, int level, int y) {
    for (DxTreeNode n = node.son; n != null; n = n.bro) {
      // Each level indents 16 pixels, so level 2 starts at x=34; the width covers the expander
      // column, the text and 4 pixels.
      n.x = 2 + level * INDENT;
      n.y = y;
      n.w = INDENT + fm.stringWidth(title(n)) + 4;
      n.h = rowHeight;
      y += rowHeight;
      if (n.bIsOpened)
        y = layout(fm, n, level + 1, y);
    }
    return y;
  }

  private static String title(DxTreeNode n) {
    return n.title == null ? "" : n.title;
  }

  /**
   * Relayout so that row height and text widths follow the new font.
   */
  public void setFont(Font f) {
    super.setFont(f);
    if (root != null)
      relayout();
  }

  public int hScrollMax() {
    return root.getExtent().width + 4;
  }

  public int hScrollStep() {
    return INDENT;
  }

  public int vScrollMax() {
    return root.getExtent().height + 4;
  }

  public int vScrollStep() {
    return rowHeight;
  }

  public Dimension getPreferredSize() {
    return new Dimension(hScrollMax(), vScrollMax());
  }

  protected void paintComponent(Graphics g) {
    g.setColor(getBackground() != null ? getBackground() : Color.white);
    g.fillRect(0, 0, getWidth(), getHeight());
    // Shifts content coordinates into the view; the reverse translate afterwards leaves g as it
    // was received.
    g.translate(-topCorner.x, -topCorner.y);
    g.setFont(getFont());
    paint(g, root);
    g.translate(topCorner.x, topCorner.y);
  }

  private void paint(Graphics g, DxTreeNode node) {
    FontMetrics fm = g.getFontMetrics();
    for (DxTreeNode n = node.son; n != null; n = n.bro) {
      int cy = n.y + n.h / 2;
      if (n == selected) {
        g.setColor(new Color(0xE3E6F8));
        // The highlight starts 2 pixels left of the text and leaves the expander column out.
        g.fillRect(n.x + INDENT - 2, n.y, n.w - INDENT + 2, n.h);
      }
      g.setColor(Color.gray);
      // Nodes with children get a box with a minus sign, turned into a plus while closed; leaves
      // get a small dot.
      if (n.son != null) {
        g.drawRect(n.x + 2, cy - 4, 8, 8);
        g.drawLine(n.x + 4, cy, n.x + 8, cy);
        if (!n.bIsOpened)
          g.drawLine(n.x + 6, cy - 2, n.x + 6, cy + 2);
      }
      else
        g.fillRect(n.x + 5, cy - 1, 3, 3);
      // Nodes with a non-empty url are drawn in navy, all others in black.
      g.setColor(n.url != null && n.url.length() > 0 ? new Color(0x000080) : Color.black);
      // Centres the text vertically: with h=18, ascent 11 and descent 3 the baseline is at n.y+13.
      g.drawString(title(n), n.x + INDENT, n.y + (n.h + fm.getAscent() - fm.getDescent()) / 2);
      if (n.bIsOpened)
        paint(g, n);
    }
  }

  protected void processMouseEvent(MouseEvent e) {
    super.processMouseEvent(e);
    if (e.getID() == MouseEvent.MOUSE_PRESSED && e.getButton() == MouseEvent.BUTTON1) {
      requestFocusInWindow();
      // View coordinates are shifted by topCorner into content coordinates before the hit test; a
      // hit on the root is ignored.
      DxTreeNode n = root.getNodeAt(e.getX() + topCorner.x, e.getY() + topCorner.y);
      if (n != null && n != root)
        click(n);
    }
  }

  /** Selects the node, opens or closes it when it has children, and sends its url. */
  void click(DxTreeNode n) {
    selected = n;
    if (n.son != null) {
      if (n.bIsOpened)
        n.setOpened(false);
      else
        n.bIsOpened = true;
    }
    // Relayout happens before the listener is told, so the tree already shows the new state when
    // the url is handled.
    relayout();
    if (n.url != null && n.url.length() > 0 && listener != null)
      listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, n.url));
  }

  protected void processKeyEvent(KeyEvent e) {
    super.processKeyEvent(e);
    if (e.getID() != KeyEvent.KEY_PRESSED)
      return;
    DxTreeNode n = selected;
    switch (e.getKeyCode()) {
    case KeyEvent.VK_DOWN:
      // Down with nothing selected picks the first top-level row.
      n = n == null ? root.son : root.getNext(n);
      break;
    case KeyEvent.VK_UP:
      // Up with nothing selected leaves the selection empty.
      n = n == null ? null : root.getPrev(n);
      break;
    case KeyEvent.VK_RIGHT:
      if (n != null && n.son != null && !n.bIsOpened)
        n.bIsOpened = true;
      break;
    case KeyEvent.VK_LEFT:
      if (n != null && n.bIsOpened)
        n.setOpened(false);
      break;
    case KeyEvent.VK_ENTER:
      if (n != null)
        click(n);
      // Returns at once because click has already laid out the tree.
      return;
    default:
      return;
    }
    // A null result keeps the current selection.
    if (n != null)
      selected = n;
    relayout();
    // Keeps the selected row in view: a row above is aligned to the top, a row below to the
    // bottom. With y=200, h=18 and a view 150 high at offset 0, the view scrolls to 68.
    if (selected != null) {
      if (selected.y < topCorner.y)
        scrollVerticalTo(selected.y);
      else if (selected.y + selected.h > topCorner.y + getHeight())
        scrollVerticalTo(selected.y + selected.h - getHeight());
      updateSliders();
    }
  }
}
