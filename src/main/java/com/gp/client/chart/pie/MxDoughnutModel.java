package com.gp.client.chart.pie;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.chart.MxPieChartStyle;
import com.gp.client.chart.axis.MxLayoutFailedException;
import com.gp.client.graphics.MxGraphics;

/**
 * Doughnut: one concentric ring per model row, the first row outermost, around a hole of a
 * third of the radius. RAISEDDOUGHNUT raises each ring above the one outside it.
 */
public class MxDoughnutModel extends MxPieModel
{
  private static final float Hole = 1 / 3f;

  public MxDoughnutModel(MxPieChartStyle style, MxChartModel model)
  {
    super(style, model);
  }

  public void layout(MxGraphics g) throws MxLayoutFailedException
  {
    slices.clear();
    pies.clear();
    int n = model.getRowCount();
    boolean raised = pie().type == MxPieChartStyle.Type.RAISEDDOUGHNUT;
    // Only row 0's outside labels get room. A raised doughnut passes n so the height budget fits
    // the tallest ring.
    Pie p = fit(g, bounds.x, bounds.y, bounds.width, bounds.height, 0, Math.min(n, 1), raised ? n : 1);
    // Equal bands over the part outside the hole. With 2 rows the band is 1/3, giving rings 2/3..1
    // and 1/3..2/3. max(n, 1) avoids dividing by zero.
    float band = (1 - Hole) / Math.max(n, 1);
    for (int i = 0; i < n; i++)
      addRing(p, i, 1 - (i + 1) * band, 1 - i * band, raised ? i + 1 : 1);
  }
}
