/*
 * Edits a logarithmic scale style through a type combo box and an integer base field. reset fills
 * them and apply reads them back. One ActionListener passed in is shared by both widgets. Leaving
 * the base field replays that field's action listeners, so a typed base reaches them without
 * pressing Enter.
 */
package com.gp.design.widget.frame;

import com.gp.api.styles.axis.MxLogScaleStyle;
import com.gp.api.styles.primitives.MxConstants;
import com.gp.design.widget.misc.GpIntegerField;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

class GpAxisLogPane extends JPanel implements FocusListener {
    public final GpLabeledComponent type = new GpLabeledComponent("Type:",
                                                                  new JComboBox(MxConstants.getComboBoxModel(MxLogScaleStyle.LogScaleType.class)));

    public final GpLabeledComponent base = new GpLabeledComponent("Base:", new GpIntegerField(2));

    /**
     * These are the two rows handed to GpLabeledComponent.layout and getPreferredSize, in this
     * order; the add order in the constructor differs.
     */
    private GpLabeledComponent[] widgets = {type, base};

    public GpAxisLogPane() {
        this.add(this.base);
        this.add(this.type);
        ((GpIntegerField) this.base.widget).addFocusListener(this);
    }

    public void addActionListener(ActionListener l) {
        ((JComboBox) this.type.widget).addActionListener(l);
        ((GpIntegerField) this.base.widget).addActionListener(l);
    }

    public void removeActionListener(ActionListener l) {
        ((JComboBox) this.type.widget).removeActionListener(l);
        ((GpIntegerField) this.base.widget).removeActionListener(l);
    }

    public void doLayout() {
        Insets ins = this.getInsets();
        GpLabeledComponent.layout(widgets, ins.left, ins.top,
                                   this.getWidth() - ins.left - ins.right,
                                   this.getHeight() - ins.top - ins.bottom);
    }

    public void setEnabled(boolean enabled) {
        // Disabling a JPanel does not disable its children, so both widgets are switched
        // explicitly; GpAxisStylePane relies on this to grey out the pane for other scale types.
        super.setEnabled(enabled);
        this.base.widget.setEnabled(enabled);
        this.type.widget.setEnabled(enabled);
    }

    public Dimension getPreferredSize() {
        Insets ins = this.getInsets();
        Dimension d = GpLabeledComponent.getPreferredSize(widgets);
        d.width += ins.left + ins.right;
        d.height+= ins.top + ins.bottom;
        return (d);
    }

    /**
     * Fills the widgets from style; apply writes them back into the same fields.
     */
    public void reset(MxLogScaleStyle style) {
        ((JComboBox) this.type.widget).setSelectedItem(style.type);
        ((GpIntegerField) this.base.widget).setInteger(style.base);
    }

    public void apply(MxLogScaleStyle style) {
        style.type = (MxLogScaleStyle.LogScaleType) ((JComboBox) this.type.widget).getSelectedItem();
        style.base = ((GpIntegerField) this.base.widget).getInteger();
    }

    public void focusGained(FocusEvent e) {}

    // Leaving the field fires its action listeners so the edit is applied.
    public void focusLost(FocusEvent e) {
        // The event carries an empty command string and no modifiers, and the listeners are called
        // directly on the thread delivering the focus event.
        ActionEvent ae = new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, "", 0);
        ActionListener[] alist = ((JTextField) e.getSource()).getActionListeners();
        for (int i=0; i < alist.length; i++) {
            alist[i].actionPerformed(ae);
        }
    }
} // End of class GpAxisLogPane.
