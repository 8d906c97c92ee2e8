/*
 * Paints one widget as a 128×128 thumbnail: it draws the widget at twice the size into graphics
 * scaled by half, with antialiasing. The widget's background is made transparent only during the
 * draw, so the cell's own background shows through.
 */
package com.gp.design.designer.chartpanel;

import com.gp.api.styles.MxWidgetStyle;
import com.gp.client.MxWidget;
import com.gp.client.awt.MxRectangle;
import com.gp.client.graphics.MxGraphics;
import com.gp.image.graphics.swing.MxAWTGraphics;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;

public class DxPreviewPane extends JComponent {

    private static final Color Transparent = new Color(0x00, 0x00, 0x00, 0x00);

    public static final Dimension size = new Dimension(128, 128);
    protected MxWidget widget;

    public MxWidget getWidget() {
        return widget;
    }

    public void setWidget(MxWidget widget) {
        this.widget = widget;
    }

    public MxWidgetStyle getStyle() {
        return widget.style;
    }

    public void paintComponent(Graphics g) {
        if (widget == null) {
            return;
        }

        Insets insets = getInsets();

        int times = 2;

        MxGraphics mxg = MxAWTGraphics.newGraphics(g);
        mxg.setClipRect(new MxRectangle(0, 0, getWidth(), getHeight()));

        mxg.scale(1d / times, 1d / times);
        mxg.setAntialiasing(true);

        // Bounds are doubled to match the half scale: 128 wide with 6-px insets gives 116 × 2 =
        // 232 units, drawn into 116 pixels. The height loses 2 more pixels.
        widget.setBounds((getX() + insets.left) * times, (getY() + insets.top) * times, (getWidth() - insets.left - insets.right) * times, (getHeight() - insets.top - insets.bottom - 2) * times);
        // The original color is restored after drawing, so the widget's own style is left as it
        // was.
        Color c = widget.style.background.minColor;
        widget.style.background.minColor = Transparent;
        widget.draw(mxg);
        widget.style.background.minColor = c;

        // Undoes the half scale applied above.
        mxg.scale(times, times);
    }

    public Dimension getPreferredSize() {
        return size;
    }

    public Dimension getMinimumSize() {
        return size;
    }

    public Dimension getMaximumSize() {
        return size;
    }
}
