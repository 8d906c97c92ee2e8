/*
 * Lets the user pick a font from the installed font families, a list of fixed sizes and bold and
 * italic check boxes, with a label showing sample text in the result. Each list selection or check
 * box change calls updateSample, which rebuilds modelFont from the widgets and applies it to the
 * label. setModelFont works the other way: it selects the widgets that match a font, then rebuilds
 * modelFont from them. The two columns are nested Subpane panels, placed side by side by doLayout.
 */
package com.gp.design.widget.misc;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemListener;
import java.beans.EventHandler;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionListener;

/**
 * A panel to choose fonts.
 */ 
public class GpFontChooserPanel extends GpPanel  {
    private JCheckBox cbBold = new JCheckBox("Bold");
    private JLabel ivjExample = new JLabel("AaBb");
    private JList lstFamily = new JList();
    private JCheckBox cbItalic = new JCheckBox("Italic");
    private JList lstSize = new JList();
    /**
     * Used only by setFont in the constructor, which then replaces it with a font built from the
     * sample label's default font.
     */
    private Font modelFont = new Font("Helvetica", Font.PLAIN, 11);
    private Subpane right, left;
    
    public void setObject(Object o) {
        setModelFont((Font) o);
    }
    
    public Object getObject() {
        return getModelFont();
    }
    
    public GpFontChooserPanel() { 
        setLayout(new FlowLayout());
        setFont(modelFont);
        setName("FontDialog");
        
        JPanel sub = new JPanel(new GridLayout(2, 1));
        sub.add(cbBold);
        sub.add(cbItalic);       
        ivjExample.setBorder(new EtchedBorder());
        ivjExample.setHorizontalAlignment(JLabel.CENTER);
        
        // The left column holds the family list with the bold and italic boxes below it. The right
        // column holds the size list with the sample label below it.
        left = new Subpane(new JLabel("Family:"), sub, new JScrollPane(lstFamily));
        right = new Subpane(new JLabel("Size:"), ivjExample, new JScrollPane(lstSize));
        add(left);
        add(right);
        // EventHandler looks up updateSample by name through reflection, so renaming that method
        // breaks these listeners, and only when an event arrives.
        ItemListener itemL = EventHandler.create(ItemListener.class, this, "updateSample");
        cbItalic.addItemListener(itemL);
        cbBold.addItemListener(itemL);

        ListSelectionListener listSelL = EventHandler.create(ListSelectionListener.class, this, "updateSample");
        lstFamily.addListSelectionListener(listSelL);        
        lstSize.addListSelectionListener(listSelL);       
        // Families come from the local graphics environment, so the list, and which families
        // setModelFont can select, differ from machine to machine.
        String families[] = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        lstFamily.setListData(families);
        // Sizes are strings so they compare equal to Integer.toString in setModelFont. They run 6
        // to 17 in ones, 18 to 34 in twos and 36 to 68 in fours, 30 entries in all, without 72.
        Vector v = new Vector();

        for (int i = 6; i < 18; i++)
            v.addElement(Integer.toString(i));
        for (int i = 18; i < 36; i += 2)
            v.addElement(Integer.toString(i));
        for (int i = 36; i < 72; i += 4)
            v.addElement(Integer.toString(i));
        
        lstSize.setListData(v);
        
        // Runs after the listeners are attached, so the selections it makes also trigger
        // updateSample.
        setModelFont(ivjExample.getFont());
    }
 
    public void doLayout() {
        Insets insets = getInsets();
        // The size column is fixed at 100 pixels on the right, and the family column takes the
        // rest less 110, leaving a 10-pixel gap. A 400-wide panel with no insets gets a 290-wide
        // family column and a size column at x 300.
        right.setBounds(getWidth() - insets.right - 100, insets.top, 100, getHeight() - insets.top - insets.bottom);
        left.setBounds(insets.left, insets.top, getWidth() - insets.left - insets.right - 110, getHeight() - insets.top - insets.bottom);
    }
    
    /**
     * The preferred size is the left subpane's size plus room for the size column.
     */
    public Dimension getPreferredSize() {
        Dimension pane = left.getPreferredSize();
        Insets insets = getInsets();
        pane.width += insets.left + insets.right + 110;
        pane.height += insets.top + insets.bottom;
        return pane;
    }

    public Font getModelFont() {
        return modelFont;
    }
    public void setModelFont(Font newModelFont) {
        // A null font falls back to plain 12-point Dialog.
        if (newModelFont == null)
            newModelFont = new Font("Dialog", Font.PLAIN, 12);
            
        // A family missing from the list clears the selection, and updateSample then uses Dialog.
        lstFamily.setSelectedValue(newModelFont.getFamily(), true);               
        int idx = lstFamily.getSelectedIndex();
        // Also brings the entry above the selection into view when there is one.
        if(idx > 0)
            lstFamily.ensureIndexIsVisible(idx-1);        
                     
        // Only listed sizes can be selected. A size of 19, for example, clears the selection, and
        // the rebuilt font falls back to size 10.
        lstSize.setSelectedValue(Integer.toString(newModelFont.getSize()), true);                        

        cbBold.setSelected(newModelFont.isBold());
        cbItalic.setSelected(newModelFont.isItalic());
                   
        // The selections above may already have run updateSample through the listeners. This final
        // call builds modelFont from the complete state.
        updateSample();
        ivjExample.setFont(modelFont);
    }

    public void updateSample()
    {
        // Dialog and size 10 are used when nothing is selected. The two style flags are ORed, so
        // both boxes checked give a bold italic font.
        String name = lstFamily.getSelectedValue() == null ? "Dialog" : lstFamily.getSelectedValue().toString();
        int size = lstSize.getSelectedValue() == null ? 10 : Integer.parseInt(lstSize.getSelectedValue().toString());
        int bold = cbBold.isSelected() ? Font.BOLD : Font.PLAIN;
        int italic = cbItalic.isSelected() ? Font.ITALIC : Font.PLAIN;
        modelFont = new Font(name, bold | italic, size); 
        ivjExample.setFont(modelFont);       
    }    
    
    /**
     * Stacks a caption, a scrolling list and a fixed 48-pixel box from top to bottom. The list
     * takes all the height left above the box, less an 8-pixel gap.
     */
    private static final class Subpane extends JPanel {
        private final JLabel label; 
        private final JScrollPane scroll;
        private final JComponent box;
        
        public Subpane(JLabel label, JComponent box, JScrollPane scroll) {
            this.box = box; 
            add(box);
            
            this.label = label;
            add(label);
            
            this.scroll = scroll;
            add(scroll);
        }
        
        public void doLayout() {
            Insets insets = getInsets();
            box.setSize(getWidth() - insets.left - insets.right, 48);
            box.setLocation(insets.left, getHeight() - insets.bottom - box.getHeight());
            label.setSize(label.getPreferredSize());
            label.setLocation(insets.left, insets.top);
            // For a 300-high pane with no insets and a 16-high label, the box sits at y 252 and
            // the list runs from y 16 for 228 pixels.
            scroll.setBounds(insets.left, insets.top + label.getHeight(), getWidth() - insets.left - insets.right, box.getY() - insets.top - label.getHeight() - 8);
        }
        
        public Dimension getPreferredSize() {
            Dimension d = scroll.getPreferredSize();
            Insets insets = getInsets();
            d.width += insets.left + insets.right;
            // The label height is a double, and the compound assignment truncates the sum back to
            // int.
            d.height += insets.top + insets.bottom + 48 + 8 + label.getPreferredSize().getHeight();
            return d;
        }
    }
}
