/*
 * Shows the popups of two GpComponents that belong to one GpComponent.Group inside a modal
 * JDialog. It checks that showing one popup hides the other, that hidePopup hides a popup, and
 * that the text field keeps keyboard focus. setVisible is called through invokeLater because it
 * blocks on a modal dialog until the dialog closes. The test thread then polls for focus and runs
 * each popup call on the event thread with invokeAndWait. The outcomes are stored in an array and
 * asserted only after the dialog is disposed.
 */
package com.gp.design.widget.popup;

import static org.junit.Assert.*;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Needs a display (xvfb-run). */
public class GpPopupWindowTest {

    /**
     * Builds one group member: a 60x20 GpComponent carrying a GpPopupWindow with a label, added to
     * the dialog.
     */
    private static GpComponent member(JDialog dialog) {
        GpComponent c = new GpComponent();
        GpPopupWindow popup = new GpPopupWindow();
        popup.add(new JLabel("popup content"));
        c.setPopup(popup);
        c.setPreferredSize(new Dimension(60, 20));
        dialog.add(c);
        return c;
    }

    /** Popups of a group show over a modal dialog, one at a time, and leave the focus alone. */
    @Test
    public void showsOverAModalDialogWithoutTakingFocus() throws Exception {
        final JDialog dialog = new JDialog((java.awt.Frame) null, true);
        dialog.setLayout(new FlowLayout());
        final JTextField field = new JTextField(10);
        dialog.add(field);
        final GpComponent a = member(dialog), b = member(dialog);
        GpComponent.Group group = new GpComponent.Group();
        group.add(a);
        group.add(b);
        assertFalse(a.getPopup().isVisible());
        // The popup already has a height before the dialog is packed or shown, while it is still
        // hidden.
        assertTrue(a.getPopup().getHeight() > 0);
        dialog.pack();
        SwingUtilities.invokeLater(new Runnable() { public void run() { dialog.setVisible(true); } });
        final boolean[] result = new boolean[5];
        // Polls up to 50 times at 100 ms, about five seconds, and asks for focus again each time
        // the dialog is showing, since the dialog opens asynchronously.
        for (int i = 0; i < 50 && !field.hasFocus(); i++) {
            Thread.sleep(100);
            if (dialog.isShowing()) SwingUtilities.invokeAndWait(new Runnable() { public void run() { field.requestFocusInWindow(); } });
        }
        final boolean focused = field.hasFocus();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                a.showPopup(0, a.getHeight());
                result[0] = a.isPopupVisible();
                b.showPopup(0, b.getHeight());
                result[1] = a.isPopupVisible();
                result[2] = b.isPopupVisible();
            }
        });
        // Gives the window system time to process any focus change the popups could cause before
        // the focus owner is read.
        Thread.sleep(300);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                result[3] = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() == field;
                b.hidePopup();
                result[4] = b.isPopupVisible();
                dialog.dispose();
            }
        });
        assertTrue("shown", result[0]);
        assertFalse("other member hidden", result[1]);
        assertTrue("second shown", result[2]);
        assertFalse("hidden", result[4]);
        // If the display never gave the field focus, Assume skips the focus check instead of
        // failing it.
        org.junit.Assume.assumeTrue("the dialog got the focus", focused);
        assertTrue("focus stays", result[3]);
    }
}
