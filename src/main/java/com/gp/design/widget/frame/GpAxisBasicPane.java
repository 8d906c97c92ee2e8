/*
 * Edits the basic fields of an MxAxisStyle through a scale-type combo box, a label count, scale
 * min and max text fields, a limits map field and five check boxes. reset copies a style into the
 * widgets and apply copies the widgets back, so a caller resets, lets the user edit, then applies.
 * doLayout places the labeled rows through GpLabeledComponent and stacks the check boxes in two
 * columns at the bottom, and getPreferredSize reserves room for both. When a registered text field
 * loses focus, its action listeners are replayed so an edit reaches clients without Enter.
 */
package com.gp.design.widget.frame;

import com.gp.api.styles.axis.MxAxisStyle;
import com.gp.api.styles.primitives.MxConstants;
import com.gp.design.widget.misc.GpButtonField;
import com.gp.design.widget.misc.GpIntegerField;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
* Axis Basic Properties Pane: labeled fields on top, check boxes in two columns at the bottom.
*/
class GpAxisBasicPane extends JPanel implements FocusListener {
    /**
     * The combo box lists the scale-type values supplied by MxConstants, and an instance
     * initializer then selects its first entry.
     */
    public final GpLabeledComponent type      =new GpLabeledComponent("Type:",      new JComboBox(MxConstants.getComboBoxModel(MxAxisStyle.ScaleType.class)));
    public final JCheckBox isAntialiased      =new JCheckBox("Is Antialiased");
    
    public final JCheckBox isAbsolute         =new JCheckBox("Is Absolute");
    public final JCheckBox isBucketed         =new JCheckBox("Is Bucketed");
    public final JCheckBox isReversed         =new JCheckBox("Is Reversed");
    public final JCheckBox isVisible          =new JCheckBox("Is Visible");
    public final GpLabeledComponent labelCount=new GpLabeledComponent("Label count:",new GpIntegerField(0));
    
    public final GpLabeledComponent scaleMin  =new GpLabeledComponent("Scale min:", new JTextField());
    public final GpLabeledComponent scaleMax  =new GpLabeledComponent("Scale max:", new JTextField());
    public final GpLabeledComponent limits = new GpLabeledComponent("Limits:", new GpButtonField.IndexedMapField());
    
    /**
     * The order of the labeled rows handed to GpLabeledComponent for adding, layout and sizing.
     */
    private final GpLabeledComponent[] widgets={ type, labelCount, scaleMin, scaleMax, limits };
    /**
     * Even indices form the left column and odd indices the right, filled row by row. With five
     * boxes, isAntialiased sits alone in the last row.
     */
    private final JCheckBox[] boxes   =new JCheckBox[] { isAbsolute, isBucketed, isReversed, isVisible, isAntialiased };
    
    {
        ((JComboBox)type.widget).setSelectedIndex(0);
    }
    
    public GpAxisBasicPane() {
        GpLabeledComponent.addTo(this,widgets);
        
        // Each box is sized once to its preferred size because doLayout only sets locations.
        for(int i=0;i<boxes.length;i++) {
            add(boxes[i]);
            boxes[i].setSize(boxes[i].getPreferredSize());
        }

        ((GpIntegerField)labelCount.widget).addFocusListener(this);
        ((JTextField    )scaleMax  .widget).addFocusListener(this);
        ((JTextField    )scaleMin  .widget).addFocusListener(this);
        
        labelCount.widget.setToolTipText("Positive/Negative value to allow/prevent scale adjustment or zero");
        scaleMax  .widget.setToolTipText("Maximum scale value in the axis format for absolute axes");
        scaleMin  .widget.setToolTipText("Minimum scale value in the axis format for absolute axes");
    }
    
    public void doLayout() {
        Insets insets=getInsets();
        GpLabeledComponent.layout(widgets,insets.left,insets.top,getWidth()-insets.left-insets.right,getHeight()-insets.top-insets.bottom);
        int maxWidth=0;
        // The right column is offset by the widest box in the left column.
        for(int i=0;i<boxes.length;i+=2) maxWidth=Math.max(maxWidth,boxes[i].getPreferredSize().width);
        for(int i=0;i<boxes.length;i++) {
            // Rows are counted up from the bottom. With five boxes (5-1>>1)=2, so rows 0, 1 and 2
            // sit 3, 2 and 1 box heights above the bottom inset. At a height of 200 with 23-pixel
            // boxes, they land at y=131, 154 and 177.
            boxes[i].setLocation(insets.left+((i&1)==0?0:maxWidth),getHeight()-boxes[i].getHeight()*((boxes.length-1>>1)-(i>>1)+1)-insets.bottom);
        }
    }
    
    public Dimension getPreferredSize() {
        Insets insets=getInsets();
        Dimension size=GpLabeledComponent.getPreferredSize(widgets);
        // Adds one box height per row, giving (5+1>>1)=3 rows. It uses isVisible's height, which
        // the constructor set to its preferred height.
        size.height+=insets.top+insets.bottom+isVisible.getHeight()*(boxes.length+1>>1);
        int w1=0,w2=0;
        for(int i=0 ;i<boxes.length;i+=2) w1=Math.max(w1,boxes[i].getPreferredSize().width);
        for(int i=1 ;i<boxes.length;i+=2) w2=Math.max(w2,boxes[i].getPreferredSize().width);
        // The width is the larger of the labeled rows and the two check-box columns placed side by
        // side.
        size.width=Math.max(size.width,w1+w2);
        size.width+=insets.left+insets.right;
        return size;
    }
    
    /**
     * Returning the preferred size keeps layouts that honor minimum sizes from shrinking the pane
     * below its content.
     */
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }
    
    /**
     * Loads every field of style into its widget. The limits field is given a copy of
     * style.limits, not the style's own map.
     */
    public void reset(MxAxisStyle style) {
        ((JComboBox        )type     .widget).setSelectedItem(style.type);
        ((GpIntegerField   )labelCount.widget).setInteger(style.labelCount);
        ((JTextField       )scaleMax .widget).setText(style.scaleMax);
        ((JTextField       )scaleMin .widget).setText(style.scaleMin);
        ((GpButtonField.IndexedMapField)limits  .widget).setModel(style.limits.copy());
        isAbsolute   .  setSelected(style.isAbsolute   );
        isVisible    .  setSelected(style.isVisible    );
        isBucketed   .  setSelected(style.isBucketed   );
        isReversed   .  setSelected(style.isReversed   );
        isAntialiased. setSelected(style.isAntialiased);
    }
    
    /**
     * Writes each widget's current value back into the same style fields that reset read. The
     * selected combo item is cast to ScaleType.
     */
    public void apply(MxAxisStyle style) {
        style.type        =(MxAxisStyle.ScaleType)((JComboBox)type.widget).getSelectedItem();
        style.labelCount  =((GpIntegerField)labelCount.widget).getInteger();
        style.scaleMax    =((JTextField    )scaleMax  .widget).getText();
        style.scaleMin    =((JTextField    )scaleMin  .widget).getText();
        style.limits      =((GpButtonField.IndexedMapField)limits  .widget).getModel();
        style.isAbsolute  =isAbsolute   .isSelected();
        style.isVisible   =isVisible    .isSelected();
        style.isBucketed  =isBucketed   .isSelected();
        style.isReversed  =isReversed   .isSelected();
        style.isAntialiased=isAntialiased.isSelected();
    }
    
    /**
     * One listener is attached to the type combo, the label count, the scale min and max fields
     * and every check box.
     */
    public void addActionListener(ActionListener listener) {
        ((JComboBox)type     .widget).addActionListener(listener);
        ((GpIntegerField)labelCount.widget).addActionListener(listener);
        
        ((JTextField)scaleMax  .widget).addActionListener(listener);
        ((JTextField)scaleMin  .widget).addActionListener(listener);
        isAbsolute    .addActionListener(listener);
        isVisible     .addActionListener(listener);
        isBucketed    .addActionListener(listener);
        isReversed    .addActionListener(listener);
        isAntialiased .addActionListener(listener);
    }
    
    /**
     * Fires an action event to the text field's action listeners when it loses focus,
     * so clients can apply the changed value.
     */
    public void focusLost(FocusEvent e) {
        // The replayed event has the focused field as its source, an empty command and no
        // modifiers. Each listener is called directly, not through the event queue.
        ActionEvent event = new ActionEvent(e.getSource(),ActionEvent.ACTION_PERFORMED,"",0);
        // The source is cast to JTextField; the constructor registers this listener on the label
        // count, scale max and scale min fields.
        ActionListener[] listeners=((JTextField)e.getSource()).getActionListeners();
        for(int i=0;i<listeners.length;i++) {
            listeners[i].actionPerformed(event);
        }
    }
    
    /**
     * Gaining focus does nothing, and only focus loss triggers the replay.
     */
    public void focusGained(FocusEvent e) {    }
}
