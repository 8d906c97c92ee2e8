/*
 * Derives statistics, label arrays, a transposed copy and HTML or XML text for a grid of values,
 * going only through the row count, column count, cell value and the two label accessors a
 * subclass supplies. The NaN-skipping helpers least and most fold cells into row extremes and
 * those into model extremes. copy turns any model into an MxStandardChartModel by adding all
 * column labels first and then one filled row at a time, and getTransposed builds on it. Reading
 * runs the other way: newInstance feeds model XML to a SAX Handler that collects labels and cell
 * maps and builds the standard model only at end of document.
 */
package com.gp.api.model;

import com.gp.xml.XmlReader;
import com.gp.xml.util.XmlInputStream;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Chart data: rows are series, columns are categories. Everything is computed from the five
 * abstract accessors, so a subclass overriding them changes every derived result.
 */
public abstract class MxChartModel extends MxWidgetModel
{
  public MxChartModel() {}

  public abstract int getRowCount();

  public abstract int getColCount();

  /** The value of a cell; NaN for a missing value. */
  public abstract double valueAt(int row, int col);

  public abstract String getRowLabelAt(int row);

  public abstract String getColLabelAt(int col);

  /**
   * Delegates to valueAt, so a subclass changes cell values by overriding valueAt alone.
   */
  public double getValueAt(int row, int col)
  {
    return valueAt(row, col);
  }

  /** Smallest value of the model, NaN cells skipped; NaN when there is none. */
  public double min()
  {
    // Starts at NaN so least takes the first real row minimum; a row of only NaN cells gives NaN
    // and is skipped, e.g. row minima NaN, 4, 2 give 2.
    double r = Double.NaN;
    for (int i = 0; i < getRowCount(); i++)
      r = least(r, min(i));
    return r;
  }

  /** Largest value of the model, NaN cells skipped; NaN when there is none. */
  public double max()
  {
    double r = Double.NaN;
    for (int i = 0; i < getRowCount(); i++)
      r = most(r, max(i));
    return r;
  }

  /**
   * Same NaN-skipping fold over one row; a model with no columns returns NaN.
   */
  public double min(int row)
  {
    double r = Double.NaN;
    for (int j = 0; j < getColCount(); j++)
      r = least(r, valueAt(row, j));
    return r;
  }

  public double max(int row)
  {
    double r = Double.NaN;
    for (int j = 0; j < getColCount(); j++)
      r = most(r, valueAt(row, j));
    return r;
  }

  /** Sum of the absolute values of a row, NaN cells skipped. */
  public double sum(int row)
  {
    // Starts at 0, so a row of only NaN cells sums to 0, not NaN; e.g. 3, -2, NaN gives 5.
    double r = 0;
    for (int j = 0; j < getColCount(); j++)
    {
      double v = valueAt(row, j);
      if (!Double.isNaN(v))
        r += Math.abs(v);
    }
    return r;
  }

  /**
   * Returns the other operand when one is NaN, so NaN comes out only when both are NaN.
   */
  private static double least(double a, double b)
  {
    return Double.isNaN(a) ? b : Double.isNaN(b) ? a : Math.min(a, b);
  }

  private static double most(double a, double b)
  {
    return Double.isNaN(a) ? b : Double.isNaN(b) ? a : Math.max(a, b);
  }

  public String[] getColLabels()
  {
    String[] r = new String[getColCount()];
    for (int j = 0; j < r.length; j++)
      r[j] = getColLabelAt(j);
    return r;
  }

  public String[] getRowLabels()
  {
    String[] r = new String[getRowCount()];
    for (int i = 0; i < r.length; i++)
      r[i] = getRowLabelAt(i);
    return r;
  }

  /** A copy with rows and columns swapped. */
  public MxChartModel getTransposed()
  {
    // The anonymous view swaps indices on each call into this model; copying it at once gives a
    // standalone MxStandardChartModel whose arrays later edits to this model do not reach.
    final MxChartModel m = this;
    return new MxChartModel()
    {
      public int getRowCount() { return m.getColCount(); }
      public int getColCount() { return m.getRowCount(); }
      public double valueAt(int row, int col) { return m.valueAt(col, row); }
      public String getRowLabelAt(int row) { return m.getColLabelAt(row); }
      public String getColLabelAt(int col) { return m.getRowLabelAt(col); }
    }.copy();
  }

  /** An editable copy of this model. */
  MxStandardChartModel copy()
  {
    MxStandardChartModel r = new MxStandardChartModel();
    // Columns go in while the new model has no rows, so only labels are added; each insertRow then
    // receives an array of exactly getColCount values.
    for (int j = 0; j < getColCount(); j++)
      r.insertCol(getColLabelAt(j), null, -1);
    for (int i = 0; i < getRowCount(); i++)
    {
      double[] v = new double[getColCount()];
      for (int j = 0; j < v.length; j++)
        v[j] = valueAt(i, j);
      r.insertRow(getRowLabelAt(i), v, -1);
    }
    return r;
  }

  /** The data as an HTML table: column labels on top, a row label before each row. */
  public String toHtml()
  {
    // Labels pass through escape and values through format; NaN cells become empty td elements.
    StringBuffer b = new StringBuffer("<table border=\"1\">\n<tr><th></th>");
    for (int j = 0; j < getColCount(); j++)
      b.append("<th>").append(escape(getColLabelAt(j))).append("</th>");
    b.append("</tr>\n");
    for (int i = 0; i < getRowCount(); i++)
    {
      b.append("<tr><th>").append(escape(getRowLabelAt(i))).append("</th>");
      for (int j = 0; j < getColCount(); j++)
      {
        double v = valueAt(i, j);
        b.append("<td>").append(Double.isNaN(v) ? "" : format(v)).append("</td>");
      }
      b.append("</tr>\n");
    }
    return b.append("</table>").toString();
  }

  /** The data as {@code <XML><COL>label</COL>...<ROW a0='v'...>label</ROW></XML>}; NaN cells are empty. */
  public String toXML()
  {
    StringBuffer b = new StringBuffer("<XML>\n");
    for (int j = 0; j < getColCount(); j++)
      b.append("<COL>").append(escape(getColLabelAt(j))).append("</COL>");
    // The newline after the COL labels is written only when there are columns.
    if (getColCount() > 0)
      b.append('\n');
    for (int i = 0; i < getRowCount(); i++)
    {
      b.append("<ROW");
      for (int j = 0; j < getColCount(); j++)
      {
        double v = valueAt(i, j);
        // Attribute names a0, a1, ... carry the column index that Handler reads back.
        b.append(" a").append(j).append("='").append(Double.isNaN(v) ? "" : format(v)).append('\'');
      }
      b.append('>').append(escape(getRowLabelAt(i))).append("</ROW>\n");
    }
    return b.append("</XML>").toString();
  }

  /** Reads model XML into a new MxStandardChartModel. */
  public MxWidgetModel newInstance(String xml, String parserClass)
  {
    MxStandardChartModel r = new MxStandardChartModel();
    // Null or blank text returns the empty model without invoking a parser.
    if (xml == null || xml.trim().length() == 0)
      return r;
    // Handler builds the columns and rows of r in endDocument.
    XmlReader.parse(new XmlInputStream(new StringReader(xml)), new Handler(r), parserClass);
    return r;
  }

  /** Fills a standard model from COL and ROW elements. */
  private static final class Handler extends DefaultHandler
  {
    private final MxStandardChartModel target;
    /**
     * Column and row labels in document order; a ROW's label is known only at its end tag.
     */
    private final List cols = new ArrayList(), rows = new ArrayList();
    /**
     * One map per ROW from column index to value, added at the start tag, so cells can run one
     * ahead of rows.
     */
    private final List cells = new ArrayList();
    private StringBuffer text;
    /**
     * Highest a-attribute index plus one seen so far, raised to the number of COL labels at end of
     * document.
     */
    private int width;

    Handler(MxStandardChartModel target)
    {
      this.target = target;
    }

    public void startElement(String uri, String local, String qName, Attributes atts)
    {
      // Uses the qualified name, falling back to the local name when a parser reports it empty;
      // element names match in any case.
      String name = qName == null || qName.length() == 0 ? local : qName;
      if (name.equalsIgnoreCase("COL"))
        text = new StringBuffer();
      else if (name.equalsIgnoreCase("ROW"))
      {
        text = new StringBuffer();
        Map row = new HashMap();
        for (int i = 0; i < atts.getLength(); i++)
        {
          String a = atts.getQName(i);
          if (a == null || a.length() == 0)
            a = atts.getLocalName(i);
          // Only attributes named a or A followed by more characters are cells; a7 fills column 7.
          if (a.length() > 1 && (a.charAt(0) == 'a' || a.charAt(0) == 'A'))
          {
            int col = Integer.parseInt(a.substring(1));
            row.put(Integer.valueOf(col), Double.valueOf(parse(atts.getValue(i))));
            width = Math.max(width, col + 1);
          }
        }
        cells.add(row);
      }
    }

    public void characters(char[] ch, int start, int length)
    {
      // Text is collected only between a COL or ROW start tag and the next end tag.
      if (text != null)
        text.append(ch, start, length);
    }

    public void endElement(String uri, String local, String qName)
    {
      if (text == null)
        return;
      // A ROW start tag has already added its cell map, so more maps than row labels means this
      // end tag closes a ROW; otherwise it closes a COL.
      if (rows.size() < cells.size())
        rows.add(text.toString().trim());
      else
        cols.add(text.toString().trim());
      text = null;
    }

    public void endDocument()
    {
      // Example: one COL A and a ROW r with a0='1' a2='3' give width 3, columns A, empty, empty
      // and row r as 1, NaN, 3; columns go in before rows so each insertRow gets full-width
      // arrays.
      width = Math.max(width, cols.size());
      for (int j = 0; j < width; j++)
        target.insertCol(j < cols.size() ? (String) cols.get(j) : "", null, -1);
      for (int i = 0; i < rows.size(); i++)
      {
        double[] v = new double[width];
        for (int j = 0; j < width; j++)
        {
          Double d = (Double) ((Map) cells.get(i)).get(Integer.valueOf(j));
          v[j] = d == null ? Double.NaN : d.doubleValue();
        }
        target.insertRow((String) rows.get(i), v, -1);
      }
    }

    /** Plain Java number first, then the locale form EuropeanCall writes; empty = NaN. */
    private static double parse(String s)
    {
      // Null or blank text is a missing value.
      s = s == null ? "" : s.trim();
      if (s.length() == 0)
        return Double.NaN;
      try
      {
        return Double.parseDouble(s);
      }
      catch (NumberFormatException e)
      {
        try
        {
          // Falls back to the default locale's number format; text it cannot parse becomes a
          // NumberFormatException carrying the text.
          return NumberFormat.getNumberInstance().parse(s).doubleValue();
        }
        catch (ParseException pe)
        {
          throw new NumberFormatException(s);
        }
      }
    }
  }

  static String format(double v)
  {
    // Whole values below 1e15 in magnitude print without a fraction: 3.0 gives 3, 2.5 gives 2.5,
    // 1e15 gives 1.0E15.
    return v == Math.rint(v) && Math.abs(v) < 1e15 ? Long.toString((long) v) : Double.toString(v);
  }

  static String escape(String s)
  {
    // Null labels are written as empty text.
    if (s == null)
      return "";
    StringBuffer b = new StringBuffer();
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      switch (c)
      {
        // All five XML special characters are replaced, so the result fits both element text and
        // single- or double-quoted attributes.
        case '&': b.append("&amp;"); break;
        case '<': b.append("&lt;"); break;
        case '>': b.append("&gt;"); break;
        case '\'': b.append("&apos;"); break;
        case '"': b.append("&quot;"); break;
        default: b.append(c);
      }
    }
    return b.toString();
  }
}
