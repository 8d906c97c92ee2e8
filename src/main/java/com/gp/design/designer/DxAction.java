/*
 * Wraps a Swing action around a call made by name. The constructor fills the standard action keys:
 * the name, an icon loaded as a class resource if one is found, the tooltip and the accelerator.
 * actionPerformed looks up the target's public no-argument method each time it fires and invokes
 * it. Failures, whether in the lookup or inside the called method, go to DxMainFrame.report
 * instead of leaving the handler.
 */
package com.gp.design.designer;

import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * An action that calls a public no-argument method of its target by name. The accelerator is
 * written like "Ctrl+Shift+Z", "F3" or "BACK_SPACE"; a missing icon leaves the action without one.
 */
public class DxAction extends AbstractAction {

    /**
     * This is the receiver of the call; its runtime class is searched, so subclasses' public
     * methods are found too.
     */
    private final Object target;
    private final String methodName;

    public DxAction (Object target, String name, String icon, String methodName, String description, String accelerator) {
        super (name);
        this.target = target;
        this.methodName = methodName;
        
        if (icon != null) {
            // The path is resolved against this class, so a relative path is looked up in its
            // package; a null URL leaves SMALL_ICON unset.
            URL url = DxAction.class.getResource (icon);
            if (url != null) {
                putValue (SMALL_ICON, new ImageIcon (url));
            }
        }
        if (description != null) {
            putValue (SHORT_DESCRIPTION, description);
        }
        putValue (ACCELERATOR_KEY, toKeyStroke (accelerator));
    }

    public String getName () {
        return (String) getValue (NAME);
    }

    public KeyStroke getStroke () {
        return (KeyStroke) getValue (ACCELERATOR_KEY);
    }

    /**
     * "Ctrl+Shift+Z" becomes "ctrl shift Z"; null or an unknown key gives null.
     */
    private static KeyStroke toKeyStroke (String text) {
        if (text == null) {
            return null;
        }
        // Example: "Ctrl+Shift+Z" splits into three parts; the modifiers are lower-cased and the
        // last part upper-cased, giving "ctrl shift Z". "F3" has no plus and stays "F3";
        // getKeyStroke returns null for text it cannot parse.
        String[] parts = text.split ("\\+");
        StringBuffer buf = new StringBuffer ();
        for (int i = 0; i < parts.length - 1; i++) {
            buf.append (parts[i].trim ().toLowerCase ()).append (' ');
        }
        buf.append (parts[parts.length - 1].trim ().toUpperCase ());
        return KeyStroke.getKeyStroke (buf.toString ());
    }

    public void actionPerformed (ActionEvent e) {
        try {
            Method method = target.getClass ().getMethod (methodName);
            method.setAccessible (true);
            method.invoke (target);
        } catch (InvocationTargetException ex) {
            DxMainFrame.report (ex.getCause ());
        } catch (Exception ex) {
            DxMainFrame.report (ex);
        }
    }
}
