package com.gp.client.text.legend;

import com.gp.api.styles.MxDecoratedTextStyle;
import com.gp.api.styles.MxMarkerStyle;
import com.gp.api.styles.MxStandardConstants;
import com.gp.client.graphics.MxCurveRenderer;
import com.gp.client.graphics.MxFillStyle;
import com.gp.client.graphics.MxFillStyleGradient;
import com.gp.client.graphics.MxFillStyleGradient3;
import com.gp.client.graphics.MxFillStyleSolid;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.graphics.MxLineStyle;
import com.gp.client.text.MxTextRenderer;

import java.awt.Color;
import java.awt.FontMetrics;

/**
 * An implementation of the TextRenderer class to display an element of the
 * legend.
 */
public class MxLegendElement extends MxTextRenderer {
	/** top position of this element */
	public int top;

	/** left position of this element */
	public int left;

	/** width of this element */
	public int width;

	/** Action id */
	private final String userAction;

	/** Action target */
	private final String userTarget;

	/** vertical margin */
	private int vMargin = 2;

	/** horizontal margin */
	private int hMargin;

	/** The fill style of tag to draw */
	private MxFillStyle tagStyle;

	/** The marker for this legend element */
	private MxMarkerStyle marker;

	/**
	 * Creates a new instance of MxLegendElement with action id and target.
	 * 
	 * @param userAction Action id
	 * @param userTarget Action target
	 */
	public MxLegendElement(String userAction, String userTarget) {
		// A null action means draw() paints no clickable area; the target is passed along only
		// when an action is set.
		this.userAction = userAction;
		this.userTarget = userTarget;
	}

	/**
	 * Set the font metrics for this TextRendererElement.
	 * 
	 * @param metrics The newly applicable FontMetrics
	 */
	public void setFontMetrics(FontMetrics metrics) {
		// The tag slot is one 'W' wide plus 8 pixels: 4 of padding on each side of the tag, as
		// draw() uses x + 4 and hMargin - 8.
		this.hMargin = metrics.charWidth('W') + 8;
		super.setFontMetrics(metrics);
	}

	/**
	 * Width of the space reserved by this text renderer.
	 * 
	 * @return The reserved width
	 */
	public int requiredWidth() {
		return super.requiredWidth() + hMargin;
	}

	/**
	 * Height of the space reserved by this text renderer.
	 * 
	 * @return The reserved height
	 */
	public int requiredHeight() {
		return super.requiredHeight() + vMargin;
	}

	/**
	 * Set the maximum width for this element.
	 * 
	 * @param width The maximum width
	 */
	public void setMaximumWidth(int width) {
		// The tag slot is taken off the width before it reaches the text renderer; clamped at zero
		// so a narrow legend never passes a negative width.
		super.setMaximumWidth(Math.max(0, width - hMargin));
	}

	/**
	 * Set the maximum height for this element.
	 * 
	 * @param height The maximum height
	 */
	public void setMaximumHeight(int height) {
		// Same clamp for the vertical margin.
		super.setMaximumHeight(Math.max(0, height - vMargin));
	}

	/**
	 * Set the fill style of the tag.
	 * 
	 * @param style The FillStyle
	 */
	public void setTagFillStyle(MxFillStyle style) {
		this.tagStyle = style;
	}

	/**
	 * Set the marker for this element.
	 * 
	 * @param m The marker
	 */
	public void setMarker(MxMarkerStyle m) {
		this.marker = m;
	}

	/**
	 * Draw the text element at (x, y)
	 * 
	 * @param g A device capsule
	 * @param x X-coordinate
	 * @param y Y-coordinate
	 * @param w Width
	 * @param border The border color if border is needed, null otherwise
	 */
	public void draw(MxGraphics g, int x, int y, int w, Color border) {
		// align the text vertically to top
		setAlignV(MxStandardConstants.VAlignment.TOP);

		// set user action
		x += left;
		y += top;
		if (userAction != null) {
			g.setUserAction(userAction, userTarget);
			// Only the text height is covered, not vMargin, so the gap between elements stays
			// outside the clickable area.
			g.fillRect(x, y, super.requiredWidth() + hMargin, super.requiredHeight(),
					MxDecoratedTextStyle.Transparent);
			// Cleared at once so later drawing is not tied to this element's action.
			g.setUserAction(null, null);
		}

		// draw the text
		int ww = this.width;
		// draw the tag
		switch (getAlignH()) {
		// Right alignment puts the tag in the last hMargin pixels and shrinks the text width by
		// the same amount.
		case MxStandardConstants.HAlignment.Right: // draw at the end
			drawTag(g, x + ww - hMargin + 4, y + 1, hMargin - 8, g.getFontMetrics().getAscent() - 1, w,
					border);
			ww -= hMargin;
			break;
		// This alignment draws no tag and keeps the full width for the text.
		case MxStandardConstants.HAlignment.Center: // does nothing
			break;
		default: // draw tag at the beginning
			x += 4;
			drawTag(g, x, y + 1, hMargin - 8, g.getFontMetrics().getAscent() - 1, w, border);
			// Together with the 4 above, x moves by hMargin, past the whole tag slot.
			x += hMargin - 4;
			break;
		}
		super.draw(g, x, y, ww, super.requiredHeight(), border);
	}

	/** draw the tag of the element. */
	protected void drawTag(MxGraphics g, int x, int y, int w, int h, int elementWidth, Color border) {
		MxLineStyle lineStyle = g.getSolidLine();
		// The shared solid line is set to the border colour before the null check, so it changes
		// even when no tag is drawn.
		lineStyle.color = border;
		if (this.tagStyle == null) {
			return;
		}

		MxFillStyle fillStyle = this.tagStyle;

		// A gradient tag style is cast to MxFillStyleGradient3; any other gradient class would
		// fail here.
		if (fillStyle.isGradient()) {
			// get the sole actual gradient fill since we 
			// only need one color
			fillStyle = getGradientFill(g, (MxFillStyleGradient3) fillStyle);
		}
		if (this.marker != null) {
			int extra = 4;
			// With a marker, the tag is a 3 pixel high bar through the middle with the marker
			// centred on it.
			g.drawRect(x, y + h / 2 - 1, w, 3, lineStyle == null ? null : lineStyle.color,
					fillStyle.color);

			this.marker.getShape(extra).drawAt(g, x + w / 2, y + h / 2, lineStyle,
					new MxFillStyleSolid(fillStyle.color), x + extra, y + extra);
		} else {
			// get a curve renderer
			MxCurveRenderer c = g.getCurveRenderer();

			// first define the border
			c.init(lineStyle.color, fillStyle.color, 1);
			// Steps after moveTo are relative: down h - 2, right w - 2, up again.
			c.moveTo(x + 1, y + 1);
			c.lineTo(0, h - 2);
			c.lineTo(w - 2, 0);
			c.lineTo(0, -h + 2);
			c.close();
			c.draw();

			// then fill the gradient
			if (fillStyle.isGradient()) {
				fillStyle.color.getRed();
				fillStyle.color.getGreen();
				fillStyle.color.getBlue();
				fillStyle.color.getAlpha();

				// Each pass insets the rectangle by 1 on every side; with w = 20 the colour
				// positions run 5, 7, 9 ... against start 20 until w drops to 3 or less.
				int start = w;

				while (w > 3 && h > 3) {
					x++;
					y++;

					w -= 2;
					h -= 2;

					// Stops before drawing a rectangle that is 3 pixels wide or less.
					if (w <= 3) {
						break;
					}

					c.init(null, ((MxFillStyleGradient) fillStyle).getGradientColor(
							start - w + 3, start), 1);
					c.moveTo(x + 1, y + 1);
					c.lineTo(0, h - 1);
					c.lineTo(w - 1, 0);
					c.lineTo(0, -h + 1);
					c.close();
					c.draw();
				}
			}
		}
	}

	/**
	 * Get the 1 gradient fill for this element that has the original fill
	 * style corrected for the start and end gradients.
	 * 
	 * @param g A device capsule
	 * 
	 * @param source the source gradient.
	 * 
	 * @return Returns the fillStyle which is the actual fill applicable to a
	 *         2D rectangle.
	 */
	private MxFillStyle getGradientFill(MxGraphics g, MxFillStyleGradient3 source) {
		// get the shared gradient fill
		MxFillStyleGradient3 fillStyle = g.getGradientFill();
		// This changes the shared object from g, so the returned style is only valid until the
		// next caller sets it.
		fillStyle.setFillColor(source.getFillColor());
		fillStyle.setPaintStyle(source.getPaintStyle());

		// vertical gradient over the first half
		fillStyle.isVertical(true);
		// A vertical gradient over the first half of the range.
		fillStyle.setRange(0.0f, 0.5f);

		return fillStyle;
	}
}
