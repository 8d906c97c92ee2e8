/*
 * Tests MxStandardChartModel and MxSampleChartModel on XML round trips through three parser
 * choices, NaN-skipping extremes, transposing, HTML output, column edits and copies. sample builds
 * a 2 by 3 model whose labels hold XML special characters and quotes and whose cells include NaN.
 * assertSame then compares the labels and every cell of two models.
 */
package com.gp.api.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gp.xml.XmlReader;

import org.junit.Test;

public class MxChartModelTest
{
  private static MxStandardChartModel sample()
  {
    MxStandardChartModel m = new MxStandardChartModel();
    m.insertCol("Q1 & <Q2>", null, -1);
    m.insertCol("it's", null, -1);
    m.insertCol("c", null, -1);
    // The columns are inserted first, so each row array gives one value per column; -1 appends.
    m.insertRow("Sales", new double[] {1.5, Double.NaN, -3}, -1);
    m.insertRow("Cost 'x'", new double[] {1e-7, 123456789.25, Double.NaN}, -1);
    return m;
  }

  private static void assertSame(MxChartModel a, MxChartModel b)
  {
    assertEquals(a.getRowCount(), b.getRowCount());
    assertEquals(a.getColCount(), b.getColCount());
    for (int j = 0; j < a.getColCount(); j++)
      assertEquals(a.getColLabelAt(j), b.getColLabelAt(j));
    for (int i = 0; i < a.getRowCount(); i++)
    {
      assertEquals(a.getRowLabelAt(i), b.getRowLabelAt(i));
      for (int j = 0; j < a.getColCount(); j++)
        assertEquals(a.valueAt(i, j), b.valueAt(i, j), 0);
    }
  }

  @Test
  public void xmlRoundTripKeepsLabelsValuesAndMissingCells()
  {
    MxStandardChartModel m = sample();
    for (String parser : new String[] {XmlReader.Builtin, null, "org.apache.xerces.parsers.SAXParser"})
    {
      MxWidgetModel back = m.newInstance(m.toXML(), parser);
      assertTrue(back instanceof MxStandardChartModel);
      assertSame(m, (MxChartModel) back);
    }
    assertEquals(0, ((MxChartModel) m.newInstance("", XmlReader.Builtin)).getRowCount());
    MxChartModel empty = (MxChartModel) m.newInstance("<xml/>", XmlReader.Builtin);
    assertEquals(0, empty.getRowCount());
    assertEquals(0, empty.getColCount());
  }

  @Test
  public void derivedValuesSkipMissingCells()
  {
    MxStandardChartModel m = sample();
    // Overall, min is -3 from Sales and max is 123456789.25 from Cost, with NaN cells skipped.
    // min(0) and max(0) are -3 and 1.5, the extremes of the Sales row.
    assertEquals(-3, m.min(), 0);
    assertEquals(123456789.25, m.max(), 0);
    assertEquals(-3, m.min(0), 0);
    assertEquals(1.5, m.max(0), 0);
    assertEquals(4.5, m.sum(0), 0);
    MxChartModel t = m.getTransposed();
    assertEquals(3, t.getRowCount());
    assertEquals("Q1 & <Q2>", t.getRowLabelAt(0));
    // Transposing swaps indices: cell (1,0) of m is cell (0,1) of t.
    assertEquals(m.valueAt(1, 0), t.valueAt(0, 1), 0);
    String html = m.toHtml();
    assertTrue(html, html.startsWith("<table") && html.contains("<th>Sales</th><td>1.5</td><td></td><td>-3</td>"));
    assertTrue(html, html.contains("Q1 &amp; &lt;Q2&gt;"));
  }

  /** The update-model samples drop the first column and append one with a value per row. */
  @Test
  public void deletingAndAppendingColumnsKeepsTheRows()
  {
    MxStandardChartModel m = sample();
    m.deleteCol(0);
    m.insertCol("d", new double[] {7, 8}, -1);
    assertEquals("[it's, c, d]", java.util.Arrays.toString(m.getColLabels()));
    // After column 0 is deleted, old column 2 becomes column 1, so Sales reads -3 there and Cost's
    // 123456789.25 moves to column 0.
    assertEquals(-3, m.valueAt(0, 1), 0);
    assertEquals(123456789.25, m.valueAt(1, 0), 0);
    assertEquals(7, m.valueAt(0, 2), 0);
    assertEquals(8, m.valueAt(1, 2), 0);
  }

  @Test
  public void sampleModelIsFixedPositiveAndCopiesThroughItsAccessors()
  {
    // The anonymous subclass negates every value, so a matching copy shows that asStandardModel
    // reads cells through the valueAt override.
    MxSampleChartModel s = new MxSampleChartModel(4, 5)
    {
      public double valueAt(int row, int col)
      {
        return -super.valueAt(row, col);
      }
    };
    assertEquals(0, new MxSampleChartModel(0, 4).asStandardModel().getRowCount());
    MxStandardChartModel copy = s.asStandardModel();
    assertSame(s, copy);
    MxSampleChartModel plain = new MxSampleChartModel(4, 5);
    assertTrue(plain.min() > 0 && plain.max() <= 150);
    assertEquals(plain.toXML(), new MxSampleChartModel(4, 5).toXML());
  }
}
