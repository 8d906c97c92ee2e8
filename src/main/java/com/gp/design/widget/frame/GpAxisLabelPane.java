/*
 * Edits an axis label style through an orientation combo box and three check boxes. reset fills
 * them from an MxAxisLabelStyle, and apply writes them back field by field. One ActionListener
 * passed to addActionListener is attached to all four controls, so any edit reaches it. Layout is
 * manual: doLayout places the labeled combo with GpLabeledComponent.layout and stacks the check
 * boxes below it. An item listener keeps the multiline box disabled whenever multilevel is
 * selected.
 */
package com.gp.design.widget.frame;

import com.gp.api.styles.MxStandardConstants;
import com.gp.api.styles.axis.MxAxisLabelStyle;
import com.gp.api.styles.primitives.MxConstants;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

class GpAxisLabelPane extends JPanel {

    public final GpLabeledComponent orientation = new GpLabeledComponent("Orientation:",
                                                             new JComboBox(MxConstants.getComboBoxModel(MxStandardConstants.TextOrientation.class)));

    public final JCheckBox isMultiline = new JCheckBox("Is Multiline");

    public final JCheckBox isMultiLevel = new JCheckBox("Is Multilevel");

    public final JCheckBox isHideOverlapped = new JCheckBox("Hide Overlapped");


    /**
     * Only orientation is laid out by GpLabeledComponent; the check boxes are placed by hand in
     * doLayout.
     */
    private GpLabeledComponent[] widgets = {orientation};

    public GpAxisLabelPane() {
        add(orientation);
        add(isMultiline);
        add(isMultiLevel);
        add(isHideOverlapped);

        // doLayout only moves these boxes, so their size must be set here; a new component is zero
        // by zero and would not show.
        isMultiLevel.setSize(isMultiLevel.getPreferredSize());
        isMultiline.setSize(isMultiline.getPreferredSize());
        isHideOverlapped.setSize(isHideOverlapped.getPreferredSize());

        // Multiline labels are only available when multilevel labels are off.
        isMultiLevel.addItemListener(
            new ItemListener() {
                public void itemStateChanged(ItemEvent ie) {
                    // The multiline box keeps its selection while disabled, and apply still copies
                    // that state into the style.
                    isMultiline.setEnabled(!isMultiLevel.isSelected());
                }
            }
        );
    }

    public void addActionListener(ActionListener l) {
        ((JComboBox) this.orientation.widget).addActionListener(l);
        this.isMultiline.addActionListener(l);
        this.isMultiLevel.addActionListener(l);
        this.isHideOverlapped.addActionListener(l);
    }

    public void removeActionListener(ActionListener l) {
        ((JComboBox) this.orientation.widget).removeActionListener(l);
        this.isMultiline.removeActionListener(l);
        this.isMultiLevel.removeActionListener(l);
        this.isHideOverlapped.removeActionListener(l);
    }

    public void doLayout() {
        Insets ins = this.getInsets();
        GpLabeledComponent.layout(widgets, ins.left, ins.top,
                                   this.getWidth() - ins.left - ins.right,
                                   this.getHeight() - ins.top - ins.bottom);

        // This is the bottom edge of the last labeled widget; the three boxes stack downward from
        // there, each offset by the heights of the boxes above it.
        int y = this.widgets[this.widgets.length-1].getY()+this.widgets[this.widgets.length-1].getHeight();
        this.isMultiline.setLocation(ins.left, y);
        this.isMultiLevel.setLocation(ins.left, y+this.isMultiline.getHeight());
        this.isHideOverlapped.setLocation(ins.left, y+this.isMultiline.getHeight()+this.isMultiLevel.getHeight());
    }

    public Dimension getPreferredSize() {
        Insets ins = this.getInsets();
        Dimension d = GpLabeledComponent.getPreferredSize(widgets);
        d.width += ins.left + ins.right;
        // Room is made for three check-box rows measured by one box's height, plus 2 pixels; for
        // example, 40 for the combo row and 23 per box gives 40 + 69 + 2, plus insets.
        d.height+= ins.top + ins.bottom + this.isMultiLevel.getPreferredSize().height*3 + 2;
        return (d);
    }

    /**
     * Sets the widgets from style without firing the enable rule above if the state is
     * unchanged, so isMultiline may stay enabled while multilevel is on.
     */
    public void reset(MxAxisLabelStyle style) {
        ((JComboBox) this.orientation.widget).setSelectedItem(style.orientation);
        this.isMultiline.setSelected(style.isMultiline);
        this.isMultiLevel.setSelected(style.isMultilevel);
        this.isHideOverlapped.setSelected(style.isHideOverlapped);
    }

    public void apply(MxAxisLabelStyle style) {
        // The combo model is built from TextOrientation, so the selected item is cast back to that
        // type.
        style.orientation = (MxStandardConstants.TextOrientation) ((JComboBox) this.orientation.widget).getSelectedItem();
        style.isMultiline = this.isMultiline.isSelected();
        style.isMultilevel = this.isMultiLevel.isSelected();
        style.isHideOverlapped = this.isHideOverlapped.isSelected();
    }

} // End of class GpAxisLabelPane.
