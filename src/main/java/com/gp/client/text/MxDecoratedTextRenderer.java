package com.gp.client.text;

import com.gp.api.styles.MxDecorationStyle;
import com.gp.client.graphics.MxGraphics;

import java.awt.Color;

/**
 * Text renderer that fills its box with a background colour and paints a decoration around it
 * before the text.
 */
public class MxDecoratedTextRenderer extends MxTextRenderer {
	private Color background;
	private MxDecorationStyle decoration;

	public MxDecoratedTextRenderer() {
	}

	/** null paints no background. */
	public void setBackground(Color background) {
		this.background = background;
	}

	/** null paints no decoration. */
	public void setDecoration(MxDecorationStyle decoration) {
		this.decoration = decoration;
	}

	/**
	 * Paints in this order so the decoration lies over the background and the text over both. A
	 * decoration with no fore colour of its own uses the text colour.
	 */
	public void draw(MxGraphics g, int x, int y, int w, int h, Color color) {
		if (background != null)
			g.fillRect(x, y, w, h, background);
		if (decoration != null)
			decoration.style.paint(g, x, y, w, h, decoration.foreColor == null ? color : decoration.foreColor,
					decoration.backColor);
		super.draw(g, x, y, w, h, color);
	}
}
