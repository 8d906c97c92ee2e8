/*
 * Builds the designer's menu bar from a fixed table. Each row either opens a new menu, adds a
 * separator to the current menu, or creates a DxAction bound to a method of the target and adds an
 * item for it. The actions are also kept by short name so that callers can fetch them with
 * getAction. The two expert-mode rows become check-box items in one button group, so selecting one
 * deselects the other.
 */
package com.gp.design.designer;

import java.util.HashMap;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * The designer's menu bar. Each item's action command is its action name; an action calls the
 * method of the target that the table names.
 */
public class DxActionSource {

    /**
     * name, label, method, accelerator; null starts a new menu of that label, "-" a separator.
     */
    private static final String[][] TABLE = {
        {null, "File"},
        {"new", "New", "projectNew", "Ctrl+N"},
        {"load", "Load", "projectLoad", "Ctrl+O"},
        {"save", "Save", "projectSave", "Ctrl+S"},
        {"saveAs", "Save As", "projectSaveAs", null},
        {"-"},
        {"print", "Print", "print", "Ctrl+P"},
        {"export", "Export", "export", "Ctrl+E"},
        {"-"},
        {"exit", "Exit", "exit", null},
        {null, "Options"},
        {"options", "Options...", "editOptions", null},
        {"-"},
        {"expertModeOn", "Expert mode on", "expertModeOn", null},
        {"expertModeOff", "Expert mode off", "expertModeOff", null},
        {null, "Help"},
        {"about", "About", "showAboutDialog", null},
    };

    /**
     * Maps each short name (column 0) to its DxAction; a repeated name would replace the earlier
     * entry.
     */
    private final HashMap actions = new HashMap ();
    private final JMenuBar bar = new JMenuBar ();

    public DxActionSource (Object target) {
        JMenu menu = null;
        ButtonGroup expert = new ButtonGroup ();
        for (int i = 0; i < TABLE.length; i++) {
            String[] row = TABLE[i];
            // A menu row must come before any item or separator, since those are added to the menu
            // opened last.
            if (row[0] == null) {
                bar.add (menu = new JMenu (row[1]));
            } else if (row[0].equals ("-")) {
                menu.addSeparator ();
            } else {
                // The columns are used as label, method name and accelerator, with no icon or
                // description. For example, {"save","Save","projectSave","Ctrl+S"} calls
                // target.projectSave() on Ctrl+S.
                DxAction action = new DxAction (target, row[1], null, row[2], null, row[3]);
                // The short name, not the label, becomes the action command, so listeners can tell
                // the items apart by it.
                action.putValue (DxAction.ACTION_COMMAND_KEY, row[0]);
                actions.put (row[0], action);
                JMenuItem item;
                if (row[0].startsWith ("expertMode")) {
                    expert.add (item = new JCheckBoxMenuItem (action));
                } else {
                    item = new JMenuItem (action);
                }
                menu.add (item);
            }
        }
    }

    public JMenuBar getMenuBar () {
        return bar;
    }

    public DxAction getAction (String name) {
        return (DxAction) actions.get (name);
    }
}
