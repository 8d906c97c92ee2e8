/*
 * Tabbed-pane UI, created per pane, that draws tabs as plain rectangles. The selected tab gets a
 * light-gray outline and MxLookAndFeel's gradient fill; other tabs get a gray outline and a flat
 * light-gray fill. The focus indicator is painted as nothing. For each placement, the border and
 * background methods use the same inset rectangle, so fill and outline line up.
 */
package com.gp.design.lnf;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalTabbedPaneUI;

public class MxTabbedPaneUI extends MetalTabbedPaneUI {

    public static ComponentUI createUI(JComponent c) {
        return new MxTabbedPaneUI();
    }

    protected void paintTabBorder(Graphics g, int tabPlacement,
                                  int tabIndex,
                                  int x, int y, int w, int h,
                                  boolean isSelected) {
        int bottom = y + (h - 1);
        int right = x + (w - 1);
        g.setColor(isSelected ? Color.lightGray : Color.gray);
        // TOP also covers any unrecognised placement value.
        switch (tabPlacement) {
            case LEFT:
                g.drawRect(x + 1, y + 1, w - 2, h - 3);
                break;
            case BOTTOM:
                g.drawRect(x + 1, y, w - 3, h - 1);
                break;
            case RIGHT:
                g.drawRect(x, y + 1, w - 2, h - 3);
                break;
            case TOP:
            default:
                g.drawRect(x + 1, y + 1, w - 3, h - 1);
        }
    }

    /**
     * Left empty, so no focus mark is ever drawn on tabs.
     */
    protected void paintFocusIndicator(Graphics g, int tabPlacement,
                                       Rectangle[] rects, int tabIndex,
                                       Rectangle iconRect, Rectangle textRect,
                                       boolean isSelected) {
    }

    protected void paintTabBackground(Graphics g, int tabPlacement,
                                      int tabIndex,
                                      int x, int y, int w, int h,
                                      boolean isSelected) {
        // For example, a TOP tab at x=10, y=5, w=60, h=20 is filled over (11, 6, 57, 19), the same
        // rectangle its border outlines.
        switch (tabPlacement) {
            case LEFT:
                if (isSelected) {
                    MxLookAndFeel.update(g,x + 1, y + 1, w - 2, h - 3);
                } else {
                    g.setColor(Color.lightGray);
                    g.fillRect(x + 1, y + 1, w - 2, h - 3);
                }
                break;
            case BOTTOM:
                if (isSelected) {
                    MxLookAndFeel.update(g,x + 1, y, w - 3, h - 1);
                } else {
                    g.setColor(Color.lightGray);
                    g.fillRect(x + 1, y, w - 3, h - 1);
                }
                break;
            case RIGHT:
                if (isSelected) {
                    MxLookAndFeel.update(g, x, y + 1, w - 2, h - 3);
                } else {
                    g.setColor(Color.lightGray);
                    g.fillRect(x, y + 1, w - 2, h - 3);
                }
                break;
            case TOP:
            default:
                if (isSelected) {
                    // The selected tab uses the fixed light-gray gradient, not the pane's
                    // background colour.
                    MxLookAndFeel.update(g, x + 1, y + 1, w - 3, h-1);
                } else {
                    g.setColor(Color.lightGray);
                    g.fillRect(x + 1, y + 1, w - 3, h - 1);
                }
        }
    }
}
