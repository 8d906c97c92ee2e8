package com.gp.design.designer.pane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gp.api.model.MxSampleChartModel;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.api.styles.primitives.MxText;
import com.gp.design.designer.DxMainFrame;
import com.gp.design.designer.DxMainPanel;
import com.gp.design.designer.DxProject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.swing.JComboBox;
import javax.swing.JTextArea;

import org.junit.Test;

/**
 * Needs a display: the code of each platform and data source from the templates, expanded by the
 * panel, and a nested #IF inside a false one.
 */
public class DxCodePanelTest
{
  /**
   * Reads a private field of DxCodePanel by reflection, so the name must match the declared field
   * exactly.
   */
  private static Object field(Object o, String name) throws Exception
  {
    Field f = DxCodePanel.class.getDeclaredField(name);
    f.setAccessible(true);
    return f.get(o);
  }

  @Test
  public void everyTemplateExpandsForEverySource() throws Exception
  {
    DxProject project = new DxProject(new MxFrameChartStyle());
    project.model = new MxText(new MxSampleChartModel(2, 5).toXML());
    DxMainPanel main = new DxMainPanel(project);
    DxMainFrame.anInst = main;
    DxCodePanel panel = new DxCodePanel(main);
    JComboBox platform = (JComboBox) field(panel, "cplatform");
    JTextArea area = (JTextArea) field(panel, "area");
    DxProject.DataSource[] sources = {DxProject.DataSource.EMBEDDEDXML, DxProject.DataSource.EXTERNALXML,
      DxProject.DataSource.DATABASE, DxProject.DataSource.IMPORTFILE};
    for (int i = 0; i < platform.getItemCount(); i++)
      for (int s = 0; s < sources.length; s++)
      {
        main.project.source = sources[s];
        main.project.embedStyles = s % 2 == 0;
        main.project.databaseOptions.sql = new MxText.CData("select a,\nb from t");
        platform.setSelectedIndex(i);
        panel.updateCodePanel();
        String code = area.getText(), at = platform.getSelectedItem() + " / " + sources[s];
        // No $(NAME) placeholder may survive expansion, and no line may be left starting with a #
        // directive or with ";".
        assertFalse(at, code.matches("(?s).*\\$\\([A-Z]+\\).*") || code.contains("\n#") || code.contains("\n;"));
        assertTrue(at, code.contains(DxMainFrame.options.server.getImageURL));
        assertTrue(at, code.contains("<frameChart") == main.project.embedStyles);
        // Inline rows appear only for the embedded XML source.
        assertTrue(at, code.contains("<ROW") == (s == 0));
        assertTrue(at, code.contains("select a, b from t") == (s == 2));
      }

    Object preprocessor = field(panel, "preprocessor");
    Method process = preprocessor.getClass().getDeclaredMethod("process", String.class);
    process.setAccessible(true);
    // The inner #IFDEFINED must not reopen output while the outer one is false, and its #ENDIF
    // must close only the inner block, so only "out\n" remains.
    assertEquals("out\n", process.invoke(preprocessor, "#IFDEFINED NONE\n#IFDEFINED WIDTH\nin\n#ENDIF\n#ENDIF\nout\n"));
  }
}
