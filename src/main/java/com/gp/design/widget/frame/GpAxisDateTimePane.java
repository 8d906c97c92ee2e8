/*
 * Edits the major and minor calendar units and steps of an MxDateTimeScaleStyle through two combo
 * boxes and two integer fields. reset loads a style into the widgets and apply writes them back,
 * while addActionListener and removeActionListener attach or detach one listener on all four.
 * Layout and preferred size come from GpLabeledComponent applied to the widgets array, plus the
 * insets. When either step field loses focus, its action listeners are invoked so an edited step
 * reaches clients without Enter.
 */
package com.gp.design.widget.frame;

import com.gp.api.styles.axis.MxDateTimeScaleStyle;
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

/**
* Properties Pane for DateTime Axes.
*/
class GpAxisDateTimePane extends JPanel implements FocusListener {
    public final GpLabeledComponent majorUnit=new GpLabeledComponent("Major unit:",new JComboBox(MxConstants.getComboBoxModel(MxDateTimeScaleStyle.CalendarUnit.class)));
    /**
     * Both step fields start at 2 until reset loads a style.
     */
    public final GpLabeledComponent majorStep=new GpLabeledComponent("Major step:",new GpIntegerField(2));
    public final GpLabeledComponent minorUnit=new GpLabeledComponent("Minor unit:",new JComboBox(MxConstants.getComboBoxModel(MxDateTimeScaleStyle.CalendarUnit.class)));
    public final GpLabeledComponent minorStep=new GpLabeledComponent("Minor step:",new GpIntegerField(2));
    
    /**
     * This array, not the add order in the constructor, is what doLayout and getPreferredSize pass
     * to GpLabeledComponent.
     */
    private GpLabeledComponent[] widgets={ majorUnit, majorStep, minorUnit, minorStep };
    
    public GpAxisDateTimePane() {
        add(majorStep);
        add(majorUnit);
        add(minorStep);
        add(minorUnit);
        ((GpIntegerField)majorStep.widget).addFocusListener(this);
        ((GpIntegerField)minorStep.widget).addFocusListener(this);

        // The tool tips are set on the labeled wrappers rather than on their inner widgets.
        majorUnit.setToolTipText("Label units (more or equal to minor step)");
        majorStep.setToolTipText("Label step");
        minorUnit.setToolTipText("Grid units");
        minorStep.setToolTipText("Grid step");
    }
    
    public void addActionListener(ActionListener listener) {
        ((JComboBox)majorUnit.widget).addActionListener(listener);
        ((GpIntegerField)majorStep.widget).addActionListener(listener);
        ((JComboBox)minorUnit.widget).addActionListener(listener);
        ((GpIntegerField)minorStep.widget).addActionListener(listener);
    }
    
    /**
     * Must be given the same listener instance that addActionListener registered in order to
     * detach it from all four widgets.
     */
    public void removeActionListener(ActionListener listener) {
        ((JComboBox)majorUnit.widget).removeActionListener(listener);
        ((GpIntegerField)majorStep.widget).removeActionListener(listener);
        ((JComboBox)minorUnit.widget).removeActionListener(listener);
        ((GpIntegerField)minorStep.widget).removeActionListener(listener);
    }
    
    public void doLayout() {
        Insets insets=getInsets();
        GpLabeledComponent.layout(widgets,insets.left,insets.top,getWidth()-insets.left-insets.right,getHeight()-insets.top-insets.bottom);
    }
    
    /**
     * Disabling a Swing container does not disable its children, so each inner widget is switched
     * explicitly.
     */
    public void setEnabled(boolean enable) {
        super.setEnabled(enable);
        majorUnit.widget.setEnabled(enable);
        majorStep.widget.setEnabled(enable);
        minorUnit.widget.setEnabled(enable);
        minorStep.widget.setEnabled(enable);
    }
    
    /**
     * The preferred size is the labeled rows' combined size plus the insets on each side.
     */
    public Dimension getPreferredSize() {
        Insets insets=getInsets();
        Dimension size=GpLabeledComponent.getPreferredSize(widgets);
        size.width+=insets.left+insets.right;
        size.height+=insets.top+insets.bottom;
        return size;
    }
    
    public void reset(MxDateTimeScaleStyle style) {
        ((JComboBox)majorUnit.widget).setSelectedItem(style.majorUnit);
        ((GpIntegerField)majorStep.widget).setInteger(style.majorStep);
        ((JComboBox)minorUnit.widget).setSelectedItem(style.minorUnit);
        ((GpIntegerField)minorStep.widget).setInteger(style.minorStep);
    }
    
    /**
     * The selected items are cast back to CalendarUnit, the type the combo models were built from.
     * The steps are read as integers.
     */
    public void apply(MxDateTimeScaleStyle style) {
        style.majorUnit=(MxDateTimeScaleStyle.CalendarUnit)((JComboBox)majorUnit.widget).getSelectedItem();
        style.majorStep=((GpIntegerField)majorStep.widget).getInteger();
        style.minorUnit=(MxDateTimeScaleStyle.CalendarUnit)((JComboBox)minorUnit.widget).getSelectedItem();
        style.minorStep=((GpIntegerField)minorStep.widget).getInteger();
    }
    
    public void focusGained(FocusEvent e) { }

    /**
     * Fires an action event to the text field's action listeners when it loses focus,
     * so clients can apply the changed value.
     */
    public void focusLost(FocusEvent e) {
        // The replayed event has the step field as its source, an empty command and no modifiers.
        // Each listener is called directly and in order.
        ActionEvent event = new ActionEvent(e.getSource(),ActionEvent.ACTION_PERFORMED,"",0);
        // The source is cast to JTextField before its listeners are read.
        ActionListener[] listeners=((JTextField)e.getSource()).getActionListeners();
        for(int i=0;i<listeners.length;i++) {
            listeners[i].actionPerformed(event);
        }
    }
}
