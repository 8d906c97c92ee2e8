/*
 * A text label whose y is its baseline: draw subtracts the font ascent from the zoomed y before
 * rendering through MxTextRenderer. It uses its own font when one is set, otherwise the graphics
 * font, and restores the graphics font afterwards. It is saved as a text tag holding the text as
 * CDATA, which FxMapHandler reads back and trims.
 */
package com.gp.client.chart.map.model;

import com.gp.api.styles.primitives.MxText;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.text.MxTextRenderer;
import com.gp.xml.util.XmlOutputStream;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;

public class FxMapTextElement extends FxMapElement {
	private MxTextRenderer rndr = new MxTextRenderer();
	public Font font = null;
	public MxText.CData text = new MxText.CData();
	public float x,y;
	public void draw(MxGraphics g,int size,Color drawColor,Color fillColor) {
		Font f = g.getFont();
		// At zoom above 1 the font size is multiplied, so a 10-point font at zoom 2 derives a
		// 20-point font; with no font set, the current graphics font is used unchanged.
		if(font!=null)g.setFont(size==1?font:font.deriveFont((float)font.getSize()*size));
		rndr.setText(text.toString());
		rndr.setFontMetrics(g.getFontMetrics());
		rndr.compute();
		// When the given drawColor is null, black is used.
		rndr.draw(g,Math.round(x*size), Math.round(y*size-g.getFontMetrics().getAscent()), drawColor==null?Color.black:drawColor);
		// Restores the caller's font so that later elements are not drawn with this label's font.
		g.setFont(f);
	}
	public void scale(float dw, float dh) {
		x*=dw;
		y*=dh;
	}
	public void translate(float dx,float dy) {
		x+=dx;
		y+=dy;
	}
	
	public void save(XmlOutputStream xmlOutputStream) throws IOException {
		xmlOutputStream.write("\t\t<text x='");
		write(xmlOutputStream, x);
		xmlOutputStream.write("' y='");
		write(xmlOutputStream, y);
		xmlOutputStream.write("'>\n");
		xmlOutputStream.writeCData(text.toString());
		xmlOutputStream.write("\t\t</text>\n");
	}
	public boolean contains(int x1, int y1) {
		// The hit area is a square the size of the font (12 when no font is set), extending right
		// from x and upward from the baseline y.
		int h = font==null?12:font.getSize();
		int w = font==null?12:font.getSize();
		return this.x<=x1 && this.x+w>=x1 && this.y>=y1 && this.y-h<=y1;
	}
	@Override
	public float getMaxX() {
		// Width is a fixed 16 whatever the text, and the extent stops at the baseline.
		return x+16;
	}
	@Override
	public float getMaxY() {
		return y;
	}
}
