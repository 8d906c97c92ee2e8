package com.gp.xml;

import static org.junit.Assert.*;

import com.gp.api.styles.primitives.MxText;
import com.gp.api.support.MxRuntimeException;
import com.gp.design.WindowDriver;
import com.gp.design.designer.DxMainFrame;
import com.gp.design.designer.DxProject;
import com.gp.design.designer.options.DxOptions;
import com.gp.design.widget.color.GpColorSpace;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The designer's options and its "save changes?" question through their files: options written to
 * ./design.xml read back, a broken one reads as the defaults, and a saved project counts as changed
 * only after an edit or once its file is broken, which reads as no project. The work runs in a
 * second JVM whose working folder is a temporary one, so that no design.xml is left behind.
 * DxMainFrame opens a frame, so this needs a display (xvfb-run).
 */
public class XmlFilesTest
{
  @Rule public TemporaryFolder tmp=new TemporaryFolder();

  @Test
  public void optionsPersistAndProjectChanges() throws Exception
  {
    // Runs main below in a second JVM whose working folder is the temporary one, so design.xml and
    // p.wcp land there and are removed with it.
    Process p=WindowDriver.start(tmp.getRoot(), "-cp", WindowDriver.CP, XmlFilesTest.class.getName());
    int rc=p.waitFor();
    // Exit code 0 comes only from the System.exit at the end of main, which is reached only once
    // every check has passed.
    assertEquals(WindowDriver.await(tmp.getRoot(), p, null), 0, rc);
  }

  private static void check(boolean ok, String what)
  {
    if (!ok)
      throw new AssertionError(what);
  }

  /** Runs in the temporary working folder. */
  public static void main(String[] args) throws Exception
  {
    DxOptions options=new DxOptions();
    options.expertMode=true;
    options.embeddedServerPort=8899;
    options.gui.theme.primary1=new java.awt.Color(0x123456);
    options.write();
    DxOptions back=DxOptions.read();
    // getRGB includes alpha, and Color(int) is opaque, so 0x123456 reads back as 0xff123456.
    check(back.expertMode && back.embeddedServerPort==8899 && back.gui.theme.primary1.getRGB()==0xff123456, "options read back");

    // A cut-off file in place of the one just written. The default expertMode is false, so true
    // here would mean the broken file was partly read.
    Files.write(new File("design.xml").toPath(), "<options expertMode='true'><gui".getBytes("UTF-8"));
    check(!DxOptions.read().expertMode, "a broken file gives the defaults");

    DxMainFrame.options.licenseKey.status=3;
    DxProject project=new DxProject(XmlStyleTest.changedStyle());
    project.model=new MxText("<XML><COL>a</COL><ROW a0='1'>r</ROW></XML>");
    project.fileName=new File("p.wcp").getAbsolutePath();
    // The palette is blue when saved and red afterwards. The project still counts as unchanged,
    // and saving does not reset the palette.
    GpColorSpace.Default.set(Color.blue, 18);
    check(project.save() && new File("p.wcp").exists(), "saved");
    GpColorSpace.Default.set(Color.red, 18);
    check(!project.changed(), "unchanged after save");
    check(Color.red.equals(GpColorSpace.Default.get(18)), "the palette stays as edited");
    project.width=641;
    check(project.changed(), "changed");

    // Width is back to the saved value, so only the broken file can make the project count as
    // changed.
    project.width=400;
    Files.write(new File("p.wcp").toPath(), "<project width='400'><style".getBytes("UTF-8"));
    check(project.changed(), "a broken file differs from the project");
    // check(false) throws AssertionError, which is not caught here, so the test fails if read
    // returns.
    try
    {
      DxProject.read("p.wcp");
      check(false, "a broken project is refused");
    } catch (MxRuntimeException e)
    {
    }
    System.exit(0);
  }
}
