package com.gp.xml.util;

import static org.junit.Assert.*;

import com.gp.api.styles.MxWidgetStyle;
import com.gp.api.styles.chart.MxPieChartStyle;
import com.gp.api.styles.primitives.MxText;
import com.gp.xml.XmlReader;
import com.gp.xml.XmlWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Saved style files are read back in the encoding they were written in. */
public class XmlInputStreamTest
{
  @Rule public TemporaryFolder tmp=new TemporaryFolder();

  private static String title(File f) throws Exception
  {
    XmlInputStream in=new XmlInputStream(f);
    try
    {
      return ((MxWidgetStyle)XmlReader.ComponentStyleReader.read(in, null)).title.text.value;
    } finally
    {
      in.close();
    }
  }

  @Test
  public void encodingIsDetected() throws Exception
  {
    MxPieChartStyle s=new MxPieChartStyle();
    s.title.text=new MxText.CData("Grüße");
    File latin=tmp.newFile("latin.xml"), utf16=tmp.newFile("utf16.xml");
    XmlWriter.forWidget(s, true, null, null, "ISO-8859-1").write(latin.getPath());
    assertEquals("Grüße", title(latin));
    Files.write(utf16.toPath(), ("\ufeff"+s.toXML().replace("UTF-8", "UTF-16")).getBytes("UTF-16LE"));
    assertEquals("Grüße", title(utf16));
    try
    {
      new XmlInputStream(new File(tmp.getRoot(), "missing.xml"));
      fail();
    } catch (FileNotFoundException ex)
    {
    }
  }
}
