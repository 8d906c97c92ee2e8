/*
 * Draws a dial chart: a needle or dot points at the model's first value on an axis spanning the
 * min and max of the chosen row, while a second model row, when present, is split into colored
 * category wedges around the rim. layout must run before paint, since it shrinks bounds for the
 * category labels, centers a square (or 2:1 box for a half dial) and derives the nested external,
 * middle and internal ovals that every paint step reads. paint then stacks layers back to front:
 * wedges, inside fill, outer border, axis ticks, value label, outline and hand. A private one-cell
 * model maps the needle value to the category it falls in and is passed to the value label and tag
 * builders.
 */
package com.gp.client.chart.chart2d.dial;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.MxStandardConstants;
import com.gp.api.styles.chart.MxDialChartStyle;
import com.gp.client.awt.MxInsets;
import com.gp.client.awt.MxPolygon;
import com.gp.client.chart.MxLegendElementProducer;
import com.gp.client.chart.axis.MxLayoutFailedException;
import com.gp.client.chart.chart2d.MxChart2d;
import com.gp.client.chart.pie.MxPieOval;
import com.gp.client.graphics.MxFillStyle;
import com.gp.client.graphics.MxFillStyleGradient3;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.text.MxTextRenderer;
import com.gp.client.text.legend.MxLegendElement;

import java.awt.Color;

public class MxDialChart extends MxChart2d {

	/**
	 * Category wedge labels, one per column of model row 1; entries may be null, and the whole
	 * array is null when the model has one row or dial labels are turned off.
	 */
	protected final char[][] dataLabelArray;
	protected final int rowIndex;
	protected int rsize = 12;
	protected final MxPieOval external = new MxPieOval();
	protected final MxPieOval internal = new MxPieOval();
	protected final MxPieOval middle = new MxPieOval();
	// bounds+labeloffsets correspond with external
	private int labelOffsetX, labelOffsetY;
	protected final MxDialAxis axis;
	
	public MxDialChart(MxDialChartStyle style, MxChartModel model) {
		this(style, model, 0);
	}

	/**
	 * rowIndex only picks the row whose min and max set the axis range; category labels are always
	 * read from row 1, formatted with the axis number format.
	 */
	public MxDialChart(MxDialChartStyle style, MxChartModel model, int rowIndex) {
		super(style, model);
		this.rowIndex = rowIndex;
		this.axis = new MxDialAxis(this, model.min(rowIndex), model.max(rowIndex));
		textRenderer = new MxTextRenderer();
		boolean hasLabels = false;
		char[][] lb = null;
		if(model.getRowCount() > 1) {
			lb = new char[model.getColCount()][];
			for( int i = 0; i < model.getColCount(); i++ ) {
				String ss = style.getDataLabel(model, 1, i, style.axis.labelFormat.getNumberFormat());
				lb[i] = ss == null? null:ss.toCharArray();
				// Set as soon as there is one column, even if every label string is null.
				hasLabels = true;
			}
		}
		this.dataLabelArray = hasLabels && style().dialStyle.showDialLabels? lb:null;
		this.dataLabelRenderer = style.dataLabels.newTextRenderer();
	}

// bounds, external, strokes and fill pies
	
	// called only from layout. once!
	private void adjustBounds() {
		// Centers a square (full dial) or 2:1 box (half dial) in bounds and moves labelOffsetX/Y
		// back by the same shift. Example: a half dial in 400x300 gives adjustH=(300-200)/2=50, so
		// y moves down 50 and height becomes 200.
		if(style().dial.is180()) {
			if(bounds.height > bounds.width/2) {
				int adjustH = (bounds.height-bounds.width/2)/2;
				bounds.y += adjustH;
				labelOffsetY -= adjustH;
				bounds.height = bounds.width/2;
			}
			else {
				// Not halved because width shrinks to 2*height: 500x200 gives adjustX=50 and width
				// 400, leaving 50 on each side.
				int adjustX = (bounds.width/2 - bounds.height);
				bounds.x += adjustX;
				labelOffsetX -= adjustX;
				bounds.width = bounds.height*2;
			}
		}
		else {
			if(bounds.height > bounds.width) {
				int adjustH = (bounds.height-bounds.width)/2;
				bounds.y += adjustH;
				labelOffsetY -= adjustH;
				bounds.height = bounds.width;
			}
			else {
				// Example: 400x300 gives adjustX=50 and width 300.
				int adjustX = (bounds.width-bounds.height)/2;
				bounds.x += adjustX;
				labelOffsetX -= adjustX;
				bounds.width = bounds.height;
			}
		}
	}

	@Override
	public void layout(MxGraphics g) throws MxLayoutFailedException {
		// A half dial gives up a tenth of its height before anything else is measured.
		if(style().dial.is180())
			bounds.height -= bounds.height/10;
		// Shrinks bounds by the insets the category labels need, so it must come before the label
		// offsets and axis layout read bounds.
		layoutDial(g, 1);
		// Offsets start at half the label-inset bounds; adjustBounds then subtracts whatever shift
		// it applies.
		labelOffsetX = bounds.width >> 1;
		labelOffsetY = bounds.height >> 1;
		if(((MxDialChartStyle) style).axis.isVisible)
			axis.layout(g, bounds);
		adjustBounds();
		// A half dial's external oval is twice the box height minus one text line, so only its
		// upper half fills bounds; a full dial uses the box height as is.
		int eh = style().dial.is180()? 2*bounds.height - g.getFontMetrics().getHeight(): bounds.height;
		if(style().dial.is180())
			labelOffsetY += bounds.height/2 + g.getFontMetrics().getHeight()/2; 
		external.setBounds(bounds.x, bounds.y, bounds.width, eh); 
		// rim where fillpies are used
		int dw = style().dialStyle.outerBorder.size;
		// middle sits inside external by the outer border width on every side; the outer border
		// ring is painted between them.
		middle.setBounds(bounds.x+dw, bounds.y+dw, bounds.width-2*dw, eh-2*dw);
		// internal is inset further by the major tick length, leaving the rim for wedges and
		// ticks. Example: border 4 and tick 10 give rsz=28, so internal is 28 narrower and 14 in
		// from each side.
		int rsz = 2* dw + 2*style().dialStyle.majorTickLength;
		int dh = 2* dw + 2*style().dialStyle.majorTickLength;
		internal.setBounds(bounds.x+rsz/2, bounds.y+dh/2, bounds.width-rsz, eh-dh);
		// Fails when border and ticks need more room than the dial has.
		if(bounds.width < rsz || eh < dh)
			throw new MxLayoutFailedException();
	}

	@Override
	public void paint(MxGraphics g) {
		// Draws wedges from model row 1, or a plain border-colored rim when there is no such row.
		fillDial(g, 1);
		paintInside(g);
		fillBorder(g);
		if(((MxDialChartStyle) style).axis.isVisible)
			axis.paintMinor(g);
		if(((MxDialChartStyle) style).axis.isVisible)
			axis.paintMajor(g);
		drawLabels(g);
		drawOutline(g);
		drawHand(g, model.valueAt(0, 0)); // use only first data value
	}

	private void paintInside(MxGraphics g) {
		// Fills internal with the inside color over the dial's sweep, then overlays the inner
		// border ring.
		g.getSolidFill().color = style().inside;
		if(style().dial.isFull())
			g.fillPie(internal, null, 0, 360, null, g.getSolidFill());
		else
			g.fillPie(internal, null, style().dial.startAngle, style().dial.sweep(), null, g.getSolidFill());
		fillInside(g);
	}
	
// outline
	
	private void drawOutline(MxGraphics g) {
		if(style().elements.drawOutline) {
			g.getSolidLine().color = style().foreground;
			// A full dial outlines both ovals whole; a partial one draws the inner arc and an
			// outlined external pie.
			if(style().dial.isFull()) {
				g.fillOval(external, g.getSolidLine(), null);
				g.fillOval(internal, g.getSolidLine(), null);
			}
			else {
				g.drawArc(internal, style().dial.startAngle, style().dial.sweep(), style().foreground);
				g.fillPie(external, null, style().dial.startAngle, style().dial.sweep(), g.getSolidLine(), null);
			}
		}
	}

// labels

	private void drawLabels(MxGraphics g) {
		// Draws one value label built from handModel, so it reflects the needle value and its
		// category. Renderer width and position depend on the dial type; inside placement in all
		// three cases centers the text vertically b*(1-axis.major())/2 above the external center.
		MxTextRenderer dataTr = style.dataLabels.newTextRenderer();
		g.setFont(style.getDataLabelFont());
		dataTr.setFontMetrics(g.getFontMetrics());
		String s = style.getDataLabel(handModel, rowIndex, 0, axis.labelFormat);
		dataTr.setText(s);
		dataTr.setAlignH(MxStandardConstants.HAlignment.CENTER);
		if(s != null) {
			if(style().dial == MxDialChartStyle.DialType.DIAL180){
				dataTr.setMaximumWidth(external.a());
				dataTr.compute();
				int y, x;
				if(style.dataLabels.placement.isInside()) {
					y = external.cy()-(int)(external.b()*(1-axis.major()))/2-dataTr.requiredHeight()/2;
					x = external.cx()-dataTr.requiredWidth()/2;
				}
				else {
					// Outside a half dial the text sits just under the center, starting
					// external.a() left of it.
					y = external.cy() + 2;
					x = external.cx() - external.a();
				}
				dataTr.draw(g, x, y, style.getDataLabelForeground());
			}
			else if(!style().dial.isFull()) {
				dataTr.setMaximumWidth(external.a()/2);
				dataTr.compute();
				int x = external.cx()-dataTr.requiredWidth()/2;
				int y;
				if(style.dataLabels.placement.isInside()) {
					y = external.cy()-(int)(external.b()*(1-axis.major()))/2-dataTr.requiredHeight()/2;
				}
				else {
					// Bottom-aligned against cy+b, one line height higher.
					y = external.cy() + external.b() - dataTr.requiredHeight() - dataTr.getLineHeight();
				}
				dataTr.draw(g, x, y, style.getDataLabelForeground());
			}
			else {
				dataTr.setMaximumWidth(external.a()*2/3);
				dataTr.compute();
				int x = external.cx()-dataTr.requiredWidth()/2;
				int y;
				if(style.dataLabels.placement.isInside()) {
					y = external.cy()-(int)(external.b()*(1-axis.major()))/2-dataTr.requiredHeight()/2;
				}
				else { // fixed at 8px under knob
					y = external.cy() + style().knobStyle.size+style().handStyle.size+8;
				}
				dataTr.draw(g, x, y, style.getDataLabelForeground());
			}
		}
	}

	/**
	 * Fill the inner rim with separate oval 
	 */
	
	private void fillInside(MxGraphics g) {
		// A zero inner border width skips the ring entirely.
		int w = style().dialStyle.innerBorder.size;
		if(w == 0)
			return;
		MxPieOval po = new MxPieOval();
		// po is internal shrunk by w, clamped to at least 2, and only the ring between the two is
		// filled.
		po.setOval(internal.cx(), internal.cy(), Math.max(2, internal.a()-w), Math.max(internal.b()-w,2));
		// Falls back to the inside color when the inner border has no fill color.
		Color insideColor = style().dialStyle.innerBorder.fillColor != null? style().dialStyle.innerBorder.fillColor: style().inside;
		MxFillStyle s;
		if(style().dialStyle.innerBorder.isGradient) {
			MxFillStyleGradient3 s2 = new MxFillStyleGradient3();  
			s2.setFillColor(insideColor);
			s2.setRange(0.5f, 0.3f);
			s = s2;
		} else {
			// The solid fill is the shared object from g, so its color stays changed for later
			// users.
			g.getSolidFill().setFillColor(insideColor);
			s = g.getSolidFill();
		}
		if(style().dial.isFull())
			g.fillPie(internal, po, 0, 360, null, s);
		else
			g.fillPie(internal, po, style().dial.startAngle, style().dial.sweep(), null, s);
	}
	
	private void fillBorder(MxGraphics g) {
		if(style().dialStyle.outerBorder.size == 0)
			return;
		MxFillStyle s;
		if(style().dialStyle.outerBorder.isGradient)  {
			MxFillStyleGradient3 s2 = new MxFillStyleGradient3();  
			s2.setFillColor(style().dialStyle.outerBorder.fillColor);
			s2.setRange(0.5f, 0.3f);
			s = s2;
		}
		else {
			g.getSolidFill().setFillColor(style().dialStyle.outerBorder.fillColor);
			s = g.getSolidFill();
		}
		// Paints the outer border ring between external and middle.
		fillPie(g, external, middle, s);
	}
	
	private void fillPie(MxGraphics g, MxPieOval outer, MxPieOval inner, MxFillStyle f) {
		// Full dials ignore startAngle and sweep and paint the whole ring.
		if(style().dial.isFull())
			g.fillPie(outer, inner, 0, 360, null, f);
		else 
			g.fillPie(outer, inner, style().dial.startAngle, style().dial.sweep(), null, f);
	}
	
// category labels and fill

	private void layoutDial(MxGraphics g, int rowIndex) {
		// Measures each category label at its wedge's mid angle, grows total to fit them all, then
		// shrinks bounds by total. The angle walk matches fillDial, so labels are measured where
		// they will be painted.
		if(model.getRowCount() <= rowIndex || dataLabelArray == null)
			return;
		char[] ss;
		dataLabelRenderer.setFontMetrics(g.getFontMetrics(style.getDataLabelFont()));
		MxInsets insets = new MxInsets();
		MxInsets total = new MxInsets();
		int startAngle = style().dial.startAngle;
		double sum = model.sum(rowIndex);
		for(int col = 0; col < model.getColCount(); col++) {
			double val = model.valueAt(rowIndex, col);
			if(Double.isNaN(val))
				continue;
			// Each non-NaN column gets a share of the sweep by absolute value: with sweep 270 and
			// a row sum of 3, values 1 and 2 get 90 and 180. Each wedge is rounded, so the total
			// can drift slightly from the sweep.
			int sweepAngle = (int )Math.round(style().dial.sweep()*Math.abs(val)/sum);
			if(dataLabelArray != null && (ss = dataLabelArray[col]) != null && ss.length > 0) {
				dataLabelRenderer.setText(dataLabelArray[col]);
				dataLabelRenderer.compute();
				insetSlantedTextAtAngle(dataLabelRenderer, MxPieOval.norm(startAngle+sweepAngle/2), bounds.width, bounds.height, insets);
				total.inject(insets);
			}
			startAngle += sweepAngle;
		}
		total.inset(bounds);
	}

	private void fillDial(MxGraphics g, int rowIndex) {
		MxFillStyle f;
		// Without a category row, the rim between middle and internal is painted in the outer
		// border color, overwriting the color of the style's (0,0) fill.
		if(model.getRowCount() <= rowIndex) {
			f = style.getFillStyle(0,0);
			f.setFillColor(style().dialStyle.outerBorder.fillColor);
			fillPie(g, middle, internal, f);
			return;
		}
		// Full dials first get a border-colored rim under the wedges, which shows wherever the
		// wedges leave a gap.
		if(style().dial.isFull()) {
			f = style.getFillStyle(0,0);
			f.setFillColor(style().dialStyle.outerBorder.fillColor);
			g.fillPie(middle, internal, style().dial.startAngle, -style().dial.sweep(), null, f);
		}
		int startAngle = style().dial.startAngle;
		char[] ss;
		g.setFont(style.getDataLabelFont());
		dataLabelRenderer.setFontMetrics(g.getFontMetrics());
		double sum = model.sum(rowIndex);
		for( int i = 0; i < model.getColCount(); i++ ) {
			double val = model.valueAt(rowIndex, i);
			if(Double.isNaN(val))
				continue;
			// sweepangle
			int sweepAngle = (int )Math.round(style().dial.sweep()*Math.abs(val)/sum);
			// Each wedge is an interactive region tagged with its row-1 cell, bracketed by
			// setInteractive and resetInteractive.
			String tags = style.getTags(model, 1, i, style().axis.labelFormat.getNumberFormat(), style().axis.titleStyle.text.toNoCRString(), "");
			g.setInteractive(style, model, 1, i, style().axis.labelFormat.getNumberFormat(), tags);
			g.fillPie(middle, internal, startAngle, sweepAngle, null, style.getFillStyle(i, 0));
			g.resetInteractive();
			if(dataLabelArray != null && (ss = dataLabelArray[i]) != null && ss.length > 0) {
				dataLabelRenderer.setText(dataLabelArray[i]);
				dataLabelRenderer.compute();
				g.setFont(style.getDataLabelFont());
				// Labels are placed around the external center using the offsets computed in
				// layout.
				paintSlantedTextAtAngle(g, 
						dataLabelRenderer, 
						external.cx(), external.cy(), startAngle+sweepAngle/2, labelOffsetX, labelOffsetY, false, style().getDataLabelForeground());
			}
			startAngle += sweepAngle;
		}
	}

// hand ovals and geometry
	
	//   h3   h1
	//   .   .
	// . . . . 5
	//   .   .
	//   h2   h0

	private void drawHand(MxGraphics g, double value) {
		// A NaN value draws no hand.
		if(Double.isNaN(value))
			return;
		// Maps the value linearly onto the sweep: start 0, sweep 180, range 0 to 100 and value 25
		// give a tip at 45.
		int tip = style().dial.startAngle + 
				(int)Math.round(style().dial.sweep() * (value-axis.range.min)/(axis.range.max-axis.range.min));
		String tags = style.getTags(handModel, 0, 0, style().axis.labelFormat.getNumberFormat(), style().axis.titleStyle.text.toNoCRString(), "");
		g.setInteractive(style, model, 0, 0, style().axis.labelFormat.getNumberFormat(), tags);
		// Every hand type except DOT is drawn as a polygon needle.
		if(style().handStyle.type != MxDialChartStyle.HandType.DOT)
			drawNeedle(g, tip, value);
		else
			drawDot(g, tip, value);
		g.resetInteractive();
	}

	private void drawNeedle(MxGraphics g, int tipAngle, double value) {
		MxPolygon poly;
		MxPieOval handShade = new MxPieOval();
		// Knob shadow first so the needle covers it; it needs a knob, a positive offset and
		// shadows on.
		if(style().knobStyle.size > 0 && style().knobStyle.shadowOffset > 0 && style.elements.drawShadow) {
			int so = style().knobStyle.shadowOffset;
			handShade.setOval(external.cx()+so, external.cy()+so, style().knobStyle.size, style().knobStyle.size);
			g.fillOval(handShade, null, MxFillStyle.SHADOW);
		}
		if(style().handStyle.type.isArrow()) 
			poly = getArrow(tipAngle);
		else
			poly = getBar(tipAngle);
		// tail and hand-shade
		int so = style().handStyle.shadowOffset; 
		if(so > 0 && style.elements.drawShadow) {
			// Moved by the offset for the shadow and back again, so the same points serve both
			// fills.
			poly.translate(so, so);
			g.fillPolygon(poly, MxFillStyle.ShadowColor);
			poly.translate(-so, -so);
		}
		g.fillPolygon(poly, style().hand);
		g.drawPolygon(poly, Color.gray);
		// The knob is drawn last, over the needle's base at the center.
		if(style().knobStyle.size > 0) {
			handShade.setOval(external.cx(), external.cy(), style().knobStyle.size, style().knobStyle.size);
			fillKnob(g, handShade, style().knobStyle.color);
		}
	}

	private void drawDot(MxGraphics g, int tipAngle, double value) {
		MxPieOval handShade = new MxPieOval();
		MxPieOval axisOval = style().dialStyle.isAxisInside? internal: middle;
		// The dot hand runs inside a large knob whose oval is the axis oval less the tick length
		// and 8 more.
		handShade.setOval(external.cx(), external.cy(), axisOval.a()-style().dialStyle.majorTickLength-8, axisOval.b()-style().dialStyle.majorTickLength-8);
		// knobshade
		if(style().knobStyle.shadowOffset > 0 && style.elements.drawShadow) {
			int so = style().knobStyle.shadowOffset;
			handShade.translate(so, so);
			g.fillOval(handShade, null, MxFillStyle.ShadowColor);
			handShade.translate(-so, -so);
		}
		// knob
		fillKnob(g, handShade, style().knobStyle.color);
		// The dot sits d from the center, two hand sizes in from the knob's a(); sine is negated
		// because screen y grows downward.
		int d = handShade.a()-2*style().handStyle.size;
		handShade.setOval(
				Math.round(MxPieOval.cos(tipAngle)*d)+internal.cx(),
				Math.round(-MxPieOval.sin(tipAngle)*d)+internal.cy(),
				style().handStyle.size, 
				style().handStyle.size);
		int so = style().handStyle.shadowOffset; 
		// hand-shade
		if(so > 0 && style.elements.drawShadow) {
			handShade.translate(so, so);
			g.fillOval(handShade, null, MxFillStyle.ShadowColor);
			handShade.translate(-so, -so);
		}
		// hand
		g.fillOval(handShade, Color.gray, style().hand);
	}

	private void fillKnob(MxGraphics g, MxPieOval handOval, Color k) {
		MxPieOval knobOval;
		// BORDER paints a solid disk, then the ring between it and an oval 8 smaller in a darker
		// color; PLAIN is a gray-outlined disk; other types use a gradient of the knob style
		// color.
		if(style().knobStyle.type == MxDialChartStyle.KnobType.BORDER) {
			g.setSolidFill(k);
			g.fillPie(handOval, null, 0, 360, null, g.getSolidFill());
			knobOval = new MxPieOval();
			knobOval.setOval(handOval.cx(), handOval.cy(), handOval.a()-8, handOval.b()-8);
			g.setSolidFill(k.darker());
			g.fillPie(handOval, knobOval, 0, 360, null, g.getSolidFill());
		} 
		else if(style().knobStyle.type == MxDialChartStyle.KnobType.PLAIN) {
			g.fillOval(handOval, Color.gray, k);
		}
		else {
			MxFillStyleGradient3 s = new MxFillStyleGradient3();
			s.color = style().knobStyle.color;
			s.setRange(0.5f, 0.3f);
			g.getSolidLine().color = Color.gray;
			g.fillOval(handOval, g.getSolidLine(), s);
		}
	}
	
	protected MxPolygon getBar(int tipAngle) {
		// Width is at least 1. (dx, dy) is perpendicular to the hand direction (cos, -sin) in
		// screen coordinates, so adding or subtracting it widens the hand sideways.
		int w = Math.max(1, style().handStyle.size);
		int dx = Math.round(MxPieOval.sin(tipAngle)*w);
		int dy = Math.round(MxPieOval.cos(tipAngle)*w);
		MxPolygon poly = new MxPolygon();
		MxPieOval hc = getHandOval();
		// coordsAt writes the rim point at tipAngle into poly; it is read out and the polygon
		// cleared before the corners are built.
		hc.coordsAt(poly, tipAngle);
		int tipX = poly.xpoints[0];
		int tipY = poly.ypoints[0];
		poly.reset();
		// Tip corners use half the width and base corners the full width, giving a tapered bar.
		poly.append(tipX+dx/2, tipY+dy/2);
		poly.append(hc.cx()+dx, hc.cy()+dy);
		poly.append(hc.cx()-dx, hc.cy()-dy);
		poly.append(tipX-dx/2, tipY-dy/2);
		return poly;
	}
	
	private MxPieOval getHandOval() {
		// Hand length follows the oval the axis sits on; an inside hand is shortened by the major
		// tick length.
		MxPieOval hc0 = style().dialStyle.isAxisInside? internal: middle;
		if(style().handStyle.isInside) {
			MxPieOval oval = new  MxPieOval();
			oval.setOval(hc0.cx(), hc0.cy(), hc0.a()-style().dialStyle.majorTickLength, hc0.b()-style().dialStyle.majorTickLength);
			return oval;
		}
		return hc0;
	}

	protected MxPolygon getArrow(int tipAngle) {
		int w = Math.max(1, style().handStyle.size);
		int dx = Math.round(MxPieOval.sin(tipAngle)*w);
		int dy = Math.round(MxPieOval.cos(tipAngle)*w);
		MxPolygon poly = new MxPolygon();
		MxPieOval hc = getHandOval();
		// poly is not reset here, so whatever coordsAt wrote stays ahead of the appended corners.
		hc.coordsAt(poly, tipAngle);
		// The tip lies 14/15 of the way to the rim, the tail a fifth of a radius behind the
		// center: center (100,100) and rim point (160,100) give tip (156,100) and tail (88,100).
		int tipX = hc.cx() + (poly.xpoints[0]-hc.cx())*14/15;
		int tipY = hc.cy() + (poly.ypoints[0]-hc.cy())*14/15;
		int slideX = hc.cx() - (poly.xpoints[0]-hc.cx())/5;
		int slideY = hc.cy() - (poly.ypoints[0]-hc.cy())/5;
		// Only THICKARROW adds the two tip corners; other arrows get just the two tail corners.
		if(style().handStyle.type == MxDialChartStyle.HandType.THICKARROW)
			poly.append(tipX+dx/2, tipY+dy/2);
		poly.append(slideX+dx, slideY+dy);
		poly.append(slideX-dx, slideY-dy);
		if(style().handStyle.type == MxDialChartStyle.HandType.THICKARROW)
			poly.append(tipX-dx/2, tipY-dy/2);
		return poly;
	}
	
///
	
	protected MxDialChartStyle style() {
		// The constructors take only a dial style, so this cast holds.
		return (MxDialChartStyle )style;
	}

	@Override
	public MxLegendElement[] getLegendElements() {
		// Legend entries come from the model's columns.
		return MxLegendElementProducer.getColLegendElementsPlain(style, model);
	}

	/** 
	 * If number of categories is more than 1, use value and category of value to point  
	 */
	
	private final MxChartModel handModel = new MxChartModel () {
		// Reports one row and one column whose only value is cell (0,0) of the chart model.
		@Override
		public int getColCount() {
			return 1;
		}
		@Override
		public int getRowCount() {
			return 1;
		}
		@Override
		public double valueAt(int a, int b) {
			return model.getValueAt(0, 0);
		}
		@Override
		public String getColLabelAt(int a) {
			// With no category row the plain column label is returned.
			if(model.getRowCount() <= 1)
				return model.getColLabelAt(a);
			double val =  model.getValueAt(0, 0); // data row 0
			// compare with colsum of rowindex 1
			val = (val-axis.range.min)/
				(axis.range.max-axis.range.min);
			val *= model.sum(1);
			double v = 0;
			for(int i = 0; i < model.getColCount(); i++) {
				double vx = model.valueAt(1, i);
				if(!Double.isNaN(vx))
					v += Math.abs(vx);
				else
					continue;
				if(v > val)
					return model.getColLabelAt(i);
			}
			// A value that no cumulative sum exceeds falls through to the last column.
			return model.getColLabelAt(model.getColCount()-1);
		}
		@Override
		public String getRowLabelAt(int a) {
			// The row label is always that of row 0.
			return model.getRowLabelAt(0);
		}
	};
}
