/*
 * Holds a map region as a float polygon and applies the element operations to it: drawing at an
 * integer zoom, scaling and moving its points in place, hit testing and reporting its extent. It
 * saves itself as an area tag whose points attribute is a comma-separated list of x@y pairs, the
 * form FxMapHandler parses back. Points are appended one at a time, by the loader and by
 * FxMapItem's moveTo and lineTo.
 */
package com.gp.client.chart.map.model;

import com.gp.client.awt.FxFloatPolygon;
import com.gp.client.graphics.MxFillStyleSolid;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.graphics.MxLineStyle;
import com.gp.xml.util.XmlOutputStream;

import java.awt.Color;
import java.io.IOException;

public class FxMapAreaElement extends FxMapElement {
	public FxFloatPolygon shape;

	public FxMapAreaElement(FxFloatPolygon shape) {
		this.shape = shape;
	}
	public FxMapAreaElement() {
		shape = new FxFloatPolygon();
	}

	@Override
	public void draw(MxGraphics g, int size, Color drawColor, Color fillColor) {
		// A null or fully transparent color yields no style at all, so the polygon is drawn
		// without fill (and, on the next line, without outline) rather than with an invisible one.
		MxFillStyleSolid fill = fillColor==null || fillColor.getAlpha()<=0?null:new MxFillStyleSolid(fillColor);
		MxLineStyle line = drawColor==null || drawColor.getAlpha()<=0?null:new MxLineStyle(drawColor);
		g.drawPolygon(shape.getRounded(size), line, fill);
	}

	@Override
	public void scale(float dw, float dh) {
		shape.scale(dw, dh);
	}

	@Override
	public void translate(float dx, float dy) {
		shape.translate(dx, dy);
	}

	public void addPoint(float x,float y) {
		shape.addPoint(x, y);
	}
	
	public void remPoint() {
		// Removes the last point by lowering the count only; the coordinate arrays keep their old
		// values. An empty polygon is left as it is.
		if(shape.npoints>0)shape.npoints--;
	}

	@Override
	public void save(XmlOutputStream dos) throws IOException {
		dos.write("\t\t<area points='");
		for(int i=0;i<shape.npoints;i++){
			if(i>0)dos.write(',');
			// Each coordinate goes through the shared two-decimal writer, so the point (1.5, -3)
			// is saved as "1.5@-3".
			write(dos, shape.xpoints[i]);
			dos.write('@');
			write(dos, shape.ypoints[i]);
		}
		dos.write("'/>\n");
	}

	public boolean contains(int x, int y) {
		return shape.contains(x, y);
	}

	@Override
	public float getMaxX() {
		// Because the maximum starts at zero, negative coordinates never lower the result, and an
		// empty polygon reports 0.
		float max = 0f;
		for(int i=0;i<shape.npoints;i++)max=Math.max(shape.xpoints[i], max);
		return max;
	}

	@Override
	public float getMaxY() {
		float max = 0f;
		for(int i=0;i<shape.npoints;i++)max=Math.max(shape.ypoints[i], max);
		return max;
	}
}
