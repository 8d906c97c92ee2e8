/*
 * Edits a decoration style through a combo box of decoration choices, foreground and background
 * color fields and, when asked for, a square preview drawn by the nested Sample. Any change in the
 * three widgets repaints the preview and fires the inherited changed event. setObject loads a
 * decoration style into the widgets with the listeners detached. getObject writes the widget
 * values back into the superclass's object and returns that same object. The preview reads its
 * style and colors from the owning panel's widgets on each paint.
 */
package com.gp.design.widget.misc;

import com.gp.api.styles.MxDecorationStyle;
import com.gp.api.styles.MxStandardConstants;
import com.gp.api.styles.primitives.MxConstants;
import com.gp.design.widget.color.GpColorField;
import com.gp.design.widget.frame.GpLabeledComponent;
import com.gp.image.graphics.swing.MxAWTGraphics;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

/**
 * A panel to select decorations.
 */
public class GpDecorationChooserPanel extends MxStyleChooserPanel implements ItemListener, ActionListener
{
    // The list of styles.
    private final JComboBox styles = new JComboBox(MxConstants.getChoices(MxStandardConstants.Decoration.class));
    
    // The current foreground.
    private final GpColorField foreColor = new GpColorField();
    
    // The current background.
    private final GpColorField backColor = new GpColorField();
    
    // A preview area.
    private final JPanel sample;
    
    // The list.
    private final GpLabeledComponent list[] = {
            new GpLabeledComponent("Style:", styles),
            new GpLabeledComponent("Foreground:", foreColor),
            new GpLabeledComponent("Background:", backColor)
    };

    /**
     * Constructor.
     * 
     * @param sample if true, show the decoration sample.
     */
    public GpDecorationChooserPanel(boolean sample) 
    {
        // The final sample field is set in both branches, and null means no preview. doLayout,
        // getPreferredSize, update and setObject each test for null before using it.
        if (sample)
        {
            this.sample = new Sample(this);
            add(this.sample);
        }
        else
            this.sample = null;
        
        GpLabeledComponent.addTo(this, list);
        
        // Listeners are attached only once every widget exists, and setObject later detaches and
        // reattaches them through unhook and hookup.
        hookup();
    }
    
    /**
     * INTERNAL: hook up listeners.
     */
    private void hookup()
    {
        styles.addItemListener(this);
        foreColor.addActionListener(this);
        backColor.addActionListener(this);
    }
    
    /**
     * INTERNAL: unhook listeners.
     */
    private void unhook()
    {
        // Must remove exactly what hookup adds. A widget left out here would gain a second
        // listener on every setObject call and fire the changed event twice.
        styles.removeItemListener(this);
        foreColor.removeActionListener(this);
        backColor.removeActionListener(this);
    }
    
    /**
     * Layout the child components.
     */
    public void doLayout()
    {
        Insets insets = getInsets();
        // The full inner height sets both the height of the list and the side of the square
        // preview.
        int listHeight = getHeight() - insets.top - insets.bottom;
        // With a preview, the list gives up the preview's width plus a 4-pixel gap. For example, a
        // 300x60 panel with no insets gets a 236-wide list and a 60x60 preview at x 240.
        GpLabeledComponent.layout(list, insets.left, insets.top, getWidth() - insets.left - insets.right - (sample == null ? 0 : listHeight + 4), listHeight);
        if (sample != null)
        {
            sample.setSize(listHeight, listHeight);
            sample.setLocation(getWidth() - listHeight - insets.right, insets.top);
        }
    }
    
    /**
     * Returns the preferred size plus insets.
     */
    public Dimension getPreferredSize()
    {
        Insets insets = getInsets();
        Dimension listSize = GpLabeledComponent.getPreferredSize(list);
        // Reserves a square as wide as the list is tall, plus 8 pixels, so a 200x60 list asks for
        // 268x60 before insets.
        if (sample != null)
            listSize.width += listSize.height + 8;
        listSize.width += insets.left + insets.right;
        listSize.height += insets.top + insets.bottom;
        return listSize;
    }
    
    /**
     * For the style changes.
     */
    public void itemStateChanged(ItemEvent i)
    {
        // A style change repaints the sample and fires the changed event, as color changes do.
        update();
        super.fireChangedEvent();
    }
    
    /**
     * For the color changes.
     */
    public void actionPerformed(ActionEvent e)
    {
        update();
        super.fireChangedEvent();
    }
    
    private void update()
    {
        // Only the preview depends on the widget state, so without one there is nothing to
        // refresh.
        if (sample != null)
            sample.repaint();
    }
    
    /**
     * Called when the model changes.
     */
    public void setObject(Object object)
    {
        super.setObject(object);
        // Detaching first keeps the selection and color updates below from reaching
        // itemStateChanged or actionPerformed, so loading a model fires no changed event.
        unhook();
        
        // The object must be a MxDecorationStyle, or these casts throw ClassCastException.
        styles.setSelectedItem(((MxDecorationStyle) object).style);
        foreColor.setColor(((MxDecorationStyle) object).foreColor);
        backColor.setColor(((MxDecorationStyle) object).backColor);
        // Repainted here directly, because the detached listeners do not reach update.
        if (sample != null)
            sample.repaint();
        hookup();
    }
    
    /**
     * Returns the edited decoration style, updated from the widgets.
     */
    public Object getObject()
    {
        ((MxDecorationStyle) super.getObject()).foreColor = foreColor.getColor();
        ((MxDecorationStyle) super.getObject()).backColor = backColor.getColor();
        ((MxDecorationStyle) super.getObject()).style = (MxStandardConstants.Decoration) styles.getSelectedItem();
        // The superclass's object is changed in place and returned itself, not as a copy.
        return super.getObject();
    }
    
    /**
     * A sample of the decoration.
     */
    private static class Sample extends JPanel
    {
        private final MxAWTGraphics mxGraphics;
        private final GpDecorationChooserPanel owner;
        
        public Sample(GpDecorationChooserPanel owner)
        {
            this.owner = owner;
            // One MxAWTGraphics is created per preview and rebound on every paint.
            this.mxGraphics = MxAWTGraphics.newGraphics();
            setBackground(Color.white);
            setBorder(new EtchedBorder());
        }
        
        public void paintComponent(Graphics g)
        {
            Insets insets = getInsets();
            // Clears only the area inside the border to white, so the etched border stays and the
            // decoration draws on a fresh background.
            g.setColor(Color.white);
            g.fillRect(insets.left, insets.top, getWidth() - insets.left - insets.right, getHeight() - insets.top - insets.bottom);
            // Rebinding is needed because Swing may pass a different Graphics on each paint. The
            // decoration then fills the inner rectangle using the owner's current style and
            // colors.
            mxGraphics.setGraphics((Graphics2D) g);
            ((MxStandardConstants.Decoration) owner.styles.getSelectedItem()).paint(mxGraphics, insets.left, insets.top, getWidth() - insets.left - insets.right, getHeight() - insets.top - insets.bottom, owner.foreColor.getColor(), owner.backColor.getColor());
        }
    }
}
