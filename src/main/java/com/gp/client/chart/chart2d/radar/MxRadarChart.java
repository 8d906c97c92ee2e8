package com.gp.client.chart.chart2d.radar;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.MxMarkerStyle;
import com.gp.api.styles.chart.MxRadarChartStyle;
import com.gp.client.awt.MxInsets;
import com.gp.client.awt.MxPolygon;
import com.gp.client.awt.MxShape;
import com.gp.client.chart.axis.MxLayoutFailedException;
import com.gp.client.chart.axis.axis.MxScaleAxisRange;
import com.gp.client.chart.axis.axis.MxScaleLabelProducer;
import com.gp.client.chart.axis.axis.util.MxDoubleOrderedCollection;
import com.gp.client.chart.chart2d.MxChart2d;
import com.gp.client.chart.pie.MxPieOval;
import com.gp.client.chart.shape.MxSegment3D;
import com.gp.client.graphics.MxFillStyle;
import com.gp.client.graphics.MxFillStyleSolid;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.graphics.MxLineStyle;

import java.awt.Color;
import java.text.NumberFormat;

/**
 * Radar chart: a spoke per column, clockwise from the top, grid rings at the tick values of the
 * style's axis, and a polygon per row whose corners lie on the spokes at the row's values. The
 * centre stands for the low end of the axis range (0 unless the data or scaleMin go below).
 */
public class MxRadarChart extends MxChart2d
{
  private static final Color RING = new Color(192, 192, 192);

  private final MxScaleAxisRange range;
  private final double[] ticks;
  private final NumberFormat format;
  /** centre and radius of the outer ring, set by layout */
  private int cx, cy, radius;

  public MxRadarChart(MxRadarChartStyle style, MxChartModel model)
  {
    super(style, model);
    range = new MxScaleAxisRange(style.axis, null);
    // The lower data bound is at most 0, so the centre is 0 unless the data is negative.
    range.init(Math.min(0, model.min()), model.max());
    // ticks as the dial axis makes them: steps of a power of ten below the span
    double normalizeFactor = range.max > range.min ? Math.pow(10, Math.floor(Math.log10(range.max - range.min)) - 1) : 1;
    MxDoubleOrderedCollection values = new MxDoubleOrderedCollection();
    // The product is negative only when min is below 0 and max above 0.
    new MxScaleLabelProducer(range, normalizeFactor, true, range.max * range.min < 0).produce(values, style.axis.labelCount, false);
    ticks = values.toArray();
    format = style.axis.labelFormat.getNumberFormat();
  }

  private MxRadarChartStyle style()
  {
    return (MxRadarChartStyle) style;
  }

  /** Angle of a spoke in degrees, counter-clockwise from 3 o'clock; column 0 points up. */
  private double angle(int col)
  {
    // For example, with 4 columns the angles are 90, 0, -90 and -180: top, right, bottom, left.
    return 90 - 360.0 * col / model.getColCount();
  }

  private char[] label(int col)
  {
    String s = model.getColLabelAt(col);
    return (s == null ? "" : s).toCharArray();
  }

  /** Distance from the centre of a value. */
  private double distance(double v)
  {
    // Values below range.min are clamped to the centre. Values above range.max are not clamped and
    // reach past the outer ring.
    return Math.max(0, radius * (v - range.min) / (range.max - range.min));
  }

  private int x(int col, double d)
  {
    return cx + (int) Math.round(d * Math.cos(Math.toRadians(angle(col))));
  }

  private int y(int col, double d)
  {
    // Minus, because screen y grows downward.
    return cy - (int) Math.round(d * Math.sin(Math.toRadians(angle(col))));
  }

  public void layout(MxGraphics g) throws MxLayoutFailedException
  {
    g.setFont(style.getLabelFont());
    getTextRenderer().setFontMetrics(g.getFontMetrics());
    int r = Math.min(bounds.width, bounds.height) / 2;
    MxInsets insets = new MxInsets();
    // the room the labels need grows as the radius shrinks, so it is measured twice
    for (int pass = 0; pass < 2; pass++)
    {
      insets = new MxInsets();
      MxInsets temp = new MxInsets();
      for (int i = 0; i < model.getColCount(); i++)
        insetTextAtAngle(label(i), MxPieOval.norm((int) Math.round(angle(i))), r, r, insets, temp);
      r = Math.min(bounds.width - insets.left - insets.right, bounds.height - insets.top - insets.bottom) / 2;
    }
    // Under 8 pixels the chart is not drawn at all.
    if (r < 8)
      throw new MxLayoutFailedException();
    radius = r;
    // Centred in the bounds less the label insets.
    cx = bounds.x + insets.left + (bounds.width - insets.left - insets.right) / 2;
    cy = bounds.y + insets.top + (bounds.height - insets.top - insets.bottom) / 2;
  }

  public void paint(MxGraphics g)
  {
    int n = model.getColCount();
    if (style().axis.isVisible)
      paintRings(g, n);
    for (int i = 0; i < n; i++)
      g.drawLine(cx, cy, x(i, radius), y(i, radius), style.foreground);
    g.setFont(style.getLabelFont());
    for (int i = 0; i < n; i++)
      paintTextAtAngle(g, label(i), cx, cy, MxPieOval.norm((int) Math.round(angle(i))), radius, radius, false, style.getLabelForeground(), false);

    MxLineStyle ls = style.getLineStyle();
    for (int row = 0; row < model.getRowCount(); row++)
    {
      MxPolygon p = new MxPolygon();
      for (int i = 0; i < n; i++)
        if (!Double.isNaN(model.valueAt(row, i)))
          p.addPoint(x(i, distance(model.valueAt(row, i))), y(i, distance(model.valueAt(row, i))));
      if (p.npoints == 0)
        continue;
      g.setInteractive(style, model, row, -1, format, style.getTags(model, row, -1, format, "", ""));
      if (style().fill)
        g.drawPolygon(p, ls, style.getFillStyle(row, 0), cx, cy);
      else
      {
        MxSegment3D line = new MxSegment3D();
        line.fillStyle = new MxFillStyleSolid(style.getColorAt(row));
        line.lineWidth = Math.max(1, style.elements.lineWidth);
        // Running to npoints and using i % npoints returns to the first point and closes the
        // outline.
        for (int i = 0; i <= p.npoints; i++)
          line.draw3D(g, p.xpoints[i % p.npoints], p.ypoints[i % p.npoints]);
        line.close(g);
      }
      g.resetInteractive();
    }
    // the points come after all polygons, so each one stays reachable
    int ms = style.elements.markerSize;
    for (int row = 0; row < model.getRowCount(); row++)
    {
      MxMarkerStyle marker = style.elements.getMarker(row);
      MxShape shape = marker.type != MxMarkerStyle.Marker.NONE ? marker.getShape(ms)
          : new MxPolygon(new int[] {-ms, ms, ms, -ms}, new int[] {-ms, -ms, ms, ms}, 4);
      MxFillStyle fs = new MxFillStyleSolid(style.getColorAt(row));
      for (int i = 0; i < n; i++)
      {
        double v = model.valueAt(row, i);
        if (Double.isNaN(v))
          continue;
        // The hit area is at least 6 pixels wide, even for small or zero markers. It is filled
        // transparent, so it stays invisible but can still be picked.
        int px = x(i, distance(v)), py = y(i, distance(v)), h = Math.max(3, ms);
        g.setInteractive(style, model, row, i, format, style.getTags(model, row, i, format, "", ""));
        g.fillRect(px - h, py - h, 2 * h, 2 * h, MxFillStyle.TransparentColor);
        if (!style().fill && ms > 0)
          shape.drawAt(g, px, py, ls, fs, px, py);
        g.resetInteractive();
      }
    }
  }

  /** A ring (polygon over the spokes, or a circle for fewer than 3) and its value per tick. */
  private void paintRings(MxGraphics g, int n)
  {
    g.setFont(style.getLabelFont());
    int h = g.getFontMetrics().getAscent();
    for (int k = 0; k < ticks.length; k++)
    {
      int d = (int) Math.round(distance(ticks[k]));
      if (n >= 3)
      {
        MxPolygon p = new MxPolygon();
        for (int i = 0; i < n; i++)
          p.addPoint(x(i, d), y(i, d));
        g.drawPolygon(p, RING);
      }
      else
      {
        MxPieOval o = new MxPieOval();
        o.setOval(cx, cy, d, d);
        g.fillOval(o, RING, null);
      }
      // Each value is drawn just inside the top of its ring, right of the vertical spoke.
      g.drawString(format.format(ticks[k]), cx + 3, cy - d + h + 1, style.foreground);
    }
  }
}
