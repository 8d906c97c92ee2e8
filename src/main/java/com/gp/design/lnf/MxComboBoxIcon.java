/*
 * Combo-box arrow icon: a downward triangle ten pixels wide, centred in an 18-pixel slot. It is
 * drawn in Metal's control colour, or its shadow colour when disabled, then a light-gray vertical
 * separator is added.
 */
package com.gp.design.lnf;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class MxComboBoxIcon implements Icon {

    public void paintIcon(Component c, Graphics g, int x, int y) {
        JComponent component = (JComponent)c;
        int iconWidth = 10;
        // Centring offset: (18 - 10) / 2 = 4 pixels.
        x+=(this.getIconWidth()-iconWidth)/2;

        g.translate( x, y );
        g.setColor( component.isEnabled() ? MetalLookAndFeel.getControlInfo() : MetalLookAndFeel.getControlShadow() );

        // Five rows, each two pixels narrower and one pixel lower: 10, 8, 6, 4 and 2 wide.
        g.drawLine( 0, 0, iconWidth-1, 0 );
        g.drawLine( 1, 1, 1 + (iconWidth-3), 1 );
        g.drawLine( 2, 2, 2 + (iconWidth-5), 2 );
        g.drawLine( 3, 3, 3 + (iconWidth-7), 3 );
        g.drawLine( 4, 4, 4 + (iconWidth-9), 4 );

        g.translate( -x, -y );

        // x returns to the caller's value, so the separator sits one pixel left of the slot and
        // spans the full component height.
        x-=(this.getIconWidth()-iconWidth)/2;
        g.setColor(Color.lightGray);
        g.drawLine(x-1,0,x-1,c.getHeight()-1);
    }

    public int getIconWidth() {
        return 18;
    }

    public int getIconHeight() {
        return 5;
    }

}
