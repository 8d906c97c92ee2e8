/*
 * Starts and runs the chart designer's single main window, holding all state in statics: the
 * options, the menu actions, the frame and the current DxMainPanel (anInst). launch() builds the
 * splash, frame and menus, then asks updateLookAndFeel() on the event thread to build a
 * DxMainPanel. It then shows the frame and, once it is visible, warns about the license and opens
 * a new project if none is loaded. updateLookAndFeel() replaces the whole content pane with a new
 * panel each time and carries the current project across. The instance methods are menu targets
 * that mostly forward to anInst, and setEnabled() reapplies the license and project state to panes
 * and actions.
 */
package com.gp.design.designer;

import com.gp.MxResourceRepository;
import com.gp.api.support.MxRuntimeException;
import com.gp.client.swing.MxFileFilter;
import com.gp.design.designer.chartpanel.DxChartGalleryPanel;
import com.gp.design.designer.chartpanel.DxSplashWindow;
import com.gp.design.designer.dialogs.DxAboutDialog;
import com.gp.design.designer.dialogs.DxFileChooser;
import com.gp.design.designer.options.DxDatabaseOptionPanel;
import com.gp.design.designer.options.DxImportOptionPanel;
import com.gp.design.designer.options.DxOptions;
import com.gp.design.designer.options.DxSetupPanel;
import com.gp.design.designer.pane.DxConsole;
import com.gp.design.widget.dialog.GpDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;

public class DxMainFrame {
    
    /**
     * Loaded once when the class initializes; changed by the options dialog and the expert mode
     * menu items, and written back to disk only in exitApplication.
     */
    public static final DxOptions options = DxOptions.read();
    
    /**
     * Set in launch before the first panel is built; setEnabled skips the action updates while it
     * is still null.
     */
    public static DxActionSource actions;
    
    // No frame without a display, so that -lic also runs headless.
    public static final JFrame frame = java.awt.GraphicsEnvironment.isHeadless () ? null : new JFrame();

    /**
     * Replaced by every updateLookAndFeel call, so references to an older panel go stale after a
     * look and feel change.
     */
    public static DxMainPanel anInst;
    public static DxMainPanel getDefaultInstance () {
        return anInst;
    }

    /**
     * Must run off the event thread, since onEventThread uses invokeAndWait.
     */
    public static void launch (String[] args) {
        UIManager.installLookAndFeel ("WebCharts3D", "com.gp.design.lnf.MxLookAndFeel");
        
        // "-lic" runs only the license check and exits with status 0 before any window is created.
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals ("-lic")) {
                DxLicenseKey.check ();
                System.exit (0);
            }
        }        

        final DxSplashWindow dw = new DxSplashWindow ();
        
        dw.display ();
        DxChartGalleryPanel.init ();
        
        // center the frame on the desktop at two thirds of the screen size
        Dimension screen = Toolkit.getDefaultToolkit ().getScreenSize ();
        int width, height, x, y;
        // Example: on a 1920x1080 screen, width = 1280 and height = 720, so x = 960 - 640 = 320
        // and y = 540 - 360 = 180.
        width = (screen.width * 2) / 3; height = (screen.height * 2) / 3;
        x = (screen.width / 2) - (width / 2);
        y = (screen.height / 2) - (height / 2);
        frame.setBounds (x, y, width, height);
        
        // The frame instance passed here is only a holder of the menu target methods below; all
        // real state stays in the statics.
        actions= new DxActionSource (new DxMainFrame ());
        JMenuBar bar = actions.getMenuBar ();
        frame.setJMenuBar (bar);
        
        // Exactly one of the two expert mode items is selected, to match the saved option.
        String actionName = options.expertMode ?
            "expertModeOn" : "expertModeOff";
        
        ((JCheckBoxMenuItem)DxMainFrame.getMenuItem (frame.getJMenuBar (), actionName)).setSelected (true);

        // Closing goes through exitApplication, which may cancel; windowClosed fires only after
        // frame.dispose() and ends the process.
        frame.setDefaultCloseOperation (WindowConstants.DO_NOTHING_ON_CLOSE);

        frame.addWindowListener (
            new WindowAdapter () {
                public void windowClosing (final WindowEvent e) {
                    exitApplication ();
                }

                public void windowClosed (final WindowEvent e) {
                    System.exit (0);
                }
            }
        );
        // This builds the first DxMainPanel and assigns anInst; the project check at the end of
        // launch depends on it. The panels are built and the frame is shown on the event thread:
        // the Help tab's page loads in the background from the moment it is built.
        onEventThread (new Runnable () { public void run () {
        DxMainFrame.updateLookAndFeel ();
        }});
        DxChartGalleryPanel.getDefaultInstance ();

        onEventThread (new Runnable () { public void run () {
        dw.destroy ();
        
        //icon
        frame.setIconImage (MxResourceRepository.getFrameIcon (frame));

        frame.setVisible (true);
        }});
        
        // Once the frame shows, Swing is touched only on the event thread (else its layout and a
        // text update from here can deadlock).
        SwingUtilities.invokeLater (new Runnable () { public void run () {
        // Status 2 warns only when seven or fewer days remain; the day count replaces each '%' in
        // the resource text. Status 3 and any other value show nothing.
        switch (options.licenseKey.status) {
        case 0:
            message ("license_invalid", 0);
            break;
        case 1:
            message ("license_expired", 0);
            break;
        case 2:
            if (options.licenseKey.getDaysLeft () <= 7) {
                message ("lincese_evaluation", options.licenseKey.getDaysLeft ());
            }
            break;

        case 4:
            message ("license_upgrade", 0);
            break;

        case 5:
            message ("license_exceeded", 0);
            break;
        }
        
        // When neither the last project nor a running panel supplied a style, the gallery opens at
        // once to start a new chart.
        if (anInst.project.style == null) {
            anInst.projectNew ();
           
        }
        }});
    }

    /**
     * Blocks until r has run on the event thread; invokeAndWait's checked exceptions come back
     * wrapped in an unchecked RuntimeException.
     */
    public static void onEventThread (final Runnable r) {
        try {
            SwingUtilities.invokeAndWait (r);
        } catch (Exception e) {
            throw new RuntimeException (e);
        }
    }

    /**
     * A failure to set the look and feel is reported in a dialog and the panel is rebuilt anyway
     * with whatever look and feel is active.
     */
    public static void updateLookAndFeel () {
        try {
            if (DxMainFrame.options.gui.useSystemLF) {
                UIManager.setLookAndFeel (UIManager.getSystemLookAndFeelClassName ());
            } else {
                UIManager.setLookAndFeel ("com.gp.design.lnf.MxLookAndFeel");
            }
        } catch (ClassNotFoundException cnfe) {
            DxMainFrame.report (cnfe);
        } catch (InstantiationException ie) {
            DxMainFrame.report (ie);
        } catch (IllegalAccessException iae) {
            DxMainFrame.report (iae);
        } catch (UnsupportedLookAndFeelException ulfe) {
            DxMainFrame.report (ulfe);
        }
        
        DxMainFrame.frame.setCursor (Cursor.getPredefinedCursor (Cursor.WAIT_CURSOR));
        
        try {
            if (DxMainFrame.getDefaultInstance () != null) {
                // Refreshes the chooser from its topmost container so that it follows the new look
                // and feel as well.
                DxMainFrame.updateUI (DxFileChooser.getDefaultInstance ());
            }

            DxProject project = null;

            // With a running panel, updateProject first copies the editor's current size, model
            // and style into its project, so the rebuilt panel opens with the unsaved edits.
            if (anInst != null) {
                anInst.updateProject ();
                project = anInst.project;
            } else if (options.lastProject != null && new File (options.lastProject).exists ()) {
                try {
                    DxFileChooser.getDefaultInstance ().setCurrentDirectory (new File (options.lastProject).getParentFile ());
                    // A missing or unreadable file leaves project null, and the new panel then
                    // starts from an empty DxProject.
                    project = DxProject.read (options.lastProject);
                } catch (FileNotFoundException e) {
                    // ignore it
                } catch (MxRuntimeException e) {
                    // an unreadable project is ignored the same way
                }
            }

            
            DxMainFrame.frame.setContentPane (anInst = new DxMainPanel (project));
            if (anInst.getHelpPanel () != null) {
                anInst.getHelpPanel ().setHelpFont (DxMainFrame.options.gui.theme.helpFont);
            }
            
            anInst.expertMode (DxMainFrame.options.expertMode);
            
            SwingUtilities.updateComponentTreeUI (frame);
            
            DxImportOptionPanel.onUIChanged ();
            DxDatabaseOptionPanel.onUIChanged ();
            DxSetupPanel.onUIChanged ();
            
            // setProject in the DxMainPanel constructor calls setEnabled while anInst still points
            // to the old panel or is null, so this call applies the state to the new one.
            DxMainFrame.setEnabled ();
        } finally {
            DxMainFrame.frame.setCursor (Cursor.getDefaultCursor ());
        }
    }

    public void projectNew () {
        anInst.projectNew ();
    }

    public void projectLoad () {
        anInst.projectLoad ();
    }

    public void projectSave () {
        anInst.projectSave ();
    }

    public void projectSaveAs () {
        anInst.projectSaveAs ();
    }

    public void print () {
        anInst.print ();
    }

    public void export () {
        anInst.export ();
    }

    public void editOptions () {
        // The dialog may change the expert mode and the license key, so the menu, the table and
        // the enabled state are all brought in line afterwards.
        DxSetupPanel.getDefaultInstance ().edit (frame, DxMainFrame.options);
        // Expert mode may have changed in the dialog: the menu and the table follow it.
        ((JCheckBoxMenuItem)DxMainFrame.getMenuItem (frame.getJMenuBar (), options.expertMode ? "expertModeOn" : "expertModeOff")).setSelected (true);
        anInst.expertMode (options.expertMode);
        
        DxMainFrame.setEnabled ();
    }

    public void exit () {
        exitApplication ();
    }

    public void showAboutDialog () {
        DxMainFrame.aboutDialog ();
    }

    /**
     * Editing is on only when a project with a style is loaded and the license status is not 0, 1,
     * 4 or 5. Example: status 2 with a loaded style enables everything, while status 1 with the
     * same project disables the panes and the save, save-as and export actions.
     */
    static void setEnabled () {
        if (anInst == null) {
            return;
        }

        boolean b = anInst.project != null && anInst.project.style != null;

        // invalid, expired, upgrade and exceeded licenses disable editing
        switch (DxMainFrame.options.licenseKey.status) {
        case 0:
        case 1:
        case 4:
        case 5:
            b = false;
            break;
        }

        anInst.setEnabled (anInst.xmlStylePanel, b);
        anInst.setEnabled (anInst.xmlModelPanel, b);
        anInst.setEnabled (anInst.codePanel, b);
        anInst.setEnabled (anInst.console, b);

        if (DxMainFrame.actions != null) {
            DxMainFrame.actions.getAction ("save").setEnabled (b);
            DxMainFrame.actions.getAction ("saveAs").setEnabled (b);
            DxMainFrame.actions.getAction ("export").setEnabled (b);
        }
    }

    /**
     * The option is kept in memory and saved with the rest of the options on exit.
     */
    public void expertModeOn () {
        DxMainFrame.options.expertMode = true;
        
        DxMainFrame.anInst.expertMode (true);
    }
    
    public void expertModeOff () {
        DxMainFrame.options.expertMode = false;
        
        DxMainFrame.anInst.expertMode (false);
    }
    
    /**
     * If saveCurrentProject reports a cancel, the frame is shown again and nothing is saved or
     * stopped. Otherwise a saved (not new) project's file name is remembered as the last project,
     * the options are written, the help pane is stopped, and dispose() leads to windowClosed and
     * System.exit(0).
     */
    public static void exitApplication () {
        try {
            if (!anInst.saveCurrentProject ()) {
                // cancel exit
                DxMainFrame.frame.setVisible (true);
                return;
            }
            
            if (!anInst.project.isNew ()) {
                DxMainFrame.options.lastProject = anInst.project.fileName;
            }
            
            DxMainFrame.options.write ();
        } catch (IOException ioe) {
        }

        anInst.stop ();

        frame.dispose ();
    }

    /**
     * Climbs to the topmost container so that the whole window holding the component, not just the
     * component, is refreshed; null does nothing.
     */
    private static void updateUI (final JComponent component) {
        Container parent = component;

        if (parent == null) {
            return;
        }

        while (parent.getParent () != null) {
            parent = parent.getParent ();
        }

        SwingUtilities.updateComponentTreeUI (parent);
    }

    /**
     * For errors that stop start-up: shows the message, prints the trace to standard output and
     * exits with status 4.
     */
    public static void initError (final Throwable t) {
        showErrorDialog ("Fatal Error", t.getLocalizedMessage());
        t.printStackTrace (System.out);

        System.exit (4);
    }

    /**
     * Walks to the innermost cause first, so the dialog shows the root error. The title is the
     * class name after the last dot, so "class java.io.IOException" gives "IOException". The full
     * trace replaces the console's content when a panel with a console exists.
     */
    public static final void report (Throwable t) {
        for (;MxRuntimeException.getCause (t) != null; t = MxRuntimeException.getCause (t)) {}

        String title = t.getClass ().toString ();

        final int i = title.lastIndexOf ('.');

        if (i != -1) {
            title = title.substring (i + 1);
        }

        final String message = t.getLocalizedMessage ();
        showErrorDialog (title, message);

        final DxConsole console = anInst != null ? anInst.getConsole () : null;

        if (console != null) {
            console.clear ();
            t.printStackTrace (console.out);
            console.out.flush ();
        }
    }

    /**
     * Example: "charts/pie.xml" gives the title "pie.xml - WebCharts3D 5.0".
     */
    public static void setTitle (final String fullFileName) {
        final StringBuffer projectFrameTitle = new StringBuffer ();
        projectFrameTitle.append (new File (fullFileName).getName ());
        projectFrameTitle.append (" - ");
        projectFrameTitle.append ("WebCharts3D 5.0");
        frame.setTitle (projectFrameTitle.toString ());
    }

    /**
     * Export may name a new file, so the must-exist check is lifted for this one call and restored
     * in finally even if the chooser throws. The offered formats depend on the license key.
     */
    public static File getFileToExport () {
        final DxFileChooser chooser = DxFileChooser.getDefaultInstance ();
        chooser.setMustExist (false);

        try {
            return chooser.getFile (DxMainFrame.frame, "Export", MxFileFilter.getExportFilters (DxMainFrame.options.licenseKey), null);
        } finally {
            chooser.setMustExist (true);
        }
    }

    public static File getFileToSave (final MxFileFilter filters) {
        return DxFileChooser.getDefaultInstance ().getFileToSave (DxMainFrame.frame, "Save", filters);
    }

    public static File getFileToLoad (final MxFileFilter filters) {
        return DxFileChooser.getDefaultInstance ().getFileToLoad (DxMainFrame.frame, "Load", filters);
    }

    public static void showErrorDialog (final String caption, final String message) {
        JOptionPane.showMessageDialog (DxMainFrame.frame, message, caption, JOptionPane.ERROR_MESSAGE);
    }
    
    /**
     * True only for Yes; No and closing the dialog both give false.
     */
    public static boolean showConfirmDialog (final String title, final String message) {
        return JOptionPane.showConfirmDialog (
            DxMainFrame.frame, 
            message, 
            title, 
            JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }
    
    /**
     * Nothing is shown when the resource is missing or empty. Example: a pattern "% days left"
     * with msgDays 5 shows "5 days left".
     */
    private static void message (final String mark, final int msgDays) {
        final String pattern = MxResourceRepository.getResourceAsString (mark);
        
        if (pattern == null || pattern.length () == 0) {
            return;
        }
        
        StringBuffer msg = new StringBuffer ();
        
        for (int i = 0; i < pattern.length (); i++) {
            if (pattern.charAt (i) == '%') {
                msg.append (msgDays);
            } else {
                msg.append (pattern.charAt (i));
            }
        }
        
        JOptionPane.showMessageDialog (
            DxMainFrame.frame, 
            msg.toString (), 
            "Attention", JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Returns the raw JOptionPane code, so callers must also handle CLOSED_OPTION when the dialog
     * is closed without a choice.
     */
    public static int showYesNoCancelDialog (final String caption, final String message) {
        return JOptionPane.showConfirmDialog (
            DxMainFrame.frame, 
            message, 
            caption, JOptionPane.YES_NO_CANCEL_OPTION);
    }

    public static void showMessageDialog (final String message) {
        JOptionPane.showMessageDialog (
            DxMainFrame.frame,
            message
        );
    }
    
    /**
     * Searches each top menu in turn and throws if no item carries the action command, so an
     * unknown name fails loudly instead of returning null.
     */
    private static JMenuItem getMenuItem (final JMenuBar bar, final String actionCommand) {
        for (int i = 0; i < bar.getMenuCount (); i++) {
            final JMenuItem item = DxMainFrame.getMenuItem (bar.getMenu (i), actionCommand);
            
            if (item != null) {
                return item;
            }
        }
        
        throw new RuntimeException ("No menu");
    }
    
    private static JMenuItem getMenuItem (final JMenuItem item, final String actionCommand) {
        // Action commands are compared case-insensitively, and a menu whose own command matches is
        // returned before its children are searched.
        if (item.getActionCommand ().equalsIgnoreCase (actionCommand)) {
            return item;
        }
        
        if (!(item instanceof JMenu)) {
            return null;
        }
        
        final JMenu menu = (JMenu)item;
        
        for (int i = 0; i < menu.getMenuComponentCount (); i++) {
            final Component comp = menu.getMenuComponent (i);
            final JMenuItem result;
            
            if (comp instanceof JMenuItem && (result = DxMainFrame.getMenuItem ((JMenuItem)comp, actionCommand)) != null) {
                return result;
            }
        }
        
        return null;
    }
    
    /**
     * Depth-first over the popup's items, descending into submenus and nested popups; returns null
     * when nothing matches.
     */
    private static JMenuItem getMenuItem (final JPopupMenu popup, final String actionCommand) {
        for (int i = 0; i < popup.getComponentCount (); i++) {
            final Component comp = popup.getComponent (i);
            JMenuItem result;
            
            if (comp instanceof JMenuItem && (result = DxMainFrame.getMenuItem ((JMenuItem)comp, actionCommand)) != null) {
                return result;
            }
            
            if (comp instanceof JPopupMenu && (result = DxMainFrame.getMenuItem ((JPopupMenu)comp, actionCommand)) != null) {
                return result;
            }
        }
        
        return null;
    }
    
    public static boolean showOkCancelDialog (final JPanel panel) {
        // The panel's name becomes the dialog title; true only when the dialog closes with OK.
        return GpDialog.Open (DxMainFrame.frame, panel, panel.getName (), GpDialog.OK | GpDialog.CANCEL) == GpDialog.OK;
    }
    
    public static DxProject getCurrentProject () {
        return anInst.project;
    }
    
    public static void aboutDialog () {
        // Before the frame is visible the dialog gets no owner, so it can appear on its own, for
        // example from the splash phase.
        final JDialog dialog = new JDialog (DxMainFrame.frame.isVisible () ? DxMainFrame.frame : null);
        
        dialog.setUndecorated (true);
        dialog.setModal (true);
        dialog.setContentPane (new DxAboutDialog ());
        dialog.pack ();
        // Any mouse press on the undecorated dialog closes it, the only way out besides the window
        // system.
        dialog.addMouseListener (
            new MouseListener () {
                public void mouseClicked (MouseEvent e) {
                    // do nothing
        		}
                public void mousePressed (MouseEvent e) {
                    dialog.dispose ();
        		}
                public void mouseReleased (MouseEvent e) {
                    // do nothing
        		}
                public void mouseEntered (MouseEvent e) {
                    // do nothing
        		}
                public void mouseExited (MouseEvent e) {
                    // do nothing
        		}
            }
        );
        
        final Dimension screen = Toolkit.getDefaultToolkit ().getScreenSize ();
        
        // Centered on the whole screen rather than on the frame; setVisible blocks here until the
        // modal dialog is closed.
        dialog.setLocation (screen.width / 2 - dialog.getWidth () / 2, screen.height / 2 - dialog.getHeight () / 2);
        dialog.setVisible (true);
    }
    
}
