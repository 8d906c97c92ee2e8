/*
 * Base type for map elements: it keeps per-element outline and fill colors, declares drawing,
 * transforms, extent, hit testing and saving, and supplies the number writer that the subclasses'
 * save methods use.
 */
package com.gp.client.chart.map.model;

import com.gp.client.graphics.MxGraphics;
import com.gp.xml.util.XmlOutputStream;

import java.awt.Color;
import java.io.IOException;

public abstract class FxMapElement {
	public Color drawColor;
	public Color fillColor;
	/**
	 * Draws at zoom 1 with this element's own colors.
	 */
	public final void draw(MxGraphics g) {
		draw(g, 1, drawColor, fillColor);
	}
	public abstract void draw(MxGraphics g, int size, Color drawColor, Color fillColor);
	public abstract void scale(float dw,float dh);
	public abstract void translate(float dx,float dy);
	public abstract float getMaxX();
	public abstract float getMaxY();
	public abstract void save(XmlOutputStream dos)throws IOException;
		/**
		 * Writes a float with at most two decimals. For example, 3.14159 gives "3.14", 2.0 gives
		 * "2", 0.05 gives "0.05" and -0.5 gives "-0.50", because the tens digit is written
		 * whenever the hundredths are non-zero.
		 */
		public static void write(XmlOutputStream dos,float f)throws IOException {
			if(f<0){dos.write('-');f = -f;}
			int i = (int)f;
			// A fraction that rounds up to 100 (such as 1.996) carries into the whole part: 2.
			int d = Math.round((f-i)*100f);
			if(d==100){i++;d=0;}
			dos.write(Integer.toString(i));
			if(d==0)return;
			dos.write('.');
			if(d<10)dos.write('0');
			else dos.write((char)('0'+d/10));
			dos.write((char)('0'+d%10));
		}
	public abstract boolean contains(int x,int y);
}
