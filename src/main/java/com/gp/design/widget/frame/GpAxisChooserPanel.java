/*
 * Wraps a two-tab editor for an MxAxisStyle behind GpPanel's getObject and setObject. The inner
 * tabbed pane keeps one working style. setObject copies the given style into it and pushes it into
 * the widgets, while getObject pulls the widget values back into it and returns a copy. Switching
 * tabs also pulls the widget values into the working style.
 */
package com.gp.design.widget.frame;

import com.gp.api.styles.axis.MxAxisStyle;
import com.gp.api.styles.format.MxFormatStyle;
import com.gp.design.widget.misc.GpFormatChooserPanel;
import com.gp.design.widget.misc.GpPanel;

import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
* A chooser for {@link com.gp.api.styles.axis.MxAxisStyle}.
*/
public class GpAxisChooserPanel extends GpPanel {

    private AxisTabbedPane panel=new AxisTabbedPane(this);

    public Object getObject() {
        panel.apply();
        // A copy is returned, so later edits in the panel do not change the object the caller
        // received.
        return panel.style.copy();
    }

    /**
     * The argument must be an MxAxisStyle. Its values are copied into the working style rather
     * than kept as a reference.
     */
    public void setObject(Object paint) {
        ((MxAxisStyle)paint).copyInto(panel.style);
        panel.reset();
    }

    public GpAxisChooserPanel() {
        setLayout(new GridLayout(1, 1));
        add(panel);

        // Fills the widgets from a default style, so getObject has values to return before any
        // setObject call.
        setObject(new MxAxisStyle());
    }

    private static final class AxisTabbedPane extends JTabbedPane implements ChangeListener {

        private final GpAxisStylePane axisStyle;
        private final GpFormatChooserPanel labelFormat;
        private final GpFormatChooserPanel parseFormat;
        private final MxAxisStyle style;
        private final GpAxisChooserPanel chooser;

        public AxisTabbedPane(GpAxisChooserPanel chooser) {
            super();

            this.chooser = chooser;

            axisStyle = new GpAxisStylePane();

            labelFormat = new GpFormatChooserPanel();

            parseFormat = new GpFormatChooserPanel();

            style = new MxAxisStyle();

            addTab("Style", axisStyle);

            labelFormat.setBorder(new TitledBorder(new EtchedBorder(), "Label format"));
            parseFormat.setBorder(new TitledBorder(new EtchedBorder(), "Parse format"));

            // Stacks the label and parse format choosers vertically in a single tab.
            JPanel formatPanel = new JPanel(new GridLayout(2, 1));
            formatPanel.add(labelFormat);
            formatPanel.add(parseFormat);
            addTab("Format", formatPanel);

            addChangeListener(this);
        }

        public void apply() {
            axisStyle.apply(style);
            style.labelFormat = (MxFormatStyle)labelFormat.getObject();
            style.parseFormat = (MxFormatStyle)parseFormat.getObject();
        }

        public void reset() {
            axisStyle.reset(style);
            labelFormat.setObject(style.labelFormat);
            parseFormat.setObject(style.parseFormat);
        }

        /**
         * Any tab switch saves the widget values of both tabs into the working style.
         */
        public void stateChanged(ChangeEvent e) {
            apply();
        }
    }
}
