/*
 * Abstract base for components that scroll their own painted content by an offset, topCorner.
 * Subclasses supply the content extents and step sizes. To scroll, the component clamps the new
 * offset, copies the pixels it has already painted by the difference with Graphics.copyArea, and
 * repaints only the strip that was uncovered. The By variants then ask a parent DxScrollPanel to
 * resize its sliders.
 */
package com.gp.design.help.gui;

import java.awt.AWTEvent;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;

public abstract class DxScrollComponent extends JComponent {
  /**
   * Current scroll offset, read by hScrollPos and vScrollPos and kept between 0 and max minus
   * visible on each axis.
   */
  protected Point topCorner = new Point(0, 0);

  public DxScrollComponent() {
    // Enabling these event masks delivers focus, key and mouse events to the process methods even
    // when no listener is registered.
    enableEvents(AWTEvent.FOCUS_EVENT_MASK | AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
  }

  public Rectangle defaultClipRect() {
    return new Rectangle(0, 0, getBounds().width, getBounds().height);
  }

  public abstract int hScrollMax();

  /**
   * A page is four steps, here and in vScrollPage.
   */
  public int hScrollPage() {
    return 4 * hScrollStep();
  }

  public final int hScrollPos() {
    return topCorner.x;
  }

  public abstract int hScrollStep();

  public int hScrollVisible() {
    return getBounds().width;
  }

  protected Rectangle rectangle() {
    return new Rectangle(0, 0, getBounds().width, getBounds().height);
  }

  public Rectangle scrollableRectangle() {
    return rectangle();
  }

  /**
   * scrolls a rectangular region horizontally.  The returned rectangle
   * holds the bounds of the area which must now be repainted.
   */
  protected Rectangle scrollHorizontal(Graphics g, int rect_x, int newrect_x, int rect_width) {

    // Moves rect_width columns from rect_x to newrect_x. The rectangle returned is the strip that
    // was uncovered. Example: rect_x 0, newrect_x 10, width 90 copies to 10..100 and returns x 0,
    // width 10. With a width of zero or less nothing is copied and the whole gap is returned.
    if (rect_width > 0) {
      g.copyArea(rect_x, 0, rect_width, getBounds().height, newrect_x - rect_x, 0);
    }

    return (rect_x < newrect_x ? new Rectangle(rect_x, 0, newrect_x - rect_x - Math.min(rect_width, 0), getBounds().height) : new Rectangle(newrect_x + Math.max(rect_width, 0), 0, rect_x - newrect_x + Math.min(rect_width, 0), getBounds().height));
  }

  /**
   * scrolls the view horizontally by dx.
   */
  public synchronized void scrollHorizontalBy(int dx) {
    if (dx != 0) {
      scrollHorizontalTo(topCorner.x + dx);
      updateSliders();
    }
  }

  /**
   * scrolls the view horizontally to x.
   */
  public void scrollHorizontalTo(int x) {
    // Without a Graphics, for example before the component is displayable, nothing happens and the
    // offset stays unchanged.
    Graphics g = getGraphics();

    if (g != null) {
      scrollHorizontalTo(g, x);
      g.dispose();
    }
  }

  /**
   * scrolls horizontally to the new x position.
   */
  public synchronized void scrollHorizontalTo(Graphics g, int x) {
    // Example: with max 500 and visible 200, x 400 clamps to 300 and x -20 clamps to 0. When the
    // content is narrower than the view, the result is 0.
    int newx = Math.max(0, Math.min(x, hScrollMax() - hScrollVisible()));
    // dx is positive when scrolling back toward the origin, and then the content moves right by
    // dx.
    int dx = topCorner.x - newx;

    Rectangle rect = scrollableRectangle();

    if (dx != 0) {
      topCorner.x = newx;

      // Example: moving from x 50 to 30 gives dx 20, so the content shifts right by 20 and the
      // left 20 columns are repainted.
      Rectangle damage = (dx > 0 ? scrollHorizontal(g, rect.x, rect.x + dx, rect.width - dx) : scrollHorizontal(g, rect.x - dx, rect.x, rect.width + dx));

      updateArea(g, damage.x, damage.y, damage.width, damage.height);
    }
  }

  /**
   * scrolls a rectangular region vertically.  The returned rectangle
   * holds the bounds of the area which must now be repainted.
   */
  protected Rectangle scrollVertical(Graphics g, int rect_y, int newrect_y, int rect_height) {

    if (rect_height > 0) {
      g.copyArea(0, rect_y, getBounds().width, rect_height, 0, newrect_y - rect_y);
    }

    return (rect_y < newrect_y ? new Rectangle(0, rect_y, getBounds().width, newrect_y - rect_y - Math.min(rect_height, 0)) : new Rectangle(0, newrect_y + Math.max(rect_height, 0), getBounds().width, rect_y - newrect_y + Math.min(rect_height, 0)));
  }

  /**
   * scrolls the view vertically by dy.
   */
  public synchronized void scrollVerticalBy(int dy) {
    if (dy != 0) {
      scrollVerticalTo(topCorner.y + dy);
      updateSliders();
    }
  }

  /**
   * scrolls the view vertically to y.
   */
  public void scrollVerticalTo(int y) {
    Graphics g = getGraphics();

    if (g != null) {
      scrollVerticalTo(g, y);
      g.dispose();
    }
  }

  /**
   * scrolls vertically to the new y position
   */
  public synchronized void scrollVerticalTo(Graphics g, int y) {
    int newy = Math.max(0, Math.min(y, vScrollMax() - vScrollVisible()));

    int dy = topCorner.y - newy;

    Rectangle rect = scrollableRectangle();

    if (dy != 0) {

      topCorner.y = newy;

      Rectangle damage = (dy > 0 ? scrollVertical(g, rect.y, rect.y + dy, rect.height - dy) : scrollVertical(g, rect.y - dy, rect.y, rect.height + dy));

      updateArea(g, damage.x, damage.y - 1, damage.width, damage.height + 2);
    }
  }

  /**
   * paints only the updated area
   */
  protected synchronized void updateArea(Graphics g, int upd_x, int upd_y, int upd_width, int upd_height) {
    // The caller's clip is saved and restored, so the Graphics is left as it was found after the
    // partial repaint.
    Rectangle clip_rect = g.getClipBounds();

    g.setClip(upd_x, upd_y, upd_width, upd_height);
    update(g);
    g.setClip(clip_rect);
  }

  /**
   * updates (resizes) the sliders, which are contained by the
   * scroll portal container.
   */
  public synchronized void updateSliders() {
    Container parent = getParent();

    // Only a DxScrollPanel parent is notified; any other parent is ignored.
    if (parent != null && parent instanceof DxScrollPanel) {
      ((DxScrollPanel) parent).updateSliders();
    }
  }

  void validateScrollPosition() {
    // Pulls the offset back into range after a size or content change, without repainting or
    // touching the sliders.
    topCorner.x = Math.max(Math.min(topCorner.x, hScrollMax() - hScrollVisible()), 0);
    topCorner.y = Math.max(Math.min(topCorner.y, vScrollMax() - vScrollVisible()), 0);
  }

  public abstract int vScrollMax();

  public int vScrollPage() {
    return 4 * vScrollStep();
  }

  public final int vScrollPos() {
    return topCorner.y;
  }

  public abstract int vScrollStep();

  public int vScrollVisible() {
    return getBounds().height;
  }
}
