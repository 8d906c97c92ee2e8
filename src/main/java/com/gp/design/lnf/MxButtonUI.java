/*
 * Button UI for the Mx look and feel. One shared instance serves every button. update fills an
 * opaque button with MxLookAndFeel's gradient and then runs Metal's paint; the press and text
 * hooks simply defer to Metal. draw and its helpers paint a rounded button by hand: a sunken look
 * when pressed, a highlight on rollover, or a light-gray outline otherwise, then a black border
 * and centred text. drawComponent feeds draw through a shared static rectangle.
 */
package com.gp.design.lnf;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalButtonUI;

public class MxButtonUI extends MetalButtonUI {

    /**
     * Shared static scratch rectangle, overwritten with the button's full bounds on each
     * drawComponent call.
     */
    private static Rectangle viewRect = new Rectangle();

    public static ComponentUI createUI(JComponent c) {
        // Every button gets the same instance, so the UI must not keep per-component state.
        return mxButtonUI;
    }

    protected void paintButtonPressed(Graphics g, AbstractButton b) {
        super.paintButtonPressed(g, b);
    }

    protected void paintText(Graphics g, JComponent c, Rectangle textRect, String text) {
        super.paintText(g, c, textRect, text);
    }

    public void update(Graphics g, JComponent c) {
        // The gradient is painted first so Metal's paint draws on top of it; non-opaque buttons
        // get no gradient.
        MxLookAndFeel.update(g, c);
        paint(g, c);
    }

    private void drawComponent(Graphics g, JComponent c) {
        AbstractButton b = (AbstractButton) c;

        viewRect.y = 0;
        viewRect.x = 0;
        viewRect.width = b.getWidth();
        viewRect.height = b.getHeight();
        draw(g, b, viewRect);
    }

    /**
     * Outside should be filled already
     */
    private void draw(Graphics g, AbstractButton btn, Rectangle rect) {
        // With lns at 1, the extra inner outlines in drawUp and drawDn are skipped. clnr is the
        // corner arc size, and sx/sy shift the text.
        int lns = 1;
        int clnr = 6;
        int sx = 0;
        int sy = 0;

        // An armed or pressed button gets the sunken look, with its text shifted one pixel right
        // and down.
        if (btn.getModel().isArmed() || btn.getModel().isPressed()) {
            drawDn(g, lns, rect, clnr);
            sx = 1;
            sy = 1;
        } else {
            g.setColor(new Color(253, 253, 253));
            g.fillRoundRect(rect.x, rect.y, rect.width-1, rect.height-1, clnr, clnr);
            // rollover is 0 when not rolled over, 1 when rolled over, and 2 when rolled over and
            // armed.
            int rollover = btn.getModel().isRollover() ? (btn.getModel().isArmed() ? 2 : 1) : 0;
            switch (rollover) {
                case 0:
                    drawUp(g, lns, rect, clnr);
                    break;
                // Rollover draws an orange inset rectangle with side lines, a pale yellow top line
                // and a dark gold bottom line.
                case 1:
                    g.setColor(new Color(255, 204, 102));
                    g.drawRect(rect.x+2, rect.y + 2, rect.width - 5, rect.height - 5);
                    g.drawLine(rect.x + 1, rect.y + 1, rect.x + 1, rect.y + rect.height - 2);
                    g.drawLine(rect.x + rect.width - 2, rect.y + 1, rect.x + rect.width - 2, rect.y + rect.height - 2);
                    g.setColor(new Color(255, 255, 204));
                    g.drawLine(rect.x + 1, rect.y + 1, rect.x + rect.width - 2, rect.y + 1);
                    g.setColor(new Color(204, 153, 0));
                    g.drawLine(rect.x + 1, rect.y + rect.height - 2, rect.x + rect.width - 2, rect.y + rect.height - 2);
                    break;
                case 2:
                    drawDn(g, lns, rect, clnr);
                    sx = 1;
                    sy = 1;
                    break;
                case 3:
                    drawDn(g, lns, rect, clnr);
                    sx = 1;
                    sy = 1;
                    break;
            }
        }
        g.setColor(Color.black);
        g.drawRoundRect(rect.x, rect.y, rect.width - 1, rect.height - 1, clnr, clnr);
        String str = btn.getText();
        // Text is centred: for width 80 and text width 30, x = 40 - 15 = 25, plus 1 when pressed.
        // y is mid-height plus half the ascent, minus one.
        g.drawString(str, sx + rect.x + (rect.width / 2) - (g.getFontMetrics().stringWidth(str) / 2),
                sy + rect.y + (rect.height / 2) + (g.getFontMetrics().getAscent() / 2) - 1);
    }

    /**
     * Resting look: a light-gray rounded outline one pixel smaller than the black border drawn
     * after it.
     */
    private void drawUp(Graphics g, int lns, Rectangle rect, int clnr) {
        g.setColor(Color.lightGray);
        g.drawRoundRect(rect.x, rect.y, rect.width - 2, rect.height - 2, clnr, clnr);
        if (lns == 2) {
            g.drawRoundRect(rect.x, rect.y, rect.width - 3, rect.height - 3, clnr, clnr);
        }
    }

    /**
     * Sunken look: a full light-gray fill, a light-gray inner outline, then a near-white outline
     * drawn last.
     */
    private void drawDn(Graphics g, int lns, Rectangle rect, int clnr) {
        g.setColor(new Color(224, 224, 224));
        g.fillRoundRect(rect.x, rect.y, rect.width, rect.height, clnr, clnr);
        g.setColor(Color.lightGray);
        g.drawRoundRect(rect.x + 1, rect.y + 1, rect.width - 3, rect.height - 3, clnr, clnr);
        if (lns == 2) {
            g.drawRoundRect(rect.x + 2, rect.y + 2, rect.width - 4, rect.height - 4, clnr, clnr);
        }
        g.setColor(new Color(253, 253, 253));
        g.drawRoundRect(rect.x, rect.y, rect.width - 2, rect.height - 2, clnr, clnr);
        if (lns == 2) {
            g.drawRoundRect(rect.x, rect.y, rect.width - 3, rect.height - 3, clnr, clnr);
        }
    }

    private final static MxButtonUI mxButtonUI = new MxButtonUI();
}
