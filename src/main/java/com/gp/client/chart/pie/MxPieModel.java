package com.gp.client.chart.pie;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.chart.MxPieChartStyle;
import com.gp.client.chart.MxLegendElementProducer;
import com.gp.client.chart.axis.MxLayoutFailedException;
import com.gp.client.chart.chart2d.MxChart2d;
import com.gp.client.graphics.MxFillStyle;
import com.gp.client.graphics.MxFillStyleSolid;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.graphics.MxLineStyle;
import com.gp.client.text.legend.MxLegendElement;

import java.awt.Color;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Pie of the first model row: one slice per column, its angle proportional to the absolute
 * value, clockwise from the style's angle. Also the base of the multi-row pie and the doughnut,
 * which add rings and pies through the same slices.
 */
public class MxPieModel extends MxChart2d
{
  /** Height of the 3D oval against its width. */
  private static final float Tilt = 0.6f;

  /** Where a pie lies: centre at its floor, radii, and the thickness of its sides. */
  protected static final class Pie
  {
    /**
     * cy is the floor's centre; paint draws upper levels by subtracting from it.
     */
    int cx, cy, a, b, depth;
  }

  /** One ring sector of a pie: a cell of the model. */
  protected static final class Slice
  {
    Pie pie;
    /**
     * start and sweep are whole degrees, counter-clockwise from 3 o'clock as in MxPieOval; a
     * negative sweep runs clockwise. dx, dy push a sliced slice outwards.
     */
    int row, col, start, sweep, height, dx, dy;
    /**
     * Radius fractions of a and b: 0 is the centre, 1 the pie's edge.
     */
    float inner, outer;
    String tags;
    /**
     * null when the slice has no data label.
     */
    char[] label;
  }

  protected final NumberFormat nf;
  /**
   * Rebuilt in every layout; each Slice names its Pie, so several pies share this list.
   */
  protected final List slices = new ArrayList();
  protected final List pies = new ArrayList();
  private final MxPieOval outerOval = new MxPieOval(), innerOval = new MxPieOval();

  public MxPieModel(MxPieChartStyle style, MxChartModel model)
  {
    super(style, model);
    dataLabelRenderer = style.dataLabels.newTextRenderer();
    nf = style.axis.labelFormat.getNumberFormat();
  }

  protected final MxPieChartStyle pie()
  {
    return (MxPieChartStyle) style;
  }

  /** The hole of the nut types as a fraction of the radius. */
  protected float hole()
  {
    // Every other type has no hole.
    switch (pie().type.value())
    {
      case MxPieChartStyle.Type.Nut1_4: return 0.25f;
      case MxPieChartStyle.Type.Nut1_2: return 0.5f;
      case MxPieChartStyle.Type.Nut3_4: return 0.75f;
      default: return 0;
    }
  }

  public void layout(MxGraphics g) throws MxLayoutFailedException
  {
    slices.clear();
    pies.clear();
    // Only row 0 is shown.
    Pie p = fit(g, bounds.x, bounds.y, bounds.width, bounds.height, 0, 1, 1);
    addRing(p, 0, hole(), 1, 1);
  }

  /**
   * Places a pie in the box, leaving room for the outside data labels of rows first..last-1;
   * raise is the highest slice's thickness against the style's depth.
   */
  protected Pie fit(MxGraphics g, int x, int y, int w, int h, int first, int last, float raise)
    throws MxLayoutFailedException
  {
    int lw = 0, lh = 0;
    // Inside labels take no room around the pie.
    if (!style.dataLabels.placement.isInside())
    {
      g.setFont(style.getDataLabelFont());
      dataLabelRenderer.setFontMetrics(g.getFontMetrics());
      for (int i = first; i < last; i++)
        for (int j = 0; j < model.getColCount(); j++)
        {
          String s = style.getDataLabel(model, i, j, nf);
          if (s != null && s.length() > 0)
          {
            dataLabelRenderer.setText(s);
            dataLabelRenderer.compute();
            // 10 pixels of padding around the largest outside label.
            lw = Math.max(lw, dataLabelRenderer.requiredWidth() + 10);
            lh = Math.max(lh, dataLabelRenderer.requiredHeight() + 10);
          }
        }
    }
    boolean is3D = style.is3D;
    // depth is the sides' height in units of a. pieDepth counts percent of the radius and is
    // scaled by raise.
    float tilt = is3D ? Tilt : 1, depth = pie().getPieDepth() / 100f * raise;
    float explode = pie().style == MxPieChartStyle.Style.SLICED ? 1.1f : 1;
    // Radius limited by width (2a) and by height (2a times tilt for the oval, plus the sides),
    // with 8 pixels of margin. h - 2lh - 8 = 200, tilt 0.6 and depth 0.2 give a = 142.
    int a = (int) Math.min((w - 2 * lw - 8) / 2f, (h - 2 * lh - 8) / (2 * tilt + depth));
    // A sliced pie shrinks by 1.1, because each slice is pushed a tenth of the radius outwards.
    a = (int) (a / explode);
    // A radius under 4 pixels fails the layout.
    if (a < 4)
      throw new MxLayoutFailedException();
    Pie p = new Pie();
    p.a = a;
    p.b = Math.round(a * tilt);
    p.depth = Math.round(a * pie().getPieDepth() / 100f);
    p.cx = x + w / 2;
    // Moved down by half the sides' height, so the pie with its sides stays centred in the box.
    p.cy = y + h / 2 + Math.round(a * depth / 2);
    pies.add(p);
    return p;
  }

  /**
   * Adds the slices of a row as the ring between the radius fractions inner and outer, with
   * sides raise times the style's depth; isLeveled makes each side as high as its value.
   */
  protected void addRing(Pie p, int row, float inner, float outer, float raise)
  {
    // Angles use absolute values; top, the largest magnitude, scales leveled heights.
    double sum = model.sum(row), cum = 0, top = Math.max(Math.abs(model.max(row)), Math.abs(model.min(row)));
    int angle = pie().angle;
    for (int j = 0; j < model.getColCount(); j++)
    {
      double v = model.valueAt(row, j);
      // NaN cells and rows with a zero sum get no slice.
      if (Double.isNaN(v) || sum == 0)
        continue;
      Slice s = new Slice();
      s.pie = p;
      s.row = row;
      s.col = j;
      s.inner = inner;
      s.outer = outer;
      // Both ends are rounded from the running total, so rounding errors never add up. If sum
      // equals the total of the absolute values, the sweeps come to -360. Three equal values from
      // 90 start at 90, -30 and -150, each sweeping -120.
      s.start = angle - (int) Math.round(cum * 360 / sum);
      cum += Math.abs(v);
      s.sweep = angle - (int) Math.round(cum * 360 / sum) - s.start;
      // isLeveled scales each slice to |v| / top, so the largest value gets the full height.
      s.height = Math.round(p.depth * raise * (pie().isLeveled ? (float) (Math.abs(v) / top) : 1));
      if (pie().style == MxPieChartStyle.Style.SLICED)
      {
        // Pushed a tenth of the radii along the mid-angle; dy is negated because device y runs
        // down.
        int mid = s.start + s.sweep / 2;
        s.dx = Math.round(MxPieOval.cos(mid) * p.a / 10);
        s.dy = -Math.round(MxPieOval.sin(mid) * p.b / 10);
      }
      s.tags = style.getTags(model, row, j, nf, "", "");
      // The label is cached for paint; an empty label counts as none.
      String label = style.getDataLabel(model, row, j, nf);
      s.label = label == null || label.length() == 0 ? null : label.toCharArray();
      slices.add(s);
    }
  }

  public void paint(MxGraphics g)
  {
    for (int i = 0; i < pies.size(); i++)
      paintPie(g, (Pie) pies.get(i));
  }

  /**
   * Draws the slices of a pie level by level from the floor up, so that upper levels cover the
   * lower ones and only the sides stay visible; the last level of a slice is its top.
   */
  protected void paintPie(MxGraphics g, Pie p)
  {
    // SOLID draws no outline.
    MxLineStyle line = pie().style == MxPieChartStyle.Style.SOLID ? null : style.getLineStyle();
    int top = 0;
    for (int i = 0; i < slices.size(); i++)
    {
      Slice s = (Slice) slices.get(i);
      if (s.pie == p)
        top = Math.max(top, s.height);
    }
    if (style.elements.drawShadow)
    {
      outerOval.setOval(p.cx + 4, p.cy + 4, p.a, p.b);
      g.fillOval(outerOval, null, MxFillStyle.SHADOW);
    }
    // Levels 0..top. Below its height a slice is drawn darker (its side), and its top level gets
    // the real fill and the outline.
    for (int d = 0; d <= top; d++)
      for (int i = 0; i < slices.size(); i++)
      {
        Slice s = (Slice) slices.get(i);
        if (s.pie == p && d <= s.height)
        {
          MxFillStyle fill = style.getFillStyle(s.col, 0);
          if (d < s.height)
            fill = new MxFillStyleSolid(fill.getFillColor().darker());
          outerOval.setOval(p.cx + s.dx, p.cy + s.dy - d, Math.round(p.a * s.outer), Math.round(p.b * s.outer));
          innerOval.setOval(p.cx + s.dx, p.cy + s.dy - d, Math.round(p.a * s.inner), Math.round(p.b * s.inner));
          g.setInteractive(style, model, s.row, s.col, nf, s.tags);
          // The inner oval only cuts out a ring; a full slice passes null.
          g.fillPie(outerOval, s.inner > 0 ? innerOval : null, s.start, s.sweep, d == s.height ? line : null, fill);
          g.resetInteractive();
        }
      }
    paintLabels(g, p);
  }

  /** Data labels: inside in the middle of the slice's ring, or outside with a leader line. */
  private void paintLabels(MxGraphics g, Pie p)
  {
    g.setFont(style.getDataLabelFont());
    dataLabelRenderer.setFontMetrics(g.getFontMetrics());
    Color color = style.getDataLabelForeground();
    boolean inside = style.dataLabels.placement.isInside();
    for (int i = 0; i < slices.size(); i++)
    {
      Slice s = (Slice) slices.get(i);
      if (s.pie != p || s.label == null)
        continue;
      dataLabelRenderer.setText(s.label);
      dataLabelRenderer.compute();
      // Labels sit on the slice's top level, moved like the slice itself.
      int mid = s.start + s.sweep / 2, cx = p.cx + s.dx, cy = p.cy + s.dy - s.height;
      float r = inside ? (s.inner + s.outer) / 2 : s.outer;
      int x = cx + Math.round(MxPieOval.cos(mid) * p.a * r), y = cy - Math.round(MxPieOval.sin(mid) * p.b * r);
      if (inside)
        dataLabelRenderer.draw(g, x - dataLabelRenderer.requiredWidth() / 2, y - dataLabelRenderer.requiredHeight() / 2, color);
      else
      {
        float cos = MxPieOval.cos(mid);
        // The leader line ends 8 pixels past the outer edge. Text goes right of the end on the
        // right half, left of it on the left half.
        int ex = cx + Math.round(cos * (p.a * s.outer + 8)), ey = cy - Math.round(MxPieOval.sin(mid) * (p.b * s.outer + 8));
        g.drawLine(x, y, ex, ey, color);
        int w = dataLabelRenderer.requiredWidth();
        dataLabelRenderer.draw(g, cos >= 0 ? ex + 2 : ex - 2 - w, ey - dataLabelRenderer.requiredHeight() / 2, color);
      }
    }
  }

  public MxLegendElement[] getLegendElements()
  {
    return MxLegendElementProducer.getLegendElementsPie(style, model);
  }
}
