/*
 * Check-box UI whose single shared instance replaces Metal's default icon. The replacement is a
 * 12-by-12 box painted over MxLookAndFeel's default gradient, with a dark check mark when the box
 * is selected.
 */
package com.gp.design.lnf;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalCheckBoxUI;

public class MxCheckBoxUI extends MetalCheckBoxUI {

    public static ComponentUI createUI(JComponent c) {
        return mxCheckBoxUI;
    }

    public Icon getDefaultIcon() {
        return defaultIcon;
    }
    
    /**
     * The icon casts its component to JCheckBox, so it must only be used on check boxes.
     */
    private Icon defaultIcon = new Icon() {
        public int getIconHeight() {
            return 12;
        }

        public int getIconWidth() {
            return 12;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            MxLookAndFeel.update(g, x, y, getIconWidth(), getIconHeight());
            g.setColor(Color.gray);
            // drawRect with width 12 covers 13 pixels, from x to x+12.
            g .drawRect(x,y,getIconWidth(),getIconHeight());
            g.setColor(Color.darkGray);
            // Each stroke is two pixels wide: a short one down from (3,5) to (3,9), then a long
            // one up to (9,3).
            if(((JCheckBox) c).isSelected()){
                g.drawLine(x + 3,y + 5,x + 3,y +9);
                g.drawLine(x + 4,y + 5,x + 4,y +9);
                g.drawLine(x + 3,y + 9,x + 9,y + 3);
                g.drawLine(x + 4,y + 9,x + 9,y + 4);
            }
        }

    };

    private final static MxCheckBoxUI mxCheckBoxUI = new MxCheckBoxUI();
}
