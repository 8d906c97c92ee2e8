/*
 * Assembles the full axis style editor: basic, title, label, logarithm and date/time sub-panes sit
 * above a live preview of the axis. Every sub-pane reports its edits to this panel, which repaints
 * the preview. When the preview paints, it pulls the current widget values into its style through
 * apply and draws an MxChartAxis from that style. Choosing a scale type in the basic pane enables
 * or disables the logarithm and date/time panes and some basic controls through updateWidgets.
 * reset and apply pass an MxAxisStyle out to, and back from, the sub-panes' own style objects.
 */
package com.gp.design.widget.frame;

import com.gp.api.styles.axis.MxAxisStyle;
import com.gp.api.styles.format.MxFormatStyle;
import com.gp.client.awt.MxInsets;
import com.gp.client.chart.axis.MxLayoutFailedException;
import com.gp.client.chart.axis.axis.MxChartAxis;
import com.gp.design.widget.misc.GpButtonField;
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
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Calendar;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class GpAxisStylePane extends JPanel implements ItemListener, ActionListener {

    public final GpAxisBasicPane basic = new GpAxisBasicPane();

    public final GpAxisTitlePane title = new GpAxisTitlePane();

    public final  GpAxisLabelPane label = new GpAxisLabelPane();

    public final GpAxisLogPane log = new GpAxisLogPane();

    public final GpAxisDateTimePane date = new GpAxisDateTimePane();

    /**
     * This is the preview area; it holds a back reference to this panel so it can call apply when
     * painting.
     */
    private AxisPane pane = new AxisPane(this);

    private VerticalPane vp1;

    private VerticalPane vp2;

    private JLabel labelLimits = new JLabel("Limits:");

    private GpButtonField limits = new GpButtonField();


    public GpAxisStylePane() {
        this.basic.addActionListener(this);
        this.title.addActionListener(this);
        this.label.addActionListener(this);
        this.log.addActionListener(this);
        this.date.addActionListener(this);
        ((JComboBox) this.basic.type.widget).addItemListener(this);
        this.basic.setBorder(new TitledBorder(new EtchedBorder(), "Basic"));
        this.basic.setSize(this.basic.getPreferredSize());
        this.add(this.basic);
        this.title.setBorder(new TitledBorder(new EtchedBorder(), "Title"));
        this.label.setBorder(new TitledBorder(new EtchedBorder(), "Label"));
        this.title.setSize(this.title.getPreferredSize());
        this.label.setSize(this.label.getPreferredSize());
        this.date.setBorder(new TitledBorder(new EtchedBorder(), "Date/Time"));
        this.date.setSize(this.date.getPreferredSize());
        // Both optional panes start disabled; updateWidgets changes this only when the type combo
        // fires an item event.
        enable(this.date, false);
        this.log.setBorder(new TitledBorder(new EtchedBorder(), "Logarithm"));
        this.log.setSize(this.log.getPreferredSize());
        enable(this.log, false);
        this.pane.setBorder(new EtchedBorder());
        this.add(this.pane);
        // This runs before vp1 and vp2 exist, which works because reset and updateWidgets touch
        // neither; anything that calls getMaxHeight, such as doLayout, must not run before they
        // are created.
        this.reset(new MxAxisStyle());

        this.vp1 = new VerticalPane(this.label, this.date);
        this.vp2 = new VerticalPane(this.title, this.log);
        this.add(this.vp1);
        this.add(this.vp2);
    }

    public void doLayout() {
        Insets i = this.getInsets();
        int h = this.getMaxHeight();

        // Each column keeps its own width and is stretched to the tallest column's height; the
        // preview takes everything below, starting one pixel in from the left and two pixels
        // narrower.
        this.basic.setBounds(i.left, i.top, this.basic.getWidth(), h);
        this.vp1.setBounds(i.left + this.basic.getWidth(), i.top, this.vp1.getWidth(), h);
        this.vp2.setBounds(i.left + this.basic.getWidth() + this.vp1.getWidth(), i.top, this.vp2.getWidth(), h);
        this.pane.setBounds(i.left + 1, i.top + h, this.getWidth() - i.left - i.right - 2, this.getHeight() - i.top - i.bottom - h);
    }

    private int getMaxHeight() {
        return Math.max(this.basic.getHeight(), Math.max(this.vp1.getHeight(), this.vp2.getHeight()));
    }

    public Dimension getPreferredSize() {
        Insets ins = this.getInsets();
        Dimension d = new Dimension(ins.left + ins.right, ins.top + ins.bottom);
        d.width += this.basic.getWidth() + this.vp1.getWidth() + this.vp2.getWidth();
        // The preview gets a height of one sixth of the total width; for example, columns of 200,
        // 250 and 250 with no insets give 700 wide and 116 extra high.
        d.height += this.getMaxHeight() + d.width / 6;
        return (d);
    }

    public Dimension getMinimumSize() {
        // Minimum equals preferred, so layouts that honour minimum sizes will not shrink the
        // panel.
        return (this.getPreferredSize());
    }

    /*
     * The ItemListener interface. Cascades item state changes made in the
     * "type" combo box into the widget configuration panels.
     */
    public void itemStateChanged(ItemEvent ie) {
        // JComboBox fires one event for the deselected item and one for the selected item, so
        // updateWidgets may run twice per change; both runs read the current selection and give
        // the same result.
        if (ie.getSource() == this.basic.type.widget) {
            this.updateWidgets();
        }
    }

    public void updateWidgets() {
        // The cases follow getLabelArray; other values leave the enabled states as they were.
        switch (((MxAxisStyle.ScaleType) ((JComboBox) this.basic.type.widget).getSelectedItem()).value()) {
            // isBucketed is offered only for Category and DateTime, and limits only for Scale and
            // Logarithmic.
            case MxAxisStyle.ScaleType.Category:
                this.enable(this.log, false);
                this.enable(this.date, false);
                this.basic.isBucketed.setEnabled(true);
                this.basic.isAbsolute.setEnabled(false);
                this.basic.limits.setEnabled(false);
                break;
            case MxAxisStyle.ScaleType.Scale:
                this.enable(this.log, false);
                this.enable(this.date, false);
                this.basic.isBucketed.setEnabled(false);
                this.basic.isAbsolute.setEnabled(true);
                this.basic.limits.setEnabled(true);
                break;
            case MxAxisStyle.ScaleType.Logarithmic:
                this.enable(this.log, true);
                this.enable(this.date, false);
                this.basic.isBucketed.setEnabled(false);
                this.basic.isAbsolute.setEnabled(true);
                this.basic.limits.setEnabled(true);
                break;
            case MxAxisStyle.ScaleType.DateTime:
                this.enable(this.log, false);
                this.enable(this.date, true);
                this.basic.isBucketed.setEnabled(true);
                this.basic.isAbsolute.setEnabled(true);
                this.basic.limits.setEnabled(false);
                break;
        }
    }

    private void enable(JComponent p, boolean enabled) {
        // GpAxisLogPane overrides setEnabled to pass the state on to its widgets, which a plain
        // JPanel would not do.
        p.setEnabled(enabled);
    }

    public void reset(MxAxisStyle style) {
        this.basic.reset(style);
        this.title.reset(style.titleStyle);
        this.label.reset(style.labelStyle);
        this.log.reset(style.logStyle);
        this.date.reset(style.dateTimeStyle);
    }

    public void apply(MxAxisStyle style) {
        this.basic.apply(style);
        this.title.apply(style.titleStyle);
        this.label.apply(style.labelStyle);
        this.log.apply(style.logStyle);
        this.date.apply(style.dateTimeStyle);
        // From here on the preview paints into the caller's style object, so later repaints
        // overwrite its fields with the widget values.
        this.pane.style = style;
    }

    public void actionPerformed(ActionEvent e) {
        // Repainting makes paintComponent call apply again, so the preview follows each edit.
        this.pane.repaint();
    }

    // Preview of the axis as currently configured in the panes.
    private static class AxisPane extends JComponent {

        /**
         * This is replaced by the style given to the owner's apply, and rewritten from the widgets
         * on each paint.
         */
        private MxAxisStyle style;

        private final MxAWTGraphics msg;

        private final String[] categoryLabels;

        private final String[] numberLabels;

        private final String[] dateTimeLabels;

        private final GpAxisStylePane owner;


        private AxisPane(GpAxisStylePane owner) {
            this.owner = owner;
            this.style = new MxAxisStyle();
            this.msg = MxAWTGraphics.newGraphics();
            // These are fixed sample category names for the Category preview.
            this.categoryLabels = new String[] { "Africa", "Asia", "Antarctica", "Europe", "North America",
                                                 "South America", "Oceania" };
            // These are reused buffers: getNormalLabels and getLogLabels both fill numberLabels,
            // and getDateTimeLabels fills the seven date slots.
            this.numberLabels = new String[2];
            this.dateTimeLabels = new String[7];
        }

        public void paintComponent(Graphics g) {
            Insets ins = this.getInsets();
            g.setColor(Color.white);
            g.fillRect(ins.left, ins.top, this.getWidth() - ins.left - ins.right - 1, this.getHeight() - ins.top - ins.bottom - 1);
            // This leaves a two-pixel margin for the axis inside the white area.
            ins.left += 2;
            ins.right += 2;
            ins.top += 2;
            ins.bottom += 2;

            // Current widget values are copied into style before the axis is built, so the preview
            // never lags the editors.
            this.owner.apply(this.style);
            MxChartAxis axis = new MxChartAxis(style, Color.blue, 3, style.isReversed, 4);
            axis.initialize(getLabelArray(this.style.type.value()));

            try {
                this.msg.setGraphics((Graphics2D) g);
                MxInsets i = new MxInsets();
                // Each size passed is reduced by i's current margins, so any margins left in i by
                // one call shrink the area given to the next; the last call gets a fresh MxInsets,
                // while i keeps the values used for placing and painting below.
                axis.layoutX(msg, this.getWidth() - ins.left - ins.right - i.left - i.right, this.getHeight() - ins.top - ins.bottom
                             - i.top - i.bottom, i);
                axis.layoutX(msg, this.getWidth() - ins.left - ins.right - i.left - i.right, this.getHeight() - ins.top - ins.bottom
                             - i.top - i.bottom, i);
                axis.layoutX(msg, this.getWidth() - ins.left - ins.right - i.left - i.right, this.getHeight() - ins.top - ins.bottom
                             - i.top - i.bottom, new MxInsets());
                // The horizontal offset uses the right margin for a normal axis and the left
                // margin for a reversed one.
                axis.setScreenLocation(ins.left + (!this.style.isReversed ? i.right : i.left), ins.top + i.top);
                axis.paint(msg, 0, ins.top + i.top, 0, 0, true);
                this.msg.setGraphics(null);
            }
            catch (MxLayoutFailedException exc) {
            }
        }

        private String[] getLabelArray(int scale) {
            switch (scale) {
                case MxAxisStyle.ScaleType.Category:
                    return (this.categoryLabels);
                case MxAxisStyle.ScaleType.Scale:
                    return this.getNormalLabels();
                case MxAxisStyle.ScaleType.Logarithmic:
                    return this.getLogLabels();
                // Any value other than Category, Scale or Logarithmic gets date/time labels.
                default:
                    return this.getDateTimeLabels();
            }
        }

        private String[] getNormalLabels() {
            // parseFormat is used unless its style is NONE, in which case labelFormat is used; the
            // same rule picks the date format below.
            NumberFormat fmt = (this.style.parseFormat.style == MxFormatStyle.Style.NONE) ? this.style.labelFormat
                                .getNumberFormat() : this.style.parseFormat.getNumberFormat();
            // Only two sample values are formatted here, 0 and 1; the log variant uses 1 and 100.
            this.numberLabels[0] = fmt.format(0L);
            this.numberLabels[1] = fmt.format(1L);
            return numberLabels;
        }

        private String[] getLogLabels() {
            NumberFormat fmt = (this.style.parseFormat.style == MxFormatStyle.Style.NONE) ? this.style.labelFormat
                                .getNumberFormat() : this.style.parseFormat.getNumberFormat();
            this.numberLabels[0] = fmt.format(1L);
            this.numberLabels[1] = fmt.format(100L);
            return numberLabels;
        }

        private String[] getDateTimeLabels() {
            DateFormat fmt = (this.style.parseFormat.style == MxFormatStyle.Style.NONE) ? this.style.labelFormat.getDateFormat()
                             : this.style.parseFormat.getDateFormat();
            Calendar cal = Calendar.getInstance();
            // The calendar starts six minor steps back so the seventh label is the current time;
            // with minorStep 2 it first moves back 12 units of minorUnit.
            cal.add(this.style.dateTimeStyle.minorUnit.value(), -(this.dateTimeLabels.length - 1) * this.style.dateTimeStyle.minorStep);

            // Each label moves the calendar on by one minor step.
            for (int i = 0; i < this.dateTimeLabels.length; i++) {
                this.dateTimeLabels[i] = fmt.format(cal.getTime());
                cal.add(this.style.dateTimeStyle.minorUnit.value(), this.style.dateTimeStyle.minorStep);
            }

            return this.dateTimeLabels;
        }

    } // End of class AxisPane.

} // End of class GpAxisStylePane.
