package com.gp.design.widget.misc;

import static org.junit.Assert.*;

import com.gp.api.styles.MxDecorationStyle;

import javax.swing.JComboBox;

import org.junit.Test;

public class GpDecorationChooserPanelTest {

    /** Picking another decoration style tells the listeners, with the style picked. */
    @Test
    public void styleChangeIsFired() {
        GpDecorationChooserPanel p = new GpDecorationChooserPanel(true);
        p.setObject(new MxDecorationStyle());
        Object[] heard = {null};
        // The listener records the style carried by the event's value, so it checks that the event
        // holds the new pick.
        p.addValueChangedListener(e -> heard[0] = ((MxDecorationStyle) e.getValue()).style);
        // the combo box of the Style row, which follows the sample
        JComboBox styles = (JComboBox) ((java.awt.Container) p.getComponent(1)).getComponent(1);
        // setSelectedIndex throws for an index past the end, so the current selection must not be
        // the last item.
        styles.setSelectedIndex(styles.getSelectedIndex() + 1);
        assertNotNull(heard[0]);
        // assertSame requires the very item picked, not an equal copy.
        assertSame(styles.getSelectedItem(), heard[0]);
    }
}
