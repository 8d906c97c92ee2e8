/*
 * Holds the options dialog: a single cached panel with Designer and Server tabs that edit a
 * DxOptions object and commit to it only when OK is pressed.
 */
package com.gp.design.designer.options;

import com.gp.design.designer.options.server.DxServerDeploymentPanel;
import com.gp.design.widget.dialog.GpDialog;

import java.awt.GridLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EtchedBorder;

public class DxSetupPanel extends JPanel {

    private final JTabbedPane panel;
    private final DxServerDeploymentPanel runtime;
    private final DxDesignOptionsPanel design;
    /**
     * Shared instance built lazily by getDefaultInstance; onUIChanged clears it, so the next call
     * constructs a new panel and a new dialog.
     */
    private static DxSetupPanel anInst = null;
    private GpDialog dialog;

    public static DxSetupPanel getDefaultInstance() {
        if (anInst == null)
            anInst = new DxSetupPanel();
        return anInst;
    }

    public static void onUIChanged() {
        anInst = null;
    }

    private DxSetupPanel() {
        panel = new JTabbedPane();
        runtime = new DxServerDeploymentPanel();
        design = new DxDesignOptionsPanel();
        panel.addTab("Designer", design);
        panel.addTab("Server", runtime);
        runtime.setBorder(new EtchedBorder());
        setLayout(new GridLayout());
        add(panel);
    }

    public void edit(JFrame parent, DxOptions options) {
        if (dialog == null) {
            // The dialog is created on the first edit only, centered on the parent as it is at
            // that moment; later calls reuse it.
            dialog = GpDialog.newDialog(parent, this, "Options", GpDialog.OK | GpDialog.CANCEL | GpDialog.HIDE_ON_CLOSE | GpDialog.VERTICAL,
                    parent.getX() + parent.getWidth() / 2 - getPreferredSize().width / 2,
                    parent.getY() + parent.getHeight() / 2 - getPreferredSize().height / 2,
                    5
            );
        }
        // Both tabs are loaded from the options before showing, so each edit starts from the
        // current values.
        runtime.setModel(options.server);
        design.setModel(options);
        dialog.show();
        // Only the OK button commits; any other close resets the design tab.
        if (dialog.getPressedButton() == GpDialog.OK) {
            // The server tab's model replaces options.server as a whole, while the design tab
            // writes its own changes.
            options.server = runtime.getModel();
            design.apply();
        } else
            design.reset();
    }

}
