/*
 * Provides a drag strip that moves the window containing target. A press records the grab point.
 * Each drag works out the window's new location from how far the pointer has moved from that
 * point, and hands it to a single shared Relocator run later on the event thread. A release moves
 * the window one last time and clears the grab point. Because the strip moves with the window, the
 * pointer offset from the grab point is the whole needed move.
 */
package com.gp.design.widget.dialog;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class GpMoveHandle extends JComponent {

    private Point origin = null;
    private static Dimension preferredSize = new Dimension(15, 4);
    private final JComponent target;

    public GpMoveHandle(JComponent target) {
        this.target = target;
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
        this.setSize(this.getPreferredSize());
        this.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
    }

    public void paintComponent(Graphics g) {
        int w = getWidth();
        // The bottom 4 pixels stay unpainted below the gradient bar.
        int h = getHeight() - 4;
        Color bg2 = new Color(192, 230, 255);
        Color bg3 = new Color(128, 128, 255);
        ((Graphics2D) g).setPaint(new GradientPaint(0.0f, 0.0f, bg3, getWidth() - 1, 0, bg2));
        g.fillRect(1, 1, w - 3, h - 3);
        g.setColor(Color.lightGray);
        g.drawLine(1, h - 2, w - 3, h - 2);
    }

    public void processMouseEvent(MouseEvent e) {
        switch (e.getID()) {
            case MouseEvent.MOUSE_PRESSED:
                origin = e.getPoint();
                break;
            case MouseEvent.MOUSE_RELEASED:
                if (origin != null) {
                    Point p = target.getTopLevelAncestor().getLocation();
                    p.x += e.getX() - origin.x;
                    p.y += e.getY() - origin.y;
                    // Applies the final position directly, without waiting for any queued
                    // Relocator.
                    target.getTopLevelAncestor().setLocation(p);
                }
                origin = null;
                break;
        }
    }

    public void processMouseMotionEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_DRAGGED) {
            if (origin != null) {
                Point p = target.getTopLevelAncestor().getLocation();
                p.x += e.getX() - origin.x;
                p.y += e.getY() - origin.y;
                // Only the latest position is kept, because every drag overwrites the same
                // Relocator's point before it is queued.
                reloc.p = p;
                SwingUtilities.invokeLater(reloc);
            }
        }
    }

    public Dimension getPreferredSize() {
        // PPanel adds this 12-pixel height to its top inset when MOVEABLE is set.
        return new Dimension(15, 12);
    }

    private final Relocator reloc = new Relocator();

    private final class Relocator implements Runnable {

        public Point p;

        public void run() {
            // Skips setLocation when an earlier queued run has already moved the window there.
            if (!target.getTopLevelAncestor().getLocation().equals(p)) {
                target.getTopLevelAncestor().setLocation(p);
            }
        }
    }
}
