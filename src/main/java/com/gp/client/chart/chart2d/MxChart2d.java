/*
 * Base for two-dimensional chart implementors that keeps the style, the model and its own copy of
 * the drawing bounds. Its static geometry places text labels around an ellipse, given by a centre,
 * radii a and b, and an angle in degrees. The instance paint and inset methods load a char array
 * into the shared text renderer, measure it, and hand it to the static versions, so
 * getTextRenderer must have created that renderer first. The inset methods only raise the insets
 * they are given, so a layout pass can gather the room every label needs before painting at the
 * same angles.
 */
package com.gp.client.chart.chart2d;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.chart.MxChartStyle;
import com.gp.client.awt.MxInsets;
import com.gp.client.awt.MxRectangle;
import com.gp.client.chart.MxChartImplementorInterface;
import com.gp.client.chart.MxLegendElementProducer;
import com.gp.client.chart.pie.MxPieOval;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.text.MxTextRenderer;
import com.gp.client.text.legend.MxLegendElement;

import java.awt.Color;
import java.awt.Point;

public abstract class MxChart2d
  implements MxChartImplementorInterface
  {

  protected final MxChartModel       model;
  protected MxTextRenderer           textRenderer, dataLabelRenderer;

  protected final MxChartStyle       style;
  /**
   * Owned rectangle: setBounds copies fields into it and keeps no reference to the caller's
   * rectangle, so the argument can be reused.
   */
  protected final MxRectangle        bounds = new MxRectangle();

  //**********************************************************************
  //* Instantiation
  //**********************************************************************
  public MxChart2d( MxChartStyle style, MxChartModel model )
    {
    this.style = style;
    this.model = model;
    }

  public void setBounds( final MxRectangle bounds )
    {
    this.bounds.x      = bounds.x;
    this.bounds.y      = bounds.y;
    // Width and height are stored one smaller, so a 100 by 50 rectangle becomes 99 by 49, and x +
    // width is the last column inside the supplied area rather than one past it.
    this.bounds.width  = bounds.width - 1;
    this.bounds.height = bounds.height - 1;
    }

  /**
   * Dragging is a no-op here unless a subclass overrides it.
   */
  public void mouseDragged( Point p1, Point p2, boolean selecting ) {}

  //**********************************************************************
  //* Accessors
  //**********************************************************************
  public MxChartStyle getStyle()
    {
    return style;
    }

  public MxChartModel getModel()
    {
    return model;
    }

  public MxLegendElement[] getLegendElements()
    {
    // Legend entries are built from the model's rows, styled by this chart's style.
    return MxLegendElementProducer.getRowLegendElementsPlain( style, model );
    }

  //**********************************************************************
  //* Text Rendering
  //**********************************************************************
  public MxTextRenderer getTextRenderer()
    {
    // The renderer is created lazily on first request and then reused for every label.
    if( textRenderer == null )
      textRenderer = new MxTextRenderer();
    return textRenderer;
    }

  public void paintTextAtAngle( final MxGraphics gr, final char[] text,
                                final int cx, final int cy,
                                final int angle, final int a, final int b,
                                final boolean leader,
                                final Color color,
                                final boolean fixed )
    {
    // Reads the field directly, so getTextRenderer must already have run. The text is replaced on
    // each call, so the renderer only ever holds the label being drawn.
    textRenderer.setText( text );
    textRenderer.compute();
    paintTextAtAngle( gr, textRenderer, cx, cy, angle,
                      a, b, leader, color, fixed );
    }

  /**
   * Measure the text string and augements the supplied insets to leave enough
   * room to position that text string at the specified angle.
   */
  public void insetTextAtAngle( final char[] text,
                                final int angle,
                                final int a, final int b,
                                final MxInsets insets, final MxInsets tempIns )
    {
    // Measuring must come first, because the inset math reads requiredWidth, requiredHeight and
    // the line height.
    textRenderer.setText( text );
    textRenderer.compute();
    // tempIns receives the result before it is merged into insets.
    insetTextAtAngle( textRenderer, angle, a, b, tempIns );
    // tempIns is not cleared, and the static method only raises its sides, so reusing one tempIns
    // across labels leaves it holding the largest value seen per side.
    insets.inject( tempIns );
    }

  /**
   * Paint a textString at a fixed distance from the center point. The orientation
   * of the text determined by the angle specified.
   *
   * @param gr the graphics context.
   * @param cx x centre coordinate for reference (label position is relative to)
   * @param cy y centre coordinate for reference (label position is relative to)
   * @param a x radius for label position
   * @param b y radius for label position
   */
  public static void paintTextAtAngle( final MxGraphics gr,
                                       final MxTextRenderer textRenderer,
                                       final int cx, final int cy,
                                       final int angle,
                                       final int a, final int b,
                                       final boolean leader,
                                       final Color color,
                                       final boolean aspectCorrection )
    {
    // Sine is negated because screen y grows downward, so 90 degrees points up: angle 90 with b 50
    // gives anchorY -50, above the centre.
    final float cos = MxPieOval.cos( angle );
    final float sin = - MxPieOval.sin( angle );

    final int anchorX = Math.round( a * cos );
    final int anchorY = Math.round( b * sin );

    // The optional leader runs from the centre to the anchor on the ellipse.
    if( leader )
      gr.drawLine( cx, cy, cx + anchorX, cy + anchorY, color );

    int xpos, ypos;
    // With aspect correction the text box is placed as for the opposite angle, which puts it on
    // the centre side of the anchor. At angle 0 the opposite angle 180 gives an x offset of
    // -width, so the text ends at the anchor and is then moved 4 further left.
    if( aspectCorrection )
      {
      xpos = anchorX
           + getCircleAdjustmentX( MxPieOval.norm( 180 + angle ), textRenderer.requiredWidth() );
      ypos = anchorY
           + getCircleAdjustmentY( MxPieOval.norm( 180 + angle ), textRenderer.requiredHeight() );
      if( angle > 135 && angle < 225 ) xpos += 4;
      if( angle <= 45 || angle >= 315 ) xpos -= 4;
      }
    else
      {
      // Otherwise the text moves outward by half a line height along the angle, and its box lies
      // on the far side of the anchor. At angle 0 the x offset is 0, so the text starts just right
      // of the anchor. The cast truncates the float sum.
      xpos = (int) ( anchorX
           + ( cos * textRenderer.getLineHeight() / 2f +
               getCircleAdjustmentX( angle, textRenderer.requiredWidth() ) ) );
      ypos = (int) ( anchorY
           + ( sin * textRenderer.getLineHeight() / 2f +
               getCircleAdjustmentY( angle, textRenderer.requiredHeight() ) ) );
      }

    // Offsets are relative to the centre, so the centre is added back only at draw time.
    textRenderer.draw( gr, cx + xpos, cy + ypos, color );
    }

  public static void insetTextAtAngle( final MxTextRenderer textRenderer,
                                       final int angle,
                                       final int a, final int b,
                                       final MxInsets insets )
    {
    // Positions are measured from the top-left of a 2a by 2b box around the ellipse (hence + a and
    // + b), at radius a plus half a line height plus 4. Example: angle 0, a 100, line height 10
    // and width 40 give xpos 209 and x origin 0, so right becomes at least 209 + 40 - 200 = 49.
    final int xpos = Math.round( MxPieOval.cos( angle ) * ( a + textRenderer.getLineHeight() / 2 + 4 ) ) + a;
    final int ypos = -Math.round( MxPieOval.sin( angle ) * ( b + textRenderer.getLineHeight() / 2 + 4 ) ) + b;

    final int xOrigin = getCircleAdjustmentX( angle, textRenderer.requiredWidth() );
    final int yOrigin = getCircleAdjustmentY( angle, textRenderer.requiredHeight() );

    // Each side takes the larger of its current value and the overhang past 0 or past 2a or 2b, so
    // a negative overhang leaves that side unchanged.
    insets.left = Math.max( insets.left, - ( xpos + xOrigin ) );
    insets.top = Math.max( insets.top, - ( ypos + yOrigin ) );
    insets.right = Math.max( insets.right, xpos + xOrigin + textRenderer.requiredWidth() - a * 2 );
    insets.bottom = Math.max( insets.bottom, ypos + yOrigin + textRenderer.requiredHeight() - b * 2 );
    }

  /**
   * Grows the insets on the side the angle points to by the room a label
   * rotated to that angle needs.
   */
  public static void insetSlantedTextAtAngle( final MxTextRenderer textRenderer,
                                              final int angle,
                                              final int a, final int b,
                                              final MxInsets insets )
    {
    // Only the label height projected on the angle counts. Sine is not negated here, so ypos is
    // positive for upper angles.
    final int xpos = Math.round( MxPieOval.cos( angle ) * textRenderer.requiredHeight() );
    final int ypos = Math.round( MxPieOval.sin( angle ) * textRenderer.requiredHeight() );

    int left = 0;
    int right = 0;
    int top = 0;
    int bottom = 0;

    // Only one side grows, chosen by the 90-degree sector the angle falls in. With height 12,
    // angle 90 sets top to 12, angle 180 sets left to 12, and angle 0 sets right to 12.
    if( angle > 45 && angle < 315 )
      if( angle <= 135 )
        top = ypos;
      else if( angle <= 225 )
        left = -xpos;
      else
        bottom = -ypos;
    else
      right = xpos;

    insets.left = Math.max( insets.left, left );
    insets.top = Math.max( insets.top, top );
    insets.right = Math.max( insets.right, right );
    insets.bottom = Math.max( insets.bottom, bottom );
    }

  public static void paintSlantedTextAtAngle( final MxGraphics gr,
                                              final MxTextRenderer textRenderer,
                                              final int cx, final int cy,
                                              final int angle,
                                              final int a, final int b,
                                              final boolean leader,
                                              final Color color )
    {
    final float cos = MxPieOval.cos( angle );
    final float sin = -MxPieOval.sin( angle );

    final int xpos = cx + Math.round( a * cos );
    final int ypos = cy + Math.round( b * sin );

    // The rotation is 90 - angle degrees in radians, so a label at 90 stays upright and a label at
    // 0 is turned a quarter turn.
    final double rotate = ( 90 - angle ) * Math.PI / 180;
    gr.translate( xpos, ypos );
    gr.rotate( rotate );
    // In the rotated frame the text is shifted by half its width and its full height, which
    // centres it across the anchor.
    textRenderer.draw( gr, -textRenderer.requiredWidth() / 2, -textRenderer.requiredHeight(), color );
    // The rotation is undone before the translation, in reverse order, which restores the graphics
    // transform for later drawing.
    gr.rotate( -rotate );
    gr.translate( -xpos, -ypos );
    }

  /**
   * Returns the x offset of the text origin from the anchor, for a normalized angle in 0..360 and
   * text width w. It is 0 up to 45 and from 315 on, -w from 135 to 225, and linear in between.
   * Example: angle 90 with w 60 gives -60 * 45 / 90 = -30, centring the text on the anchor.
   * Integer division truncates.
   */
  protected static int getCircleAdjustmentX( final int angle, final int w )
    {
    if( angle > 45 && angle < 315 )
      {
      if( angle <= 135 )
        return 0 - w * ( angle - 45 ) / 90;
      else if( angle <= 225 )
        return -w;
      else
        return w * ( angle - 315 ) / 90;
      }
    else
      return 0;
    }

  /**
   * Returns the y offset the same way for height h: -h from 45 to 135, 0 from 225 to 315, and
   * linear elsewhere. Example: angle 0 with h 20 gives -20 * 45 / 90 = -10, half the height.
   */
  protected static int getCircleAdjustmentY( final int angle, final int h )
    {
    if( angle <= 45 )
      return -h * ( angle + 45 ) / 90;
    else if( angle <= 135 )
      return -h;
    else if( angle <= 225 )
      return h * ( angle - 225 ) / 90;
    else if( angle <= 315 )
      return 0;
    else
      return -h * ( angle - 315 ) / 90;
    }

  //**********************************************************************
  //* Table Model
  //**********************************************************************
  public MxChartModel getTableModel() { return model; }

  }
