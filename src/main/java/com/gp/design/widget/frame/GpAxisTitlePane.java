/*
 * Edits an axis title style through text, font and color rows plus multiline and visible check
 * boxes. reset fills them and apply copies them back. One ActionListener passed to
 * addActionListener is attached to all five controls. The title field and font chooser also report
 * focus loss here, and focusLost replays a text field's action listeners so a typed title takes
 * effect on leaving the field.
 */
package com.gp.design.widget.frame;

import com.gp.api.styles.axis.MxAxisTitleStyle;
import com.gp.design.widget.color.GpColorField;
import com.gp.design.widget.misc.GpButtonField;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

class GpAxisTitlePane extends JPanel implements FocusListener {

    public final GpLabeledComponent title = new GpLabeledComponent("Title:", new JTextField());

    public final GpLabeledComponent font = new GpLabeledComponent("Font:", new GpButtonField.FontChooser());

    public final GpLabeledComponent color = new GpLabeledComponent("Color:", new GpColorField());

    public final JCheckBox isMultiline = new JCheckBox("Is Multiline");

    public final JCheckBox isVisible = new JCheckBox("Is Visible");


    /**
     * These are the three labeled rows laid out by GpLabeledComponent; the two check boxes are
     * placed by hand below them.
     */
    private GpLabeledComponent[] widgets = { title, font, color };

    public GpAxisTitlePane() {
        this.add(this.title);
        this.add(this.font);
        this.add(this.color);
        this.add(this.isMultiline);
        this.add(this.isVisible);
        // doLayout only sets their location, so the boxes need a size here or they stay zero by
        // zero.
        this.isVisible.setSize(this.isVisible.getPreferredSize());
        this.isMultiline.setSize(this.isMultiline.getPreferredSize());
        ((JTextField) this.title.widget).addFocusListener(this);
        ((GpButtonField.FontChooser) this.font.widget).addFocusListener(this);
    }

    public void addActionListener(ActionListener l) {
        ((JTextField) this.title.widget).addActionListener(l);
        ((GpButtonField.FontChooser) this.font.widget).addActionListener(l);
        ((GpColorField) this.color.widget).addActionListener(l);
        // Check boxes fire action events when clicked, so the listener hears toggles as well as
        // text and color edits.
        this.isMultiline.addActionListener(l);
        this.isVisible.addActionListener(l);
    }

    public void removeActionListener(ActionListener l) {
        ((JTextField) this.title.widget).removeActionListener(l);
        ((GpButtonField.FontChooser) this.font.widget).removeActionListener(l);
        ((GpColorField) this.color.widget).removeActionListener(l);
        this.isMultiline.removeActionListener(l);
        this.isVisible.removeActionListener(l);
    }

    public void doLayout() {
        Insets ins = this.getInsets();
        GpLabeledComponent.layout(widgets, ins.left, ins.top, this.getWidth() - ins.left - ins.right, this.getHeight() - ins.top
                                  - ins.bottom);

        // This is the bottom of the color row; isMultiline goes there and isVisible directly under
        // it.
        int y = this.widgets[this.widgets.length - 1].getY() + this.widgets[this.widgets.length - 1].getHeight();
        this.isMultiline.setLocation(ins.left, y);
        this.isVisible.setLocation(ins.left, y + this.isMultiline.getHeight());
    }

    public Dimension getPreferredSize() {
        Insets ins = this.getInsets();
        Dimension d = GpLabeledComponent.getPreferredSize(widgets);
        d.width += ins.left + ins.right;
        // Two check-box rows are added, both measured by isVisible's preferred height.
        d.height += ins.top + ins.bottom + this.isVisible.getPreferredSize().height * 2;
        return (d);
    }

    public void reset(MxAxisTitleStyle style) {
        ((JTextField) this.title.widget).setText(style.text.toString());
        ((GpButtonField.FontChooser) this.font.widget).setModelFont(style.font);
        ((GpColorField) this.color.widget).setColor(style.foreground);
        this.isMultiline.setSelected(style.isMultiline);
        this.isVisible.setSelected(style.isVisible);
    }

    public void apply(MxAxisTitleStyle style) {
        // The title is written into style.text.value, while reset reads it through
        // style.text.toString().
        style.text.value = ((JTextField) this.title.widget).getText();
        style.font = ((GpButtonField.FontChooser) this.font.widget).getModelFont();
        style.foreground = ((GpColorField) this.color.widget).getColor();
        style.isMultiline = this.isMultiline.isSelected();
        style.isVisible = this.isVisible.isSelected();

    }

    public void focusGained(FocusEvent e) {}

    // Leaving a text field fires its action listeners so the edit is applied.
    public void focusLost(FocusEvent e) {
        // The event carries an empty command and zero modifiers, and its source is the component
        // that lost focus.
        ActionEvent ae = new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, "", 0);
        ActionListener[] alist = null;
        // Only a JTextField source is handled; for any other source, including the font chooser
        // unless it is a text field, alist stays null and nothing fires.
        if (e.getSource() instanceof JTextField) {
            alist = ((JTextField) e.getSource()).getActionListeners();
        }
        if (alist != null) {
            for (int i = 0; i < alist.length; i++) {
                alist[i].actionPerformed(ae);
            }
        }
    }

} // End of class GpAxisTitlePane.
