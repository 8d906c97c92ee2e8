package com.gp.client.chart.chart2d.statistic;

import com.gp.client.graphics.MxGraphics;
import com.gp.client.text.legend.MxLegendElement;

import java.awt.Color;
import java.awt.FontMetrics;

/**
 * Legend element whose text is a table: lines split on '\n', columns on '\t'. The first column
 * is aligned left, the others right; there is no tag and no link (every caller passes a null
 * action).
 */
public class MxTableLegendElement extends MxLegendElement
{
  /**
   * Set only through setFontMetrics, which must come before compute and draw.
   */
  private FontMetrics metrics;
  private String[][] cells = new String[0][];
  /** right edge of each column, from the element's left */
  private int[] ends = new int[0];
  private int tableWidth, tableHeight;

  public MxTableLegendElement(String action, String target)
  {
    super(action, target);
  }

  public void setFontMetrics(FontMetrics metrics)
  {
    super.setFontMetrics(metrics);
    this.metrics = metrics;
  }

  public void compute()
  {
    String text = getText();
    String[] lines = text == null ? new String[0] : text.split("\n");
    cells = new String[lines.length][];
    int cols = 0;
    for (int i = 0; i < lines.length; i++)
      cols = Math.max(cols, (cells[i] = lines[i].split("\t", -1)).length);
    ends = new int[cols];
    // Two spaces' width between columns.
    int gap = metrics.stringWidth("  ");
    for (int c = 0; c < cols; c++)
    {
      int w = 0;
      for (int i = 0; i < cells.length; i++)
        if (c < cells[i].length)
          w = Math.max(w, metrics.stringWidth(cells[i][c]));
      // Right edges accumulate: widths 40 and 30 with a gap of 6 give ends {40, 76}.
      ends[c] = (c == 0 ? 0 : ends[c - 1] + gap) + w;
    }
    tableWidth = cols == 0 ? 0 : ends[cols - 1];
    tableHeight = lines.length * metrics.getHeight();
  }

  public int requiredWidth()
  {
    return tableWidth;
  }

  public int requiredHeight()
  {
    // Two pixels more than the lines themselves.
    return tableHeight + 2;
  }

  public void draw(MxGraphics g, int x, int y, int w, Color color)
  {
    // left and top are the element's inherited offsets within the legend.
    x += left;
    y += top;
    g.setFont(metrics.getFont());
    int base = y + metrics.getAscent();
    for (int i = 0; i < cells.length; i++)
    {
      String[] line = cells[i];
      for (int c = 0; c < line.length; c++)
        if (line[c].length() > 0)
          g.drawString(line[c], c == 0 ? x : x + ends[c] - metrics.stringWidth(line[c]), base, color);
      base += metrics.getHeight();
    }
  }
}
