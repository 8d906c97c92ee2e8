/*
 * Edits the server properties held in a configuration file. The constructor places labeled rows,
 * check boxes and a parser field, and doLayout and getPreferredSize stack them by hand. reset
 * fills the widgets from an MxServerProperties object and apply writes them back to it. Timeouts
 * and the GC interval are shown in seconds but stored in milliseconds. CreateOrEdit ties these
 * together: it opens the panel in an OK/Cancel dialog for an existing file, or writes default
 * properties for a new one.
 */
package com.gp.design.designer.options;

import com.gp.api.jsp.MxServerProperties;
import com.gp.api.styles.primitives.MxConstants;
import com.gp.client.swing.MxFileFilter;
import com.gp.design.designer.DxLicenseKey;
import com.gp.design.designer.DxMainFrame;
import com.gp.design.widget.frame.GpLabeledComponent;
import com.gp.design.widget.misc.GpIntegerField;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DxServerOptionsPanel extends JPanel {

    /**
     * Choices come from the export filters allowed for the designer's current license key; apply
     * stores the selected filter's extension rather than the filter itself.
     */
    private final JComboBox image = new JComboBox(MxFileFilter.getExportFilters(DxMainFrame.options.licenseKey));
    private final GpLabeledComponent imageC = new GpLabeledComponent("Default image type:", image);

    private final JComboBox cache = new JComboBox(MxConstants.getChoices(MxServerProperties.Cache.class));
    private final GpLabeledComponent cacheC = new GpLabeledComponent("Cache type:", cache);

    private final GpIntegerField cacheSize = new GpIntegerField(1);
    private final GpLabeledComponent cacheSizeC = new GpLabeledComponent("Cache size:", cacheSize);

    private final GpIntegerField minTimeout = new GpIntegerField(1);
    private final GpLabeledComponent minTimeoutC = new GpLabeledComponent("Min timeout (sec):", minTimeout);

    private final GpIntegerField maxTimeout = new GpIntegerField(1);
    private final GpLabeledComponent maxTimeoutC = new GpLabeledComponent("Max timeout (sec):", maxTimeout);

    private final GpIntegerField gcInterval = new GpIntegerField(2);
    private final GpLabeledComponent gcIntervalC = new GpLabeledComponent("GC Interval (sec):", gcInterval);

    private final GpIntegerField maxThreads = new GpIntegerField(1);
    private final GpLabeledComponent maxThreadsC = new GpLabeledComponent("Max threads:", maxThreads);

    private final JCheckBox throwException = new JCheckBox("Throw exception");
    private final JCheckBox useBuiltinXmlParser = new JCheckBox("Use built-in parser");
    private final JLabel xmlParserL = new JLabel("Parser:");
    private final JTextField xmlParser = new JTextField("org.apache.xerces.parsers.SAXParser");

    private final DxLicenseKey.Panel license = new DxLicenseKey.Panel();
    private final GpLabeledComponent licenseC = new GpLabeledComponent("License:", license);

    /**
     * Row order here is the top-to-bottom order of the labeled rows, and doLayout takes
     * widgets[0].labelWidth as the label column width for the parser field.
     */
    private final GpLabeledComponent widgets[] = new GpLabeledComponent[]{
      imageC,
      cacheC,
      cacheSizeC,
      minTimeoutC,
      maxTimeoutC,
      gcIntervalC,
      maxThreadsC,
      licenseC
    };

    /** Default constructor. */
    public DxServerOptionsPanel() {
        GpLabeledComponent.addTo(this, widgets);
        add(throwException);
        add(useBuiltinXmlParser);
        add(xmlParserL);
        add(xmlParser);
        // Sizes are fixed once here because doLayout only moves these components, apart from
        // widening the parser field.
        throwException.setSize(throwException.getPreferredSize());
        useBuiltinXmlParser.setSize(useBuiltinXmlParser.getPreferredSize());
        xmlParser.setSize(xmlParser.getPreferredSize());
        // The label gets the text field's height so both sit on one row of equal height.
        xmlParserL.setSize(xmlParserL.getPreferredSize().width, xmlParser.getHeight());
        useBuiltinXmlParser.addItemListener(new ItemListener() {
            public void itemStateChanged(final ItemEvent event) {
                // A custom parser class name is editable only while the built-in parser is
                // unchecked; the listener runs on state changes, including those made by reset.
                xmlParser.setEnabled(!useBuiltinXmlParser.isSelected());
            }
        });
    }

    /** Layout contents. */
    public void doLayout() {
        final Insets insets = getInsets();
        // GpLabeledComponent.layout returns the height of the labeled rows; the check boxes and
        // parser row stack under it.
        int yloc = insets.top + GpLabeledComponent.layout(widgets, insets.left, insets.top,
                getWidth() - insets.left - insets.right,
                getHeight() - insets.top - insets.bottom);
        // Each check box takes a full row directly below the labeled rows.
        throwException.setLocation(insets.left, yloc);
        yloc += throwException.getHeight();
        useBuiltinXmlParser.setLocation(insets.left, yloc);
        yloc += useBuiltinXmlParser.getHeight();
        // The parser label is indented by the check box height, while the field starts at the
        // labeled rows' label column.
        xmlParserL.setLocation(insets.left + useBuiltinXmlParser.getHeight(), yloc);
        xmlParser.setLocation(insets.left + widgets[0].labelWidth, yloc);
        // Field width runs from its x position to the right inner edge, so it grows with the
        // panel.
        xmlParser.setSize(getWidth() - insets.left - insets.right - xmlParser.getX(), xmlParser.getHeight());
        yloc += xmlParser.getHeight();
    }

    /** Get preferred size. */
    public Dimension getPreferredSize() {
        final Insets insets = getInsets();
        final Dimension dim = GpLabeledComponent.getPreferredSize(widgets);
        // Adds the parser row and two check box rows, using throwException's height for both check
        // boxes.
        dim.height += xmlParser.getHeight() + throwException.getHeight() * 2;
        dim.width += insets.left + insets.right;
        dim.height += insets.top + insets.bottom;
        return dim;
    }

    public Dimension getMinimumSize() {
        // Minimum equals preferred, so a layout that honors minimum size keeps room for every
        // stacked row.
        return getPreferredSize();
    }

    /** Apply to server properties. */
    public void apply(MxServerProperties properties) {
        properties.image = ((MxFileFilter)image.getSelectedItem()).getExtension();
        properties.cache = (MxServerProperties.Cache)cache.getSelectedItem();
        properties.cacheSize = cacheSize.getInteger();
        // Seconds become milliseconds; the long literal makes the product long, so 30 becomes
        // 30000 without int overflow.
        properties.minTimeout = minTimeout.getInteger() * 1000L;
        properties.maxTimeout = maxTimeout.getInteger() * 1000L;
        properties.gcInterval = gcInterval.getInteger() * 1000L;
        properties.maxThreads = maxThreads.getInteger();
        properties.throwException = throwException.isSelected();
        properties.useBuiltinXmlParser = useBuiltinXmlParser.isSelected();
        properties.xmlParser = xmlParser.getText();
        properties.license = license.getText();
        // The license field stays enabled unless the license derived from the text just applied
        // reports status 3.
        license.setEnabled(properties.getLicense().status != 3);
    }

    /** Reset from server properties. */
    public void reset(MxServerProperties properties) {
        image.setSelectedItem(MxFileFilter.getByExtension(properties.image));
        cache.setSelectedItem(properties.cache);
        cacheSize.setInteger(properties.cacheSize);
        // Milliseconds are divided back to whole seconds with truncation: 1500 ms shows as 1, and
        // applying then stores 1000.
        minTimeout.setInteger((int)(properties.minTimeout / 1000L));
        maxTimeout.setInteger((int)(properties.maxTimeout / 1000L));
        gcInterval.setInteger((int)(properties.gcInterval / 1000L));
        maxThreads.setInteger(properties.maxThreads);
        throwException.setSelected(properties.throwException);
        useBuiltinXmlParser.setSelected(properties.useBuiltinXmlParser);
        xmlParser.setText(properties.xmlParser);
        license.setText(properties.license, true);
    }

    /** Create initial or edit file. */
    public static void CreateOrEdit(final File file) {
        // The same absolute path is used both to read and to write the file.
        final String filename = file.getAbsolutePath();
        if (file.exists()) {
            final MxServerProperties prop = MxServerProperties.read(filename);
            final DxServerOptionsPanel pn = new DxServerOptionsPanel();
            pn.setName("Server Configuration");
            pn.reset(prop);
            // Changes are applied and written only when the dialog returns true; otherwise the
            // file is left untouched.
            if (DxMainFrame.showOkCancelDialog(pn)) {
                pn.apply(prop);
                prop.writeTo(filename);
            }
        } else {
            try {
                // A missing file gets default properties written without showing the panel, and
                // any exception from creating it is reported instead of thrown.
                MxServerProperties.newInstance().writeTo(filename);
                DxMainFrame.showMessageDialog("Created " + filename);
            } catch (final Exception e) {
                DxMainFrame.report(e);
            }
        }
    }
}
