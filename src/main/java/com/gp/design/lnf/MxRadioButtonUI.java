/*
 * Radio-button UI with a single shared instance. Its default icon takes its size and state drawing
 * from Metal's default icon, and first fills that area with MxLookAndFeel's gradient in the
 * component's background colour.
 */
package com.gp.design.lnf;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalRadioButtonUI;

public class MxRadioButtonUI extends MetalRadioButtonUI {

    public static ComponentUI createUI(JComponent c) {
        return mxRadioButtonUI;
    }

    public Icon getDefaultIcon() {
        return defaultIcon;
    }
    
    /**
     * Gives the anonymous icon access to Metal's default icon, which it cannot reach through
     * super.
     */
    private Icon baseIcon(){
        return super.getDefaultIcon();
    }

    /**
     * Size comes from Metal's icon on every call rather than being stored.
     */
    private Icon defaultIcon = new Icon() {
        public int getIconHeight() {
            return baseIcon().getIconHeight();
        }

        public int getIconWidth() {
            return baseIcon().getIconWidth();
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            // Paints the gradient background, in the component's own background colour, under the
            // Metal radio icon, which shows the button's state.
            MxLookAndFeel.update(g, x, y, getIconWidth(), getIconHeight(),c.getBackground());
            baseIcon().paintIcon(c, g, x, y);
        }

    };

    private final static MetalRadioButtonUI mxRadioButtonUI = new MxRadioButtonUI();
}
