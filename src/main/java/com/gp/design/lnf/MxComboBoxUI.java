/*
 * Combo-box UI that creates a new instance per combo box. Its arrow button is a Metal combo button
 * that shows MxComboBoxIcon, with small margins and an etched border.
 */
package com.gp.design.lnf;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalComboBoxButton;
import javax.swing.plaf.metal.MetalComboBoxUI;

public class MxComboBoxUI extends MetalComboBoxUI {

    public static ComponentUI createUI(JComponent c) {
        return new MxComboBoxUI();
    }

    protected JButton createArrowButton() {
        // Uses the combo box, its editable flag, its value pane and its list from the inherited UI
        // state.
        JButton button = new MetalComboBoxButton(
                comboBox,
                new MxComboBoxIcon(),
                comboBox.isEditable(),
                currentValuePane,
                listBox);
        // Asymmetric margins: 0 top, 1 left, 1 bottom, 3 right.
        button.setMargin(new Insets(0, 1, 1, 3));
        button.setBorder(new EtchedBorder());
        return button;

    }

    /**
     * Paints a blue outer line and a light-gray inner line; the 2-pixel insets match those two
     * one-pixel lines.
     */
    private static final Border ComboBoxBorder = new Border() {
        private Insets insets = new Insets(2, 2, 2, 2);

        public boolean isBorderOpaque() {
            return true;
        }

        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {

            g.setColor(Color.blue);
            g.drawRect(x, y, width - 1, height - 1);
            g.setColor(Color.lightGray);
            g.drawRect(x + 1, y + 1, width - 3, height - 3);
        }

        public Insets getBorderInsets(Component c) {
            return insets;
        }
    };
}
