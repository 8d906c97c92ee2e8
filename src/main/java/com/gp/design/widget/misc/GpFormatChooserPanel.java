/*
 * Edits a format style: a style choice, a pattern, a multiplier, a time zone and a locale from a
 * nested GpLocaleChooserPanel, plus a read-only field showing a value formatted with the current
 * settings. Each widget listener writes its value into the private model and then calls
 * updateSample. setObject copies the given style into the model and loads the widgets from it.
 * getObject returns a fresh copy, so callers never hold the panel's model. Pattern text set from
 * code is wrapped in removing and re-adding the document listener, so it does not flow back into
 * model.pattern.
 */
package com.gp.design.widget.misc;

import com.gp.api.styles.format.MxFormatStyle;
import com.gp.api.styles.primitives.MxConstants;
import com.gp.design.widget.ValueChangedEvent;
import com.gp.design.widget.ValueChangedListener;
import com.gp.design.widget.frame.GpLabeledComponent;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A panel to choose formats.
 */ 
public class GpFormatChooserPanel extends GpPanel implements ItemListener, DocumentListener, ValueChangedListener {

    private MxFormatStyle model = new MxFormatStyle();
    
    private JComboBox style = new JComboBox(MxConstants.getChoices(MxFormatStyle.Style.class));
    private JTextField pattern = new JTextField(); // custom pattern    
    private JTextField sample = new JTextField(); // sample of the pattern
    /**
     * Offers every time zone ID the runtime knows. The constructor makes the combo editable so
     * that other IDs can be typed.
     */
    private JComboBox timeZone = new JComboBox(TimeZone.getAvailableIDs());
    private GpIntegerField multiplier = new GpIntegerField(0);

    private final GpLabeledComponent styleC = new GpLabeledComponent("Style:", style);
    private final GpLabeledComponent patternC = new GpLabeledComponent("Pattern:", pattern);
    private final GpLabeledComponent sampleC = new GpLabeledComponent("Sample:", sample);
    private final GpLabeledComponent multiplierC = new GpLabeledComponent("Multiplier:", multiplier);
    private final GpLabeledComponent timeZoneC = new GpLabeledComponent("Time Zone:", timeZone);
    
    // The locale chooser.    
    private GpLocaleChooserPanel locale = new GpLocaleChooserPanel();
    
    /**
     * Rows are laid out in this order, which differs from the add order in the constructor. The
     * last entry is the row the locale chooser is placed beside.
     */
    private GpLabeledComponent widgets[] = { styleC, patternC, multiplierC, timeZoneC, sampleC };
    
    // Initialize.    
    public GpFormatChooserPanel() {
        style.addItemListener(this);
        timeZone.addItemListener(this);    
        pattern.getDocument().addDocumentListener(this);
        multiplier.getDocument().addDocumentListener(this);
        sample.setEditable(false);
        sample.setBackground(pattern.getBackground());
    
        add(styleC);
        add(patternC);
        add(sampleC);
        add(multiplierC);
        add(timeZoneC);
    
        timeZone.setEditable(true);
        add(locale);
        locale.addValueChangedListener(this);
        // The locale chooser is sized only here. doLayout just moves it, and both doLayout and
        // getPreferredSize reserve its width.
        locale.setSize(locale.getPreferredSize());
    }
    
    // layout
    public void doLayout() {
        Insets insets = getInsets();
        
        // The rows get the width left after the locale chooser and a 10-pixel gap.
        GpLabeledComponent.layout(widgets, insets.left, insets.top, getWidth() - locale.getWidth() - 10 - insets.left - insets.right, getHeight() - insets.top - insets.bottom);
    
        // Placed 10 pixels right of the sample row, at the top inset.
        locale.setLocation(widgets[widgets.length - 1].getX() + widgets[widgets.length - 1].getWidth() + 10, insets.top); 
    }
    
    // determine the preferred size
    public Dimension getPreferredSize() {
        Insets insets = getInsets();
        
        // Blanking the pattern keeps a long pattern from widening the preferred size. The document
        // listener stays attached, so both setText calls run updatePatternOrMultiplier and leave
        // model.pattern set to the restored text.
        String existingPattern = pattern.getText();
        pattern.setText("");
        Dimension d = GpLabeledComponent.getPreferredSize(widgets);
        pattern.setText(existingPattern);
        
        d.width += insets.left + insets.right + locale.getWidth() + 10;
        // The height is the taller of the rows and the locale chooser.
        d.height = Math.max(d.height, locale.getHeight());
        d.height += insets.top + insets.bottom;
        
        return d;
    }    
    
    // min is preferred
    public Dimension getMinimumSize() {
        // Tying minimum and maximum to the preferred size keeps layout managers from stretching or
        // squeezing the panel.
        return getPreferredSize();
    }

    // max is preferred
    public Dimension getMaximumSize() {
        return getPreferredSize();
    }
    
    // gets the style being edited.
    public Object getObject() {
        MxFormatStyle style = new MxFormatStyle();
        // Because the model is copied, later edits in the panel do not change an object already
        // returned.
        model.copyInto(style);
        return style;
    }
    
    // sets the style being edited
    public void setObject(Object obj) {
        ((MxFormatStyle) obj).copyInto(model);
        // If this changes the selection, itemStateChanged runs, setting model.style to the same
        // value and reloading the pattern text.
        style.setSelectedItem(model.style);
        // Detached so that loading the text does not overwrite model.pattern from the field.
        pattern.getDocument().removeDocumentListener(this);
        pattern.setText(model.getFormatPattern());
        pattern.getDocument().addDocumentListener(this);
        locale.setModelLocale(model.locale.getLocale());
        // The pattern field can be edited only for styles whose isPattern is true.
        pattern.setEnabled(model.style.isPattern());
        timeZone.setSelectedItem(model.timezone);
        // When the model has no multiplier, the field keeps whatever value it held before.
        if (model.multiplier != null)
            multiplier.setInteger(model.multiplier.intValue());
        updateSample();
    }
    
    // A state change, set the style item.
    public void itemStateChanged(ItemEvent e) {
        // Both combos share this listener, so the event source decides which model field changes.
        // Every event, deselections included, ends in updateSample.
        if (e.getSource() == style) {
            model.style = (MxFormatStyle.Style) style.getSelectedItem();
            pattern.setEnabled(model.style.isPattern());
            // Reloads the field from getFormatPattern for the new style, with updatePatternText
            // holding the listener off.
            updatePatternText();
        }
        if (e.getSource() == timeZone) {
            Object tz = timeZone.getSelectedItem();
            // A typed or selected entry is stored by its text, and a null selection clears the
            // model's time zone.
            if (tz == null)
                model.timezone = null;
            else
                model.timezone = tz.toString();
        }
    
        updateSample();
    }
    
    // Set the text of the style field.
    private void updatePatternText() {
        pattern.getDocument().removeDocumentListener(this);
        pattern.setText(model.getFormatPattern());
        pattern.getDocument().addDocumentListener(this);
    }
    
    // update the sample
    private void updateSample() {
        // Style NONE hides and disables the pattern, locale, time zone and sample rows. The style
        // and multiplier rows stay shown.
        enable(patternC, model.style != MxFormatStyle.Style.NONE);
        enable(locale, model.style != MxFormatStyle.Style.NONE);
        enable(timeZoneC, model.style != MxFormatStyle.Style.NONE);
        enable(sampleC, model.style != MxFormatStyle.Style.NONE);
    
        if (model.style != MxFormatStyle.Style.NONE) {
            try {
                // Numbers are shown as 12345.6789 and dates as the current time. Any exception
                // from building or applying the format is ignored, and the sample keeps its
                // previous text.
                if (model.style.isNumberFormat())
                    sample.setText(model.getNumberFormat().format(12345.6789));
                else
                    sample.setText(model.getDateFormat().format(new Date()));
            }
            catch(Exception e) {}
        }
    }
    
    // Show or hide, and enable or disable, a component.
    private void enable(JComponent component, boolean node) {
        component.setVisible(node);
        component.setEnabled(node);
    }
    
    // the pattern or multiplier changed.
    private void updatePatternOrMultiplier(DocumentEvent event) {
        // Only the pattern and multiplier documents carry this listener, so any other document is
        // the multiplier's.
        if (event.getDocument() == pattern.getDocument())
            model.pattern = pattern.getText();
        else {
            String value = multiplier.getText();
            // Empty multiplier text stores null, leaving the model without a multiplier.
            if (value != null && value.length() != 0)
                model.multiplier = new Integer(multiplier.getInteger());
            else
                model.multiplier = null;
        }
        
        updateSample();
    }
    
    // for the pattern or multiplier change.
    public void changedUpdate(DocumentEvent event) {
        updatePatternOrMultiplier(event);
    }
    
    // for the pattern or multiplier change.
    public void insertUpdate(DocumentEvent event) {
        updatePatternOrMultiplier(event);
    }
    
    // for the pattern or multiplier change.
    public void removeUpdate(DocumentEvent event) {
        updatePatternOrMultiplier(event);
    }
    
    // for a locale change
    public void valueChanged(ValueChangedEvent event) {
        // The pattern text and the sample are both read from the model, so the locale is copied in
        // before either is refreshed.
        model.locale.setLocale(locale.getModelLocale());
        updatePatternText();
        updateSample();
    }
}
