/*
 * Lays out one pie per model row in a grid chosen for the largest cells, and writes each row's
 * label under its pie.
 */
package com.gp.client.chart.pie;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.chart.MxPieChartStyle;
import com.gp.client.chart.axis.MxLayoutFailedException;
import com.gp.client.graphics.MxGraphics;

/**
 * One pie per model row, in a grid of cells, each with its row label under it.
 */
public class MxMultiModel extends MxPieModel
{
  public MxMultiModel(MxPieChartStyle style, MxChartModel model)
  {
    super(style, model);
  }

  public void layout(MxGraphics g) throws MxLayoutFailedException
  {
    slices.clear();
    pies.clear();
    int n = model.getRowCount(), w = bounds.width, h = bounds.height, cols = 1;
    if (n == 0)
      return;
    // the column count that gives the biggest cells
    for (int c = 1; c <= n; c++)
      if (Math.min(w / c, h / ((n + c - 1) / c)) > Math.min(w / cols, h / ((n + cols - 1) / cols)))
        cols = c;
    // For example, 3 rows in 600 x 200: one column gives cells of 600 x 66, two give 300 x 100 and
    // three give 200 x 200, so cols = 3. A tie keeps the smaller count.
    int rows = (n + cols - 1) / cols, cw = w / cols, ch = h / rows;
    g.setFont(style.getLabelFont());
    int lh = g.getFontMetrics().getHeight();
    for (int i = 0; i < n; i++)
    {
      // Cell i sits at column i % cols and row i / cols. The label height is kept free under the
      // pie, and only row i's data labels are measured.
      Pie p = fit(g, bounds.x + i % cols * cw, bounds.y + i / cols * ch, cw, ch - lh, i, i + 1, 1);
      addRing(p, i, hole(), 1, 1);
    }
  }

  public void paint(MxGraphics g)
  {
    super.paint(g);
    g.setFont(style.getLabelFont());
    for (int i = 0; i < pies.size(); i++)
    {
      // Layout adds one pie per row in row order, so pie i belongs to row i.
      Pie p = (Pie) pies.get(i);
      String label = model.getRowLabelAt(i);
      if (label == null)
        continue;
      int w = g.getFontMetrics().stringWidth(label);
      g.drawString(label, p.cx - w / 2, p.cy + p.b + g.getFontMetrics().getHeight() + 2, style.getLabelForeground());
    }
  }
}
