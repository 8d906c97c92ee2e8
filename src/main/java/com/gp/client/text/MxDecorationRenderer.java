package com.gp.client.text;

import com.gp.api.styles.MxDecorationStyle;
import com.gp.api.styles.MxStandardConstants;
import com.gp.api.styles.MxTitleStyle;
import com.gp.api.styles.MxWidgetStyle;
import com.gp.client.awt.MxInsets;
import com.gp.client.awt.MxRectangle;
import com.gp.client.graphics.MxGraphics;

import java.awt.Color;
import java.awt.FontMetrics;

/**
 * A decorated text box placed on one side of an area, such as the widget title. layout() places
 * it and gives the room it takes as insets; paint() draws it.
 */
public class MxDecorationRenderer {
	/** Space between the text and its box, and between the box and the rest of the area. */
	private static final int PAD = 2;

	private final MxTextRenderer text = new MxTextRenderer();
	private final MxDecorationStyle decoration;
	private final int placement;
	private final int valign;
	private final Color foreground;
	private final MxInsets insets = new MxInsets();
	private MxRectangle box = new MxRectangle();

	/**
	 * @param placement 0 left, 1 top, 2 right, 3 bottom
	 * @param valign 0 top, 1 bottom, 2 middle, used on the left and right sides
	 */
	public MxDecorationRenderer(String text, MxDecorationStyle decoration, int placement, int valign, Color foreground) {
		this.text.setText(text);
		this.text.setAlignH(MxStandardConstants.HAlignment.Center);
		this.text.setAlignV(MxStandardConstants.VAlignment.Middle);
		this.decoration = decoration;
		this.placement = placement;
		this.valign = valign;
		this.foreground = foreground;
	}

	/**
	 * The title's own foreground wins; null falls back to the widget style's foreground.
	 */
	public static MxDecorationRenderer getTitleRenderer(MxWidgetStyle style) {
		MxTitleStyle t = style.title;
		return new MxDecorationRenderer(t.text.toString(), t.decoration, t.placement.value(), t.valign.value(),
				t.foreground != null ? t.foreground : style.foreground);
	}

	/**
	 * Places the box in bounds, moved by (dx, dy); bounds itself is not changed.
	 */
	public void layout(FontMetrics fm, MxRectangle b, int dx, int dy) {
		boolean side = placement == MxStandardConstants.Placement.Left || placement == MxStandardConstants.Placement.Right;
		text.setFontMetrics(fm);
		// A box on the left or right gets at most a third of the area's width. The floor of 1
		// matters: 0 would mean unlimited and stop wrapping in a narrow area.
		text.setMaximumWidth(Math.max(1, (side ? b.width / 3 : b.width) - 2 * PAD));
		text.compute();
		// PAD on each side of the text, e.g. text 40 x 12 gives a 44 x 16 box.
		box = new MxRectangle(0, 0, text.requiredWidth() + 2 * PAD, text.requiredHeight() + 2 * PAD);
		if (decoration != null)
			decoration.style.unset(box);
		// Only the side the box sits on gets a non-zero inset: the box's extent plus PAD.
		insets.clear();
		if (side) {
			box.x = placement == MxStandardConstants.Placement.Left ? b.x : b.x + b.width - box.width;
			box.y = valign == MxStandardConstants.VAlignment.Bottom ? b.y + b.height - box.height : valign == MxStandardConstants.VAlignment.Middle ? b.y + (b.height - box.height) / 2 : b.y;
			if (placement == MxStandardConstants.Placement.Left)
				insets.left = box.width + PAD;
			else
				insets.right = box.width + PAD;
		} else {
			// Any placement other than Left, Right or Bottom puts the box centred at the top.
			box.x = b.x + (b.width - box.width) / 2;
			box.y = placement == MxStandardConstants.Placement.Bottom ? b.y + b.height - box.height : b.y;
			if (placement == MxStandardConstants.Placement.Bottom)
				insets.bottom = box.height + PAD;
			else
				insets.top = box.height + PAD;
		}
		// The shift comes after the insets are set, so it moves the box only, not the room it
		// reserves.
		box.x += dx;
		box.y += dy;
	}

	/** The room the box takes on its side of the area. */
	public MxInsets getInsets() {
		return insets;
	}

	public void paint(MxGraphics g) {
		// A copy, so the inset below does not shrink box for the next paint; the text goes inside
		// what the decoration takes.
		MxRectangle r = new MxRectangle(box);
		if (decoration != null) {
			decoration.style.paint(g, r.x, r.y, r.width, r.height,
					decoration.foreColor == null ? foreground : decoration.foreColor, decoration.backColor);
			decoration.style.inset(r);
		}
		text.draw(g, r.x, r.y, r.width, r.height, foreground);
	}
}
