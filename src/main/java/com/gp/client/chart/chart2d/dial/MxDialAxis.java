/*
 * Builds the value labels of a dial chart once, from the given min and max and the axis style,
 * then draws tick marks and labels around the dial's elliptical arc. The label count sets the
 * geometry: major ticks sit at equal steps from startAngle across the sweep, and minor ticks split
 * each step into five. An optional layout pass grows the chart's insets so that outside labels
 * fit. Tick radii come from the chart's internal or middle ellipse, depending on isAxisInside, and
 * tick positions are centred on the external ellipse. Labels are painted through the chart's
 * shared text renderer, whose font metrics paintMajor and layout set first.
 */
package com.gp.client.chart.chart2d.dial;

import com.gp.api.styles.chart.MxDialChartStyle;
import com.gp.client.awt.FxFloatPolygon;
import com.gp.client.awt.MxInsets;
import com.gp.client.awt.MxPolygon;
import com.gp.client.awt.MxRectangle;
import com.gp.client.chart.axis.axis.MxScaleAxisRange;
import com.gp.client.chart.axis.axis.MxScaleLabelProducer;
import com.gp.client.chart.axis.axis.util.MxDoubleOrderedCollection;
import com.gp.client.chart.pie.MxPieOval;
import com.gp.client.graphics.MxGraphics;

import java.awt.Color;
import java.text.NumberFormat;

/**
 * Numeric axis of a dial chart: tick marks and value labels drawn along the dial sweep.
 */
public class MxDialAxis
  {

  protected final MxScaleAxisRange range;
  private final MxPolygon          p = new MxPolygon();
  protected final NumberFormat     labelFormat;

  /**
   * Polygon buffer for tick shapes, created on first use and reset for each later tick.
   */
  private FxFloatPolygon fp;
  private static final double LOG10 = Math.log( 10d );
  private final MxDialChart chart;
  private char[][] labelArray;

  public MxDialAxis( MxDialChart chart, final double min, final double max )
    {
    this.chart = chart;
    range = new MxScaleAxisRange( chart.style().axis, null );
    range.init( min, max );

    labelArray = new char[ Math.abs( chart.style().dial.sweep() / 10 ) + 1 ][];

    // The exponent is one below the range's order of magnitude, so 0..500 gives floor(2.69) - 1 =
    // 1, a factor of 10. When max does not exceed min, the factor falls back to 1 whatever the
    // exponent came out as.
    final int numberExponent = (int)Math.floor( Math.log( range.max - range.min ) / LOG10 ) - 1;
    final double normalizeFactor = ( range.max > range.min ? Math.pow( 10, numberExponent ) : 1 );
    // The last argument says whether the range crosses zero, which is when the product of its ends
    // is negative.
    final MxScaleLabelProducer labelProducer = new MxScaleLabelProducer( range, normalizeFactor, true, range.max * range.min < 0 );
    final MxDoubleOrderedCollection values = new MxDoubleOrderedCollection( );
    labelProducer.produce( values, this.chart.style().axis.labelCount, false );
    // The number of produced values sets the array length, and so how many major ticks and labels
    // exist.
    labelArray = new char[ values.size( ) ][];
    labelFormat = this.chart.style().axis.labelFormat.getNumberFormat();
    for( int i = 0; i < labelArray.length; i++ )
      labelArray[ i ] = labelFormat.format( values.get( i ) ).toCharArray( );
    }

  public void paintMajor( final MxGraphics gr )
    {
    gr.setAntialiasing( true );
    gr.setFont( chart.getStyle().getLabelFont() );
    // Creates the renderer if needed and gives it this font's metrics, both of which
    // paintTextAtAngle relies on.
    chart.getTextRenderer( ).setFontMetrics( gr.getFontMetrics( ) );

    final float start = chart.style ().dial.startAngle;
    // Degrees per major step, dividing by one fewer than the label count. Taking max with 1 avoids
    // division by zero for a single label. Example: a sweep of 270 with 6 labels gives 54.
    final float sweep = (float) chart.style ().dial.sweep () / Math.max ( labelArray.length - 1, 1 );

    float angle = start;
    for ( final char[] chars : labelArray )
      {
      major ( gr, angle, chars, false );
      angle += sweep;
      }
    }

  public void paintMinor( final MxGraphics gr )
    {
    if ( !chart.style().minorTicksVisible )
      return;

    gr.setAntialiasing( true );
    gr.setSolidLine( chart.style().foreground );

    final float start = chart.style ().dial.startAngle;
    final float sweep = (float) chart.style ().dial.sweep () / Math.max ( labelArray.length - 1, 1 );
    // There are five sub-steps per major step. Four minor ticks are drawn, and the fifth increment
    // lands on the next major tick, which is skipped. Example: a step of 54 puts minor ticks at
    // start + 10.8, 21.6, 32.4 and 43.2.
    final float subSweep = sweep / 5;

    float angle = start;
    // One pass runs for each gap between major ticks, so a single label gets no minor ticks.
    for ( int a = 0; a < labelArray.length - 1; a++ )
      {
      for ( int i = 0; i < 4; i++ )
        minor( gr, angle += subSweep );
      angle += subSweep;
      }
    }

  public void layout( MxGraphics gr, final MxRectangle r )
    {
    if( chart.style( ).dialStyle.labelStyle != MxDialChartStyle.DialAxisLabelStyle.OUTSIDE )
      return;

    gr.setFont( chart.getStyle( ).getLabelFont( ) );
    chart.getTextRenderer( ).setFontMetrics( gr.getFontMetrics( ) );

    final MxInsets bounds = new MxInsets();
    final MxInsets temp = new MxInsets();
    for( int i = 0; i < labelArray.length; i++ )
      {
      final int angle;
      // The last label uses finalAngle directly instead of the truncating integer step. Example:
      // start 225, sweep 270 and 4 labels give 225 + 270 * 1 / 3 = 315 for i = 1.
      if( i == labelArray.length - 1 )
        angle = chart.style( ).dial.finalAngle;
      else
        angle = chart.style( ).dial.startAngle + ( chart.style( ).dial.sweep( ) * i / ( labelArray.length - 1 ) );
      // The radii are half the rectangle, so overhang is measured against r's edges, and bounds
      // collects the largest room needed on each side over all labels.
      chart.insetTextAtAngle( labelArray[ i ], MxPieOval.norm( angle ), r.width / 2, r.height / 2, bounds, temp );
      }

    // Applies the collected insets to r.
    bounds.inset( r );
    }

  public Color getTickColor( )
    {
    return chart.style( ).foreground;
    }

  private void major( final MxGraphics gr, final float angle, final char[] text, final boolean last )
    {
    // The angle is rounded and normalized for label placement only; the tick itself uses the
    // unrounded angle.
    final int angleInt = MxPieOval.norm( Math.round ( angle ) );
    // A major tick runs from 1 - major() out to 1, both as fractions of the axis radius.
    marker ( gr, chart.style ().dialStyle.majorTickStyle, chart.style ().dialStyle.majorTickSize, angle, 1f - major (), 1f, getTickColor () );
    drawLabel(gr, text, angleInt);
    }

  private void minor( final MxGraphics gr, final float angle )
    {
    final float major = major ();
    final float minor = minor ();

    float inner, outer;

    inner = 1f - major;
    outer = 1f - ( major - minor );
    // mid is the centre of the major span. With a major fraction of 0.1 and a minor fraction of
    // 0.05, Middle gives 0.925 to 0.975.
    final float mid = 1f - major / 2f;
    switch ( chart.style ().dialStyle.minorTicksPlacement.value() )
      {
      // Inner starts minors at the inner end of the majors and runs outward, Outer sets them flush
      // with the outer edge, and Middle centres them on the middle of the major span. Any other
      // value keeps the same span as Inner.
      case MxDialChartStyle.DialAxisMarkerPlacement.Inner: inner = 1f - major; outer = 1f - major + minor; break;
      case MxDialChartStyle.DialAxisMarkerPlacement.Outer: inner = 1f - minor; outer = 1f; break;
      case MxDialChartStyle.DialAxisMarkerPlacement.Middle: inner = mid - minor / 2f; outer = mid + minor / 2f; break;
      default: break;
      }

    marker ( gr, chart.style ().dialStyle.minorTickStyle, chart.style ().dialStyle.minorTickSize, angle, inner, outer, getTickColor () );
    }

  protected float major()
    {
    // The tick length becomes a fraction of the x radius: a length of 20 over a radius of 200
    // gives 0.1.
    return (float) chart.style ().dialStyle.majorTickLength / getA ();
    }

  private float minor()
    {
    // The minor length is scaled by the y radius, not the x radius.
    return (float) chart.style ().dialStyle.minorTickLength / getB ();
    }

  private float getA ()
    {
    // An inside axis uses the internal ellipse radii; any other axis uses the middle ellipse.
    return chart.style ().dialStyle.isAxisInside ? chart.internal.a () : chart.middle.a ();
    }

  private float getB ()
    {
    return chart.style ().dialStyle.isAxisInside ? chart.internal.b () : chart.middle.b ();
    }


  private void marker( final MxGraphics gr, final MxDialChartStyle.DialAxisMarkerStyle type,
                       final int size, final float angle, final float inner, final float outer, final Color color )
    {
    final double rad = angle * Math.PI / 180;
    final float sin = (float) Math.sin( rad );
    final float cos = (float) Math.cos( rad );

    final float a = getA ();
    final float b = getB ();

    // inner and outer end points of the tick, relative to the dial radii
    float ix = cos * inner * a + chart.external.cx();
    // y is negated because screen y grows downward.
    float iy = -sin * inner * b + chart.external.cy();
    float ox = cos * outer * a + chart.external.cx();
    float oy = -sin * outer * b + chart.external.cy();
    // (dx, dy) is perpendicular to the tick direction (cos, -sin) and has length size, so a shape
    // is 2 * size wide at its widest.
    float dx = -size * sin;
    float dy = -size * cos;

    // A zero size draws a plain line, whatever marker style is set.
    if( size == 0 )
      {
      gr.setSolidLine( color );
      gr.drawLine( ix, iy, ox, oy );
      }
    else if( type == MxDialChartStyle.DialAxisMarkerStyle.CIRCLE )
      {
      // A new oval is created on each call and set at the tick's midpoint with width and height
      // size.
      MxPieOval oval = new MxPieOval();
      gr.setSolidFill( color );
      oval.setOval( Math.round( ( ix + ox ) / 2 ), Math.round( ( iy + oy ) / 2 ), size, size );
      gr.fillOval( oval, null, gr.getSolidFill() );
      }
    else
      {
      gr.setSolidFill( color );
      if ( fp == null )
        fp = new FxFloatPolygon ( new float[8], new float[8], 0 );
      else
        fp.reset ();

      switch ( type.value () )
        {
        // Rectangle is a bar of even width, Pyramid a wedge half as wide at the inner end, and
        // Diamond a diamond widest halfway along.
        case MxDialChartStyle.DialAxisMarkerStyle.Rectangle :
          fp.addPoint( ix + dx, iy + dy )
          .addPoint (ox + dx, oy + dy)
          .addPoint (ox - dx, oy - dy)
          .addPoint (ix - dx, iy - dy);
          break;
        case MxDialChartStyle.DialAxisMarkerStyle.Pyramid :
          fp.addPoint ( ix + dx / 2, iy + dy / 2 )
          .addPoint ( ox + dx, oy + dy )
          .addPoint ( ox - dx, oy - dy )
          .addPoint ( ix - dx / 2, iy - dy / 2 );
          break;
        case MxDialChartStyle.DialAxisMarkerStyle.Diamond :
          fp.addPoint ( ix, iy )
          .addPoint ( ( ox + ix ) / 2 + dx, ( oy + iy ) / 2 + dy )
          .addPoint ( ox, oy )
          .addPoint ( ( ox + ix ) / 2 - dx, ( oy + iy ) / 2 - dy );
          break;
        default:
          break;
        }
      gr.fillPolygon( fp );
      }
    }

  private void drawLabel( final MxGraphics gr, final char[] labelString, final int angle )
    {

    if( chart.style().dialStyle.labelStyle == MxDialChartStyle.DialAxisLabelStyle.HIDDEN )
      return;
    // Outside labels sit on the external ellipse and are pushed outward, with no aspect
    // correction. The other cases place text inward of the internal ellipse; with an inside axis
    // the radii also shrink by the major tick length so that labels clear the ticks.
    if( chart.style( ).dialStyle.labelStyle == MxDialChartStyle.DialAxisLabelStyle.OUTSIDE)
      chart.paintTextAtAngle( gr, labelString, chart.external.cx(), chart.external.cy(), angle, chart.external.a(), chart.external.b(), false, chart.style( ).foreground, false );
    else if ( chart.style ().dialStyle.isAxisInside )
      chart.paintTextAtAngle( gr, labelString, chart.internal.cx(), chart.internal.cy(), angle, chart.internal.a () - chart.style ().dialStyle.majorTickLength, chart.internal.b () - chart.style ().dialStyle.majorTickLength, false, chart.style( ).foreground, true );
    else
      chart.paintTextAtAngle( gr, labelString, chart.internal.cx(), chart.internal.cy(), angle, chart.internal.a(), chart.internal.b(), false, chart.style( ).foreground, true );
    }



  }
