/*
 * Checks the designer's menu bar against a main panel built on a frame chart style with a sample
 * model. The expert-mode items must switch both the shared options flag and the design table's
 * structure for the legend style, and Save must carry Ctrl+S. The panel is swapped into the
 * frame's static instance, and that instance and the expert flag are restored afterwards.
 */
package com.gp.design.designer;

import static org.junit.Assert.*;

import com.gp.api.model.MxSampleChartModel;
import com.gp.api.styles.MxLegendStyle;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.api.styles.primitives.MxText;
import com.gp.design.table.model.MxDesignTableModel;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenuBar;
import javax.swing.KeyStroke;

import org.junit.Test;

/** Needs a display (xvfb-run): builds the designer's main panel. */
public class DxActionTest {

    /** The designer's menu items call the designer by name, and carry the shortcuts of the table. */
    @Test
    public void menuItemsCallTheDesigner() {
        // Both statics are saved here so the finally block can put them back, because every test
        // in the JVM reads them.
        DxMainPanel before = DxMainFrame.anInst;
        boolean expert = DxMainFrame.options.expertMode;
        DxProject project = new DxProject(new MxFrameChartStyle());
        project.model = new MxText(new MxSampleChartModel(2, 5).toXML());
        DxMainPanel main = new DxMainPanel(project);
        // The static must point at this panel before any item is clicked, since the test expects
        // the clicks to change this panel's table.
        DxMainFrame.anInst = main;
        try {
            JMenuBar bar = new DxActionSource(new DxMainFrame()).getMenuBar();
            MxDesignTableModel table = (MxDesignTableModel) main.designPanel.getDesignTable().getModel();
            // doClick(0) runs the action at once with no pressed-look delay; afterwards the
            // options flag and the table's legend structure must both follow.
            DxMainFrameTest.item(bar, "expertModeOn").doClick(0);
            assertTrue(DxMainFrame.options.expertMode);
            assertTrue(table.isStructure(MxLegendStyle.class));
            DxMainFrameTest.item(bar, "expertModeOff").doClick(0);
            assertFalse(DxMainFrame.options.expertMode);
            assertFalse(table.isStructure(MxLegendStyle.class));
            // Turning expert mode off must also deselect the On item, so the two items act as one
            // choice.
            assertFalse(DxMainFrameTest.item(bar, "expertModeOn").isSelected());
            assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK), DxMainFrameTest.item(bar, "save").getAccelerator());
        } finally {
            DxMainFrame.anInst = before;
            DxMainFrame.options.expertMode = expert;
        }
    }
}
