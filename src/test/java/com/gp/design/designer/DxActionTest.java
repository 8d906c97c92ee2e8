package com.gp.design.designer;

import static org.junit.Assert.*;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.HashMap;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import org.junit.Test;

public class DxActionTest {

    /** Records which of DxMainFrame's menu methods ran. */
    public static class Target {
        public final StringBuffer calls = new StringBuffer();
        public void projectNew() { calls.append("new "); }
        public void projectLoad() { calls.append("load "); }
        public void projectSave() { calls.append("save "); }
        public void projectSaveAs() { calls.append("saveAs "); }
        public void print() { calls.append("print "); }
        public void export() { calls.append("export "); }
        public void editOptions() { calls.append("options "); }
        public void exit() { calls.append("exit "); }
        public void showAboutDialog() { calls.append("about "); }
        public void expertModeOn() { calls.append("on "); }
        public void expertModeOff() { calls.append("off "); }
    }

    @Test
    public void callsTheNamedMethodAndParsesAccelerators() {
        Target t = new Target();
        DxAction redo = new DxAction(t, "Redo", "/toolbarButtonGraphics/general/Redo16.gif", "projectNew", null, "Ctrl+Shift+Z");
        redo.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Redo"));
        assertEquals("new ", t.calls.toString());
        assertEquals("Redo", redo.getName());
        assertNull(redo.getValue(Action.SMALL_ICON));
        assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK), redo.getStroke());
        assertEquals(redo.getStroke(), redo.getValue(Action.ACCELERATOR_KEY));
        assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), new DxAction(t, "Find next", null, "print", null, "F3").getStroke());
        assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), new DxAction(t, "Back", null, "print", null, "BACK_SPACE").getStroke());
        assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK), new DxAction(t, "Copy", null, "print", null, "Ctrl+C").getStroke());
    }

    @Test
    public void menuItemsCarryTheirActionNamesAndCallTheTarget() {
        Target t = new Target();
        DxActionSource source = new DxActionSource(t);
        HashMap items = new HashMap();
        for (int i = 0; i < source.getMenuBar().getMenuCount(); i++) {
            JMenu menu = source.getMenuBar().getMenu(i);
            for (int j = 0; j < menu.getItemCount(); j++)
                if (menu.getItem(j) != null) items.put(menu.getItem(j).getActionCommand(), menu.getItem(j));
        }
        String[] names = { "new", "load", "save", "saveAs", "print", "export", "exit", "options", "expertModeOn", "expertModeOff", "about" };
        for (int i = 0; i < names.length; i++)
            assertTrue(names[i], items.containsKey(names[i]));

        JCheckBoxMenuItem on = (JCheckBoxMenuItem) items.get("expertModeOn");
        JCheckBoxMenuItem off = (JCheckBoxMenuItem) items.get("expertModeOff");
        // DxMainFrame ticks an item before the main panel exists: no action may run then
        on.setSelected(true);
        assertEquals("", t.calls.toString());
        off.doClick(0);
        assertTrue(off.isSelected());
        assertFalse(on.isSelected());
        ((JMenuItem) items.get("save")).doClick(0);
        ((JMenuItem) items.get("saveAs")).doClick(0);
        ((JMenuItem) items.get("about")).doClick(0);
        assertEquals("off save saveAs about ", t.calls.toString());

        source.getAction("export").setEnabled(false);
        assertFalse(((JMenuItem) items.get("export")).isEnabled());
    }
}
