package com.gp.xml;

import static org.junit.Assert.*;

import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.api.styles.primitives.MxText;
import com.gp.design.designer.DxMainFrame;
import com.gp.design.designer.DxProject;
import com.gp.design.designer.options.DxOptions;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Options (./design.xml) and projects (*.wcp) through their files. The work runs in a second JVM
 * whose working folder is a temporary one, so that no design.xml is left behind. DxMainFrame opens
 * a frame, so this needs a display (xvfb-run).
 */
public class XmlFilesTest
{
  @Rule public TemporaryFolder tmp=new TemporaryFolder();

  @Test
  public void optionsAndProjectRoundTrip() throws Exception
  {
    File log=new File(tmp.getRoot(), "log.txt");
    Process p=new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                                 System.getProperty("java.class.path"), XmlFilesTest.class.getName())
        .directory(tmp.getRoot()).redirectErrorStream(true).redirectOutput(log).start();
    int rc=p.waitFor();
    assertEquals(new String(Files.readAllBytes(log.toPath()), "UTF-8"), 0, rc);
  }

  private static void check(boolean ok, String what)
  {
    if (!ok)
      throw new AssertionError(what);
  }

  /** Runs in the temporary working folder. */
  public static void main(String[] args) throws Exception
  {
    DxOptions o=new DxOptions();
    o.expertMode=true;
    o.license="a key";
    o.browser="say \"<hi>\" & go";
    o.gui.theme.primary1=new Color(1, 2, 3);
    o.gui.theme.menuFont=new Font("Serif", Font.BOLD, 13);
    o.xml.base=DxOptions.XmlDocumentBase.XSD;
    o.write();
    DxOptions r=DxOptions.read();
    check(r.expertMode && r.license.equals("a key") && r.browser.equals(o.browser), "options fields");
    check(r.gui.theme.equals(o.gui.theme), "theme");
    check(r.xml.base==DxOptions.XmlDocumentBase.XSD, "constant instance");
    Files.write(new File("design.xml").toPath(), "<options expertMode='true'><gui".getBytes("UTF-8"));
    check(!DxOptions.read().expertMode, "a broken file gives the defaults");

    DxMainFrame.options.licenseKey.status=3;
    DxProject project=new DxProject(XmlStyleTest.changedStyle());
    project.model=new MxText("<XML><COL>a</COL><ROW a0='1'>r</ROW></XML>");
    project.source=DxProject.DataSource.DATABASE;
    project.databaseOptions.sql=new MxText.CData("select *\nfrom t where a < 3");
    project.width=640;
    project.fileName=new File("p.wcp").getAbsolutePath();
    check(project.save() && new File("p.wcp").exists(), "saved");
    check(!project.changed(), "unchanged after save");
    DxProject q=DxProject.read(project.fileName);
    check(q.style instanceof MxFrameChartStyle && q.style.toXML().equals(project.style.toXML()), "style");
    check(q.source==DxProject.DataSource.DATABASE && q.model.toString().equals(project.model.toString()), "source, model");
    project.width=641;
    check(project.changed(), "changed");
    System.exit(0);
  }
}
