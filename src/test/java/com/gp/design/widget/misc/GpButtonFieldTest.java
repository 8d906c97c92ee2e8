/*
 * Puts a date field and a structure field in a shown frame, presses each field's button, and polls
 * the open windows until a GpDialog appears. It reads the dialog's title and disposes it before
 * the next press.
 */
package com.gp.design.widget.misc;

import static org.junit.Assert.*;

import com.gp.api.styles.MxDecorationStyle;
import com.gp.design.widget.dialog.GpDialog;

import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Needs a display (xvfb-run). */
public class GpButtonFieldTest {

    /** Presses the button and returns the title of the dialog that it opens (closed again), or null. */
    private static String dialogOf(JButton button) throws Exception {
        // Queued with invokeLater rather than invokeAndWait, so the test thread stays free to poll
        // while the click's handler runs.
        SwingUtilities.invokeLater(button::doClick);
        // Up to 50 polls, 100 ms apart, which is about 5 s before giving up with null.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            String[] title = {null};
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows())
                    if (w instanceof GpDialog && w.isShowing()) {
                        title[0] = ((GpDialog) w).getTitle();
                        // Disposed here so that no dialog is left open when the next button is
                        // pressed.
                        w.dispose();
                    }
            });
            if (title[0] != null) return title[0];
        }
        return null;
    }

    /** The ".." button of each field opens that field's editor dialog. */
    @Test
    public void buttonsOpenTheirDialogs() throws Exception {
        GpButtonField.DateChooser date = new GpButtonField.DateChooser();
        GpButtonField.StructureEditor structure = new GpButtonField.StructureEditor(new GpDecorationChooserPanel(false));
        // The structure editor is given a decoration style before its button is pressed.
        structure.setModel(new MxDecorationStyle());
        JFrame frame = new JFrame();
        frame.setLayout(new FlowLayout());
        frame.add(date);
        frame.add(structure);
        SwingUtilities.invokeAndWait(() -> {
            frame.pack();
            frame.setVisible(true);
        });
        try {
            assertEquals("Choose date", dialogOf(date.button));
            // Only checks that a dialog opens; its title is not compared.
            assertNotNull(dialogOf(structure.button));
        } finally {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }
}
