/*
 * Tests the main panel's Xml Model and Xml Style tabs, project saving, the file chooser's
 * overwrite question and the Metal theme. Each test gets a fresh panel over a frame chart style
 * and a sample model, set as the frame's static instance. setUp sets licence status 3 so that
 * saving writes, and tearDown sets 0, which the licence check reports as invalid. Swing is called
 * straight from the test thread, except where a modal question must be answered from outside.
 */
package com.gp.design.designer;

import static org.junit.Assert.*;

import com.gp.api.model.MxChartModel;
import com.gp.api.model.MxSampleChartModel;
import com.gp.api.styles.MxElementStyle;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.api.styles.primitives.MxText;
import com.gp.client.swing.MxFileFilter;
import com.gp.design.designer.options.DxOptions;
import com.gp.design.designer.dialogs.DxFileChooser;
import com.gp.design.designer.dialogs.DxMetalScheme;
import com.gp.design.widget.misc.GpTextArea;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Needs a display (xvfb-run): builds the designer's main panel. */
public class DxMainPanelTest {

    private DxMainPanel main;
    private MxFrameChartStyle style;

    @Before
    public void setUp() {
        DxMainFrame.options.licenseKey.status = 3;
        style = new MxFrameChartStyle();
        DxProject project = new DxProject(style);
        project.model = new MxText(new MxSampleChartModel(2, 5).toXML());
        main = new DxMainPanel(project);
        DxMainFrame.anInst = main;
    }

    @After
    public void tearDown() {
        DxMainFrame.options.licenseKey.status = 0;
    }

    /**
     * Depth-first search by index; when text is given, the match is cast to AbstractButton, so
     * text is only for button types.
     */
    private static Component find(Container c, Class type, String text) {
        for (int i = 0; i < c.getComponentCount(); i++) {
            Component k = c.getComponent(i);
            if (type.isInstance(k) && (text == null || text.equals(((AbstractButton) k).getText()))) return k;
            if (k instanceof Container && (k = find((Container) k, type, text)) != null) return k;
        }
        return null;
    }

    /** Xml Model tab: the model shows as XML; edited text is applied to the chart, bad text is refused. */
    @Test
    public void xmlModelApplyChangesTheModel() {
        // Once the tab is selected, its text area must hold the model's XML.
        main.setSelectedIndex(main.indexOf(main.xmlModelPanel));
        GpTextArea text = (GpTextArea) find(main.xmlModelPanel, GpTextArea.class, null);
        assertEquals(main.getWidgetModel().toXML(), text.getText());

        // After Apply, the model must have 1 row and 2 columns with 2.5 at row 0, column 1, and
        // the design panel's target must use that same model object.
        text.setText("<XML><COL>a</COL><COL>b</COL><ROW a0='1' a1='2.5'>r</ROW></XML>");
        ((AbstractButton) find(main.xmlModelPanel, AbstractButton.class, "Apply")).doClick(0);
        MxChartModel model = (MxChartModel) main.getWidgetModel();
        assertEquals(1, model.getRowCount());
        assertEquals(2, model.getColCount());
        assertEquals(2.5, model.valueAt(0, 1), 0);
        assertSame(model, main.designPanel.getTarget().getModel());

        // Unclosed XML must leave the model object in place and put an error in the label; Reset
        // then restores the text from the model.
        text.setText("<XML><ROW");
        ((AbstractButton) find(main.xmlModelPanel, AbstractButton.class, "Apply")).doClick(0);
        assertSame(model, main.getWidgetModel());
        assertTrue(((JLabel) find(main.xmlModelPanel, JLabel.class, null)).getText().length() > 0);
        ((AbstractButton) find(main.xmlModelPanel, AbstractButton.class, "Reset")).doClick(0);
        assertEquals(model.toXML(), text.getText());
    }

    /** Xml Style tab: style XML applies to the chart (the model stays), bad XML shows its position. */
    @Test
    public void xmlStyleApplyReplacesTheStyle() {
        main.setSelectedIndex(main.indexOf(main.xmlStylePanel));
        Object model = main.getWidgetModel();
        GpTextArea text = (GpTextArea) find(main.xmlStylePanel, GpTextArea.class, null);
        assertTrue(text.getText().contains("<frameChart"));
        // Apply must build a new style object, keep the model object and hand the new style to the
        // design table.
        text.setText("<frameChart is3D='false'><elements shape='Line'/></frameChart>");
        ((AbstractButton) find(main.xmlStylePanel, AbstractButton.class, "Apply")).doClick(0);
        MxFrameChartStyle applied = (MxFrameChartStyle) main.getStyle();
        assertNotSame(style, applied);
        assertFalse(applied.is3D);
        assertSame(MxElementStyle.Shape.LINE, applied.elements.shape);
        assertSame(model, main.getWidgetModel());
        assertSame(applied, main.designPanel.getDesignTable().getTarget());

        // Broken attribute syntax keeps the applied style, and the label must start with the
        // error's bracketed position, whose first value is 1.
        text.setText("<frameChart><elements shape=</frameChart>");
        ((AbstractButton) find(main.xmlStylePanel, AbstractButton.class, "Apply")).doClick(0);
        assertSame(applied, main.getStyle());
        assertTrue(((JLabel) find(main.xmlStylePanel, JLabel.class, null)).getText().startsWith("[1, "));
    }

    /**
     * Xml Style tab of a project without a style: the Java view is empty, and applied XML gives the
     * chart its style.
     */
    @Test
    public void xmlStyleOfAProjectWithoutStyle() throws Exception {
        // For a project without a style, both the Java and the XML views, switched through private
        // button fields, must show empty text.
        main = new DxMainPanel(new DxProject());
        DxMainFrame.anInst = main;
        main.setSelectedIndex(main.indexOf(main.xmlStylePanel));
        GpTextArea text = (GpTextArea) find(main.xmlStylePanel, GpTextArea.class, null);
        for (String view : new String[] {"java_item", "xml_item"}) {
            Field item = text.getClass().getDeclaredField(view);
            item.setAccessible(true);
            ((AbstractButton) item.get(text)).doClick(0);
            assertEquals("", text.getText());
        }
        // Applying XML to the empty project must create a frame chart style and leave a model
        // present.
        text.setText("<frameChart is3D='false'/>");
        ((AbstractButton) find(main.xmlStylePanel, AbstractButton.class, "Apply")).doClick(0);
        assertTrue(main.getStyle() instanceof MxFrameChartStyle);
        assertNotNull(main.getWidgetModel());
    }

    /** A project saves and reads back; with an invalid licence nothing is written. */
    @Test
    public void projectSavesAndLoadsBehindTheLicence() throws Exception {
        File file = File.createTempFile("project", ".wcp");
        try {
            // Line width 9 is read back below to prove the edited style was written.
            style.elements.lineWidth = 9;
            main.project.fileName = file.getAbsolutePath();
            main.projectSave();
            DxProject back = DxProject.read(file.getAbsolutePath());
            assertEquals(style.toXML(), back.style.toXML());
            assertEquals(9, ((MxFrameChartStyle) back.style).elements.lineWidth);
            // The model comes back as text, so it is compared through toString.
            assertEquals(main.getWidgetModel().toXML(), back.model.toString());

            // The file is deleted first, so its absence after the save under status 0 shows that
            // nothing was written.
            file.delete();
            DxMainFrame.options.licenseKey.status = 0;
            main.projectSave();
            assertFalse(file.exists());
        } finally {
            file.delete();
        }
    }

    /** Save onto an existing file: closing the overwrite question keeps the file chooser open. */
    @Test
    public void closingTheOverwriteQuestionDoesNotApprove() throws Exception {
        File file = File.createTempFile("project", ".wcp");
        try {
            // An existing file is selected in a save-style chooser; approveSelection blocks on the
            // Please confirm question, so it runs through invokeLater.
            DxFileChooser chooser = new DxFileChooser(new MxFileFilter[] {MxFileFilter.WCP});
            chooser.setMustExist(false);
            chooser.setSelectedFile(file);
            List<String> approved = new ArrayList<>();
            chooser.addActionListener(e -> approved.add(e.getActionCommand()));
            FutureTask<Object> task = new FutureTask<>(chooser::approveSelection, null);
            SwingUtilities.invokeLater(task);
            JDialog[] prompt = new JDialog[1];
            // Polls for up to 30 seconds; if the question never shows, prompt[0] stays null and
            // the next line fails.
            for (long end = System.currentTimeMillis() + 30000; prompt[0] == null && System.currentTimeMillis() < end; Thread.sleep(50))
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing() && "Please confirm".equals(((JDialog) w).getTitle()))
                        prompt[0] = (JDialog) w;
            // Closing the question window, without answering it, must end approveSelection with no
            // action event, so approved stays empty.
            SwingUtilities.invokeAndWait(() -> prompt[0].dispatchEvent(new WindowEvent(prompt[0], WindowEvent.WINDOW_CLOSING)));
            task.get(30, TimeUnit.SECONDS);
            assertEquals("[]", approved.toString());
        } finally {
            file.delete();
        }
    }

    /** The Metal theme reads the options' theme colours live. */
    @Test
    public void metalThemeFollowsTheOptionsLive() {
        // A separate options object keeps the change away from the shared options. The colour is
        // set after the theme is installed, so the theme must read it at call time. The finally
        // block reinstalls the theme over the frame's options.
        DxOptions options = new DxOptions();
        try {
            MetalLookAndFeel.setCurrentTheme(new DxMetalScheme(options));
            options.gui.theme.primary1 = Color.red;
            assertEquals(Color.red.getRGB(), MetalLookAndFeel.getPrimaryControlDarkShadow().getRGB());
        } finally {
            MetalLookAndFeel.setCurrentTheme(new DxMetalScheme(DxMainFrame.options));
        }
    }
}
