/*
 * Base for drawable widgets: draw() reserves a strip at the bottom for a license notice when one
 * is set, lets the subclass paint into the remaining bounds, then overlays a faint diagonal
 * watermark when one is configured. Subclasses supply the model, paint() and an HTML description,
 * and can call paintDecoration() and paintBackground(), which inset the shared bounds as they go.
 * Because drawing changes bounds, callers reset them through setBounds() before every draw.
 */
package com.gp.client;

import com.gp.MxResourceRepository;
import com.gp.api.model.MxWidgetModel;
import com.gp.api.styles.MxMorphStyle;
import com.gp.api.styles.MxStandardConstants;
import com.gp.api.styles.MxWidgetStyle;
import com.gp.client.awt.MxRectangle;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.license.MxLicenseKey;
import com.gp.client.text.MxDecorationRenderer;
import com.gp.client.text.MxTextRenderer;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;

/**
 * @see #draw(MxGraphics)
 */

public abstract class MxWidget {

	/**
	 * Replaced by the license notice when a key is given; a null value suppresses the notice
	 * strip.
	 */
	private String message = MxResourceRepository.UnlicensedVersion;

	public MxWidgetStyle style;

	/**
	 * Drawing area where widget should render.
	 */
	public MxRectangle bounds = new MxRectangle();

	public final void setBounds(int x, int y, int w, int h) {
		bounds.x = x;
		bounds.y = y;
		bounds.width = w;
		bounds.height = h;
	}

	public abstract MxWidgetModel getModel();

	public abstract void setModel(MxWidgetModel model);

	public final MxWidgetStyle getStyle() {
		return style;
	}

	public final void setStyle(MxWidgetStyle style) {
		this.style = style;
	}

	/**
	 * Draws the license notice if any, calls {@link #paint(MxGraphics)} and finally paints
	 * watermark if necessary.
	 * 
	 * @param g
	 * @see #paint(MxGraphics)
	 * @see #paintWatermark(MxGraphics)
	 */
	public final void draw(final MxGraphics g) {
		if (message != null) {
			g.setFont(style.font == null ? new Font("Dialog", Font.PLAIN, 11) : style.font);
			FontMetrics fontMetrics = g.getFontMetrics(g.getFont());
			// The notice's line height is taken from the bottom of the bounds, so paint() works in
			// the reduced area and the text sits in the freed strip.
			bounds.height -= fontMetrics.getHeight();
			// Centers horizontally: with width 200 and a text width of 80, x is 100 - 40 = 60 from
			// the left of the bounds.
			g.drawString(message, bounds.x + bounds.width / 2 - fontMetrics.stringWidth(message) / 2, bounds.y + bounds.height
					+ fontMetrics.getAscent(), Color.black);
		}
		paint(g);
		// The watermark is skipped when the bounds are empty, which also avoids dividing by a zero
		// width in the angle.
		if (MxResourceRepository.Watermark != null && bounds.width > 0 && bounds.height > 0)
			paintWatermark(g);
	}

	private void paintWatermark(final MxGraphics g) {
		MxTextRenderer t = new MxTextRenderer();
		t.setMultiline(false);
		t.setAlignH(MxStandardConstants.HAlignment.Center);
		t.setAlignV(MxStandardConstants.VAlignment.Middle);
		t.setMaximumWidth(bounds.width);
		t.setText(MxResourceRepository.Watermark);
		g.setFont(new Font("Arial Narrow", Font.BOLD, 24));
		t.setFontMetrics(g.getFontMetrics());
		t.compute();

		g.resetInteractive();
		g.setMorphStyle(MxMorphStyle.MorphStyle.NONE);
		// Usable text length is the bounds' diagonal minus twice the text height; for 300x400 that
		// is 500 minus twice the height.
		final float diag = (float) Math.sqrt((float) (bounds.width * bounds.width + bounds.height * bounds.height))
				- t.requiredHeight() * 2;
		// Too small an area leaves no room for text, so nothing is drawn and the transform is left
		// untouched.
		if (diag <= 2) {
			return;
		}
		// Scales the text so its width spans the usable diagonal.
		final float scale = diag / (float) t.requiredWidth();
		g.translate(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);
		g.scale(scale, scale);
		// The negative angle tilts the text up to the right, from the bottom-left corner toward
		// the top-right.
		double angle = -Math.atan((float) bounds.height / (float) bounds.width);
		g.rotate(angle);

		t.draw(g, -t.requiredWidth() / 2, t.getLineHeight() / 2 - t.requiredHeight() / 2, new Color(0, 0, 0, 32));
		// Undoes rotation, scale and translation in reverse order, so later drawing on g is
		// unaffected.
		g.rotate(-angle);
		g.scale(1 / scale, 1 / scale);
		g.translate(-(bounds.x + bounds.width / 2), -(bounds.y + bounds.height / 2));
	}

	/**
	 * @see MxWidget
	 * @see MxWidgetStyle
	 * @param g
	 * @see #draw(MxGraphics)
	 */
	protected abstract void paint(final MxGraphics g);

	public abstract String getHtmlDescription();

	public MxWidget(final MxLicenseKey license) {
		// With no key, the default message from the resource repository stays in place.
		if (license != null)
			message = license.getNotice();
	}

	/**
	 * Default input handlers do nothing and report the event as unhandled; subclasses override
	 * them.
	 */
	public void mouseDragged(final Point point1, final Point point2, final boolean isShift) {
	}

	public Cursor mouseMoved(final Point point, final boolean isShift) {
		return null;
	}

	public boolean mousePressed(final int keyCode, final int button, final boolean isShift) {
		return false;
	}

	public boolean keyPressed(final boolean isShift, final boolean isControl) {
		return false;
	}

	public boolean focusEvent(final boolean isFocused) {
		return false;
	}

	/**
	 * Paints background and decoration of style.getDecoration() into given Graphics
	 * 
	 * @param g
	 *            target Graphics
	 */
	protected void paintDecoration(final MxGraphics g) {
		// The background insets bounds first, so the title is laid out inside the decoration.
		paintBackground(g);
		MxDecorationRenderer renderer = null;
		Font font = style.title.font != null ? style.title.font : style.font;
		// The title renderer is used only when title text is defined; otherwise only the
		// background is painted.
		if (style.title.text.isDefined()) {
			renderer = MxDecorationRenderer.getTitleRenderer(style);
		}
		if (renderer != null) {
			renderer.layout(g.getFontMetrics(font), bounds, 0, 0);
			// Shrinks bounds by the title's insets, leaving the rest for the widget's own content.
			renderer.getInsets().inset(bounds);
			g.setFont(font);
			renderer.paint(g);
		}
	}

	/**
	 * Paints background of given region with style.decoration
	 */
	protected void paintBackground(final MxGraphics g) {
		// The fill is drawn inside the decoration's inset area, then bounds are restored so the
		// decoration frame is painted at the full size.
		style.decoration.style.inset(bounds);
		g.drawBackground(bounds.x, bounds.y, bounds.x, bounds.y + bounds.height, bounds.width, 0, style.background,
				style.decoration.style);
		style.decoration.style.unset(bounds);
		style.decoration.style.paint(g, bounds.x, bounds.y, bounds.width, bounds.height,
				style.decoration.foreColor == null ? style.foreground : style.decoration.foreColor, null);
		// Bounds are left inset on return, so callers paint inside the decoration.
		style.decoration.style.inset(bounds);
		g.getSolidLine().color = style.foreground;
		g.setLineStyle(g.getSolidLine());
	}

}
