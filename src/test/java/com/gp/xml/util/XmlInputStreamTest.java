package com.gp.xml.util;

import static org.junit.Assert.*;

import com.gp.api.styles.MxWidgetStyle;
import com.gp.api.styles.chart.MxPieChartStyle;
import com.gp.api.styles.primitives.MxText;
import com.gp.xml.XmlReader;
import com.gp.xml.XmlWriter;

import java.io.File;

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
      // Closed even when reading throws.
      in.close();
    }
  }

  /** The Xml options offer UTF-8 and UTF-16; a file may also name another encoding in its declaration. */
  @Test
  public void encodingIsDetected() throws Exception
  {
    MxPieChartStyle s=new MxPieChartStyle();
    s.title.text=new MxText.CData("Grüße");
    // In ISO-8859-1, ü and ß are single bytes that are not valid UTF-8, so only the declaration
    // can give the right reading.
    String[] encodings={"UTF-16", "ISO-8859-1"};
    for (int i=0; i<encodings.length; i++)
    {
      File f=tmp.newFile(encodings[i]+".xml");
      XmlWriter.forWidget(s, true, null, null, encodings[i]).write(f.getPath());
      assertEquals(encodings[i], "Grüße", title(f));
    }
  }
}
