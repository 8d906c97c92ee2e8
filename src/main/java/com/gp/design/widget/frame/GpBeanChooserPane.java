/*
 * Builds a Swing editor for a style object by reflection: each public, non-static, non-final,
 * non-transient field gets a labeled widget chosen by the field's type, and the widgets are
 * ordered by a rank derived from the widget kind. setObject copies the given MxStructure into
 * model and loads each widget from that copy; getObject writes every widget back into the same
 * copy and returns it, so setObject has to come first. When a second-column collection is given,
 * the matching fields move to a right-hand column, where check boxes share one bordered grid and
 * other widgets stack. doLayout and getPreferredSize size the columns from the same lists, and the
 * static factories configure panes for particular style classes.
 */
package com.gp.design.widget.frame;

import com.gp.api.styles.MxDataLabelStyle;
import com.gp.api.styles.MxDecorationStyle;
import com.gp.api.styles.MxLegendStyle;
import com.gp.api.styles.MxPopupStyle;
import com.gp.api.styles.MxStructure;
import com.gp.api.styles.MxTitleStyle;
import com.gp.api.styles.primitives.MxConstants;
import com.gp.api.styles.primitives.MxResourceRef;
import com.gp.api.styles.primitives.MxText;
import com.gp.api.support.MxRuntimeException;
import com.gp.design.widget.GpPatternTextArea;
import com.gp.design.widget.color.GpColorField;
import com.gp.design.widget.misc.GpButtonField;
import com.gp.design.widget.misc.GpDecorationChooserPanel;
import com.gp.design.widget.misc.GpIntegerField;
import com.gp.design.widget.misc.GpPanel;
import com.gp.design.widget.misc.GpPanelInterface;
import com.gp.design.widget.misc.MxStyleChooserPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

public class GpBeanChooserPane extends MxStyleChooserPanel {
    /**
     * One array per column: widgets[0] is the left column, and widgets[1] exists only in
     * two-column mode, holding the fields found in secondColumn.
     */
    private final BeanLabeledComponent[][] widgets;
    /**
     * Right-column components in top-to-bottom order: the shared check box panel at the position
     * of the first check box, plus every other right-column BeanLabeledComponent. It is created
     * only in two-column mode and stays null otherwise; doLayout and getPreferredSize read it only
     * in that mode.
     */
    private ArrayList secondCol;

    /**
     * Contructs GpBeanChooserPane for MxLegendStyle class.
     */
    public static GpBeanChooserPane newLegendStylePane ()
    {
        ArrayList secondCol = new ArrayList ();
        try
          {
            // Fields listed here are placed in the right column. A missing field name fails at
            // construction time as MxRuntimeException.
            secondCol.add (MxLegendStyle.class.getField ("decoration"));
            secondCol.add (MxLegendStyle.class.getField ("isMultiline"));
            secondCol.add (MxLegendStyle.class.getField ("isVisible"));
            secondCol.add (MxLegendStyle.class.getField ("equalCols"));
            secondCol.add (MxLegendStyle.class.getField ("allowSpan"));
          }
        catch (NoSuchFieldException e) {throw new MxRuntimeException (e);}
        // Public fields only, with no label map, so labels are built from the field names.
        return new GpBeanChooserPane (MxLegendStyle.class, false, null,
                                      secondCol);
    }

    /**
     * Contructs GpBeanChooserPane for MxTitleStyle class.
     */
    public static GpBeanChooserPane newTitleStylePane ()
    {
        ArrayList secondCol = new ArrayList ();
        try
          {
            secondCol.add (MxTitleStyle.class.getField ("decoration"));
            secondCol.add (MxTitleStyle.class.getField ("text"));
          }
        catch (NoSuchFieldException e) {throw new MxRuntimeException (e);}
        return new GpBeanChooserPane (MxTitleStyle.class, false, null,
                                      secondCol);
    }

    /**
     * Contructs GpBeanChooserPane for MxPopupStyle class.
     */
    public static GpBeanChooserPane newPopupStylePane ()
    {
        // No second column is given, so every field goes to the single left column.
        return new GpBeanChooserPane (MxPopupStyle.class, false, null, null);
    }

    /**
     * Constructs GpBeanChooserPane for MxDataLabelStyle class.
     */
    public static GpBeanChooserPane newDataLabelStylePane ()
    {
        ArrayList secondCol = new ArrayList ();
        try
          {
            secondCol.add (MxDataLabelStyle.class.getField ("pattern"));
          }
        catch (NoSuchFieldException e) {throw new MxRuntimeException (e);}
        GpBeanChooserPane pane = new GpBeanChooserPane (MxDataLabelStyle.class,
                                                        false, null, secondCol);
        // getComponent matches widget names case-insensitively; the cast holds only while style
        // has an MxConstants type, which newComponent turns into a JComboBox.
        JComboBox style = (JComboBox) pane.getComponent ("style");
        JComponent pattern = pane.getComponent ("pattern");
        style.addItemListener (new ItemListener ()
                               {
                                 public void itemStateChanged (ItemEvent e)
                                 {
                                   // The pattern editor is enabled only while PATTERN is the
                                   // selected label style. The listener fires on changes only, so
                                   // the state of the initial choice is set below.
                                   pattern.setEnabled (style.getSelectedItem () == MxDataLabelStyle.DataLabels.PATTERN);
                                 }
                               });
        pattern.setEnabled (style.getSelectedItem () == MxDataLabelStyle.DataLabels.PATTERN);
        return pane;
    }

    /**
     * Constructs GpBeanChooserPane for objects of beanClass class. Each GpLabeledComponent will be labeled according to map values
     * associated to its fields.
     */
    public GpBeanChooserPane (Class beanClass, boolean declaredFields, HashMap labelMap, Collection secondColumn)
    {
        // With declaredFields, only fields declared by beanClass itself are scanned, and the
        // filter below drops the non-public ones; otherwise public fields are scanned, inherited
        // ones included.
        Field[] fields = declaredFields  ?  beanClass.getDeclaredFields () : beanClass.getFields ();
        // The TreeSet orders the widgets through BeanLabeledComponent.compareTo by rank; distinct
        // components never compare as 0, so no field is dropped as a duplicate.
        TreeSet comps = new TreeSet ();
        BeanLabeledComponent comp;
        for (int i = 0, len = fields.length; i < len; i++)
          {
            int mod = fields[i].getModifiers ();
            // Only fields that can be read and written per instance through reflection are edited:
            // public, non-static, non-final and non-transient.
            if (true & Modifier.isPublic (mod) & (!Modifier.isStatic (mod)) & (!Modifier.isFinal (mod)) & (!Modifier.isTransient (mod)))
              comps.add (new BeanLabeledComponent (fields[i], labelMap));
          }
        if (secondColumn == null)
          {
            widgets = new BeanLabeledComponent[1][];
            widgets[0] = (BeanLabeledComponent[]) comps.toArray (new BeanLabeledComponent[comps.size ()]);
          }
        else
          {
            widgets = new BeanLabeledComponent[2][];
            ArrayList col1 = new ArrayList ();
            ArrayList col2 = new ArrayList ();
            secondCol = new ArrayList ();
            // The split relies on Field equality, so secondColumn must hold Field objects of the
            // scanned class; the rank order is kept within each column.
            for (Iterator it = comps.iterator (); it.hasNext ();)
              if (secondColumn.contains ((comp = (BeanLabeledComponent) it.next ()).field))  col2.add (comp);
              else col1.add (comp);
            widgets[0] = (BeanLabeledComponent[]) col1.toArray (new BeanLabeledComponent[col1.size ()]);
            widgets[1] = (BeanLabeledComponent[]) col2.toArray (new BeanLabeledComponent[col2.size ()]);
          }
        // addTo places the left-column labels and widgets in this panel; the right column is added
        // by hand below.
        GpLabeledComponent.addTo (this, widgets[0]);
        if (widgets.length > 1)
          {
            JPanel radioPanel = null;

            // special handling for 2-columns mode
            for (int i = 0; i < widgets[1].length; i++)
              if (widgets[1][i].widget instanceof JCheckBox)
                {
                  // The first check box creates the shared grid panel and records it in secondCol
                  // at that position, so later check boxes join it instead of adding their own
                  // rows.
                  if (radioPanel == null)
                    {
                      add (radioPanel = new JPanel ());
                      // Rows are fixed at two, so with more than four check boxes GridLayout adds
                      // columns.
                      radioPanel.setLayout (new GridLayout (2, 2));
                      radioPanel.setBorder (new EtchedBorder ());
                      secondCol.add (radioPanel);
                    }
                  radioPanel.add (widgets[1][i].widget);
                  // Check boxes carry their own text, and their separate label is never added; the
                  // getLabel text loses its trailing colon, so a field isVisible shows as
                  // IsVisible.
                  String label = widgets[1][i].label.getText ();
                  ((JCheckBox) widgets[1][i].widget).setText (label.substring (0, label.length () - 1));
                }
              else
                {
                  // Other right-column entries are added whole, label and widget together.
                  secondCol.add (widgets[1][i]);
                  add (widgets[1][i]);
                }
          }
    }

    public void doLayout ()
    {
        Insets in = getInsets ();
        // In single-column mode the labeled components fill the whole inner area.
        if (widgets.length == 1)
            GpLabeledComponent.layout (widgets[0], in.left, in.top, getWidth () - in.left - in.right, getHeight () - in.top - in.bottom);
        else
          {
            Dimension preferredSize1 = GpLabeledComponent.getPreferredSize (widgets[0]);
            Dimension preferredSize2 = GpLabeledComponent.getPreferredSize (widgets[1]);
            // The 4 pixels are the gap between the columns; the left column gets a share of the
            // rest in proportion to its preferred width.
            int w = getWidth () - in.left - in.right - 4;
            int h = getHeight () - in.top - in.bottom;
            // For example, with a width of 408, no insets and preferred widths 300 and 100, w is
            // 404, w1 is 404*300/400 = 303, and the right column starts at x 307 with width
            // 404-303-4 = 97.
            int w1 = w * preferredSize1.width / (preferredSize1.width + preferredSize2.width);
            GpLabeledComponent.layout (widgets[0], in.left,  in.top,  w1, h);
            int y = in.top;
            for (int i = 0; i < secondCol.size (); i++)
              {
                JComponent comp = (JComponent) secondCol.get (i);
                // Each right-column entry takes its preferred height, except the last one, which
                // stretches to the bottom of the pane.
                comp.setSize (w - w1 - 4, i == secondCol.size () - 1  ?  h - y  :  comp.getPreferredSize ().height);
                comp.setLocation (in.left + w1 + 4, y);
                y += comp.getHeight ();
              }
          }
    }

    public Dimension getPreferredSize ()
    {
        Insets in = getInsets ();
        Dimension preferredSize1 = GpLabeledComponent.getPreferredSize (widgets[0]);
        if (widgets.length > 1)
          {
            // The right column is as wide as its widest entry and as tall as all its entries
            // together, matching how doLayout stacks secondCol.
            Dimension preferredSize2 = new Dimension ();
            for (int i = 0; i < secondCol.size (); i++)
              {
                Dimension ps = ((JComponent) secondCol.get (i)).getPreferredSize ();
                preferredSize2.width = Math.max (preferredSize2.width, ps.width);
                preferredSize2.height += ps.height;
              }
            // The 4-pixel column gap is added, and the pane is as tall as the taller of the two
            // columns.
            preferredSize1.width += preferredSize2.width + 4;
            preferredSize1.height = Math.max (preferredSize1.height, preferredSize2.height);
          }
        preferredSize1.width += in.left + in.right;
        preferredSize1.height += in.top + in.bottom;
        return preferredSize1;
    }

    /**
     * Finds a widget by field name across both columns, ignoring case; an unknown name throws
     * RuntimeException instead of returning null.
     */
    public JComponent getComponent (String name)
    {
        for (int i = 0; i < widgets.length; i++)
          for (int j = 0; j < widgets[i].length; j++)
            if (widgets[i][j].widget.getName ().equalsIgnoreCase (name))
              return widgets[i][j].widget;
        throw new RuntimeException ("Undefined component: " + name);
    }

    /**
     * Minimum equals preferred, so a layout that honors minimum sizes never squeezes the fields.
     */
    public Dimension getMinimumSize ()
    {
        return getPreferredSize ();
    }

    /**
     * Writes each widget's value into model and returns that same object, so repeated calls hand
     * out the same instance; model must have been filled by setObject first.
     */
    public Object getObject ()
    {
        for (int i = 0; i < widgets.length; i++)
          for (int j = 0; j < widgets[i].length; j++)
            widgets[i][j].apply (model);
        return model;
    }

    public void setObject (Object obj)
    {
        // Widgets are loaded from the result of MxStructure.copy rather than from obj itself, and
        // getObject later writes into that result.
        model = ((MxStructure) obj).copy ();
        for (int i = 0; i < widgets.length; i++)
          for (int j = 0; j < widgets[i].length; j++)
            widgets[i][j].reset (model);
    }

    /**
     * Item events that reach the pane itself are ignored; the data label pane wires its own
     * listener instead.
     */
    public void itemStateChanged (ItemEvent e)
    {
    }

    /**
     * Pairs one reflected field with its label and editing widget, and converts between the
     * field's value and the widget's state in both directions.
     */
    private static class BeanLabeledComponent extends GpLabeledComponent implements Comparable
    {
        /**
         * The field edited through widget, also compared against secondColumn to pick the column.
         */
        private final Field field;

        public BeanLabeledComponent (Field field, Map labelMap)
        {
            super (getLabel (labelMap, field.getName ()), newComponent (field));
            this.field = field;
            // The widget name is the field name, which getComponent searches.
            widget.setName (field.getName ());
            // oneline, inherited from GpLabeledComponent, is cleared only for CData fields, which
            // get the pattern text panel from newComponent.
            if (field.getType () == MxText.CData.class)
                oneline = false;
        }

        // used for sorting
        private int rank ()
        {
            // Lower ranks come first: combo boxes 0, unlisted widgets 1, color 10, font 11, check
            // boxes 90 and GpPanel widgets 100; a widget matching several tests gets the first
            // rank that applies.
            if (widget instanceof GpColorField) return 10;
            if (widget instanceof GpButtonField.FontChooser) return 11;
            if (widget instanceof GpPanel) return 100;
            if (widget instanceof JComboBox) return 0;
            if (widget instanceof JCheckBox) return 90;
            return 1;
        }

        private static String getLabel (Map labelMap, String name)
        {
            // A labelMap entry replaces the field name as the label source; the first character is
            // then upper-cased and a colon appended, so allowSpan becomes AllowSpan:.
            if (labelMap != null  &&  labelMap.containsKey (name))
                name = labelMap.get (name).toString ();
            StringBuffer ret = new StringBuffer ();
            if (!Character.isUpperCase (name.charAt (0)))
              ret.append (Character.toUpperCase (name.charAt (0))).append (name.toCharArray (), 1, name.length () - 1);
            else
              ret.append (name);
            return ret.append (':').toString ();
        }

        public void reset (Object obj)
        {
            Object val;
            try
              {
                // IllegalAccessException from reading the field is rethrown unchecked as
                // MxRuntimeException.
                val = field.get (obj);
              }
            catch (IllegalAccessException e)
              {
                throw new MxRuntimeException (e);
              }
            // Branch order matters, since a widget matching several types takes the first branch:
            // the chooser and integer types come before JTextField and GpPanelInterface. A null
            // value throws NullPointerException in the file, check box, integer and text branches,
            // and any unlisted widget type throws RuntimeException.
            if (widget instanceof GpColorField)
              ((GpColorField) widget).setColor ((Color) val);
            else if (widget instanceof GpButtonField.FontChooser)
              ((GpButtonField.FontChooser) widget).setModelFont ((Font) val);
            else if (widget instanceof GpButtonField.FileChooser)
              ((GpButtonField.FileChooser) widget).setText (((MxResourceRef) val).value);
            else if (widget instanceof JComboBox)
              ((JComboBox) widget).setSelectedItem (val);
            else if (widget instanceof JCheckBox)
              ((JCheckBox) widget).setSelected (((Boolean) val).booleanValue ());
            else if (widget instanceof GpIntegerField)
              ((GpIntegerField) widget).setInteger (((Number) val).intValue ());
            else if (widget instanceof JTextField)
              ((JTextField) widget).setText (val.toString ());
            else if (widget instanceof GpPanelInterface)
              ((GpPanelInterface) widget).setObject (val);
            else
              throw new RuntimeException ();
        }

        public void apply (Object obj)
        {
            Object val;
            // Values are boxed because Field.set unwraps Boolean and Integer into the primitive
            // boolean and int fields.
            if (widget instanceof GpColorField)
                val = ((GpColorField) widget).getColor ();
            else if (widget instanceof GpButtonField.FontChooser)
                val = ((GpButtonField.FontChooser) widget).getModelFont ();
            else if (widget instanceof GpButtonField.FileChooser)
                val = new MxResourceRef (((GpButtonField.FileChooser) widget).getText ());
            else if (widget instanceof JComboBox)
                val = ((JComboBox) widget).getSelectedItem ();
            else if (widget instanceof JCheckBox)
                val = new Boolean (((JCheckBox) widget).isSelected ());
            else if (widget instanceof GpIntegerField)
                val = new Integer (((GpIntegerField) widget).getInteger ());
            else if (widget instanceof JTextField)
                val = ((JTextField) widget).getText ();
            else if (widget instanceof GpPanelInterface)
              val = ((GpPanelInterface) widget).getObject ();
            else
              throw new RuntimeException ();
            try
              {
                // CData fields are not replaced: the CData object already held by obj receives the
                // widget text, so that object must exist in obj beforehand.
                if (field.getType () == MxText.CData.class)
                    ((MxText.CData) field.get (obj)).value = val.toString ();
                else
                  field.set (obj, val);
              }
            catch (IllegalAccessException e)
              {
                throw new MxRuntimeException (e);
              }
        }

        /**
         * The field type selects the widget, and any MxConstants subtype becomes a combo box of
         * its choices; an edited field of any other type makes the pane's constructor throw.
         */
        private static JComponent newComponent (Field field)
        {
            if (Color.class == field.getType ())
                return new GpColorField ();
            if (Font.class == field.getType ())
                return new GpButtonField.FontChooser ();
            if (MxConstants.class.isAssignableFrom (field.getType ()))
                return new JComboBox (MxConstants.getChoices (field.getType ()));
            if (field.getType () == int.class)
                return new GpIntegerField ();
            if (field.getType () == String.class)
                return new JTextField ();
            if (field.getType () == boolean.class)
                return new JCheckBox ();
            if (field.getType () == MxText.CData.class)
                return GpPatternTextArea.newGpPanel ();
            if (field.getType () == MxResourceRef.class)
                return new GpButtonField.FileChooser (null);
            if (field.getType () == MxDecorationStyle.class)
                return new GpDecorationChooserPanel (false);
            throw new RuntimeException ("Unsupported class: " + field.getType ());
        }

        // used to sort the components before creating GUI
        public int compareTo (Object obj)
        {
            // Returns -1 when this rank is lower or equal, so a newly added element goes before
            // existing ones of the same rank and the set never treats two fields as duplicates.
            if (equals (obj)) return 0;
            return (obj instanceof BeanLabeledComponent  &&  this.rank () <= ((BeanLabeledComponent) obj).rank ())  ?  -1 : 1;
        }
    }
}
