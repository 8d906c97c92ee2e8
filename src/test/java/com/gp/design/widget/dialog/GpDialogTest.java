package com.gp.design.widget.dialog;

import static org.junit.Assert.*;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JPanel;

import org.junit.Test;

/** Needs a display (xvfb-run). */
public class GpDialogTest {

    /** A dialog without owner asked for near the screen's bottom is moved up to fit. */
    @Test
    public void ownerlessDialogNearTheBottomMovesUp() {
        JPanel panel = new JPanel();
        panel.setPreferredSize(new Dimension(200, 100));
        int bottom = Toolkit.getDefaultToolkit().getScreenSize().height;
        // The position asked for leaves only 20 pixels below it, less than the panel's own
        // 100-pixel height, so the dialog fits only if it is moved up.
        GpDialog dialog = GpDialog.newDialog(null, panel, "", GpDialog.OK | GpDialog.CANCEL, 10, bottom - 20, 5);
        try {
            assertTrue(dialog.getY() + dialog.getHeight() <= bottom);
        } finally {
            dialog.dispose();
        }
    }
}
