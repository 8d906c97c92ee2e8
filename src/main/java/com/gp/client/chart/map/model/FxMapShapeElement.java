/*
 * A marker symbol at x,y with a size, drawn through a marker style whose type defaults to circle.
 * Position and size are multiplied by the integer zoom only while drawing, whereas scale and
 * translate change them for good. save writes a shape tag with type, position and size, and adds
 * the bitmap attribute only for bitmap markers whose bitmap is defined.
 */
package com.gp.client.chart.map.model;

import com.gp.api.styles.MxMarkerStyle;
import com.gp.client.awt.MxShape;
import com.gp.client.graphics.MxFillStyleSolid;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.graphics.MxLineStyle;
import com.gp.xml.util.XmlOutputStream;

import java.awt.Color;
import java.io.IOException;

public class FxMapShapeElement extends FxMapElement {
	public float x,y;
	public float size=4;
	public MxMarkerStyle shape = new MxMarkerStyle();
	public FxMapShapeElement() {
		shape.type = MxMarkerStyle.Marker.CIRCLE;
	}
	public void draw(MxGraphics g,int sz,Color drawColor,Color fillColor) {
		// Size and position scale with the zoom: size 4 at zoom 3 gives a 12-unit shape, and x=2.5
		// becomes 8 (7.5 rounded).
		MxShape shp = shape.getShape(Math.round(size*sz));
		MxFillStyleSolid fill = fillColor==null || fillColor.getAlpha()<=0?null:new MxFillStyleSolid(fillColor);
		MxLineStyle line = drawColor==null || drawColor.getAlpha()<=0?null:new MxLineStyle(drawColor);
		int x1 = Math.round(x*sz);
		int y1 = Math.round(y*sz);
		shp.drawAt(g, x1, y1,line,fill, x1,y1);
	}
	public void scale(float dw, float dh) {
		x*=dw;
		y*=dh;
		// The smaller factor is used, so scale(2, 0.5) halves the marker size while x doubles and
		// y halves.
		size*=Math.min(dw,dh);
	}
	public void translate(float dx,float dy) {
		x+=dx;
		y+=dy;
	}
	public void save(XmlOutputStream dos) throws IOException {
		dos.write("\t\t<shape type='");
		dos.write(shape.type.toString());
		dos.write("' x='");
		write(dos,x);
		dos.write("' y='");
		write(dos,y);
		dos.write("' size='");
		write(dos,size);
		dos.write('\'');
		if(shape.type==MxMarkerStyle.Marker.BITMAP && shape.bitmap.isDefined()){
			dos.write(" bitmap='");
			dos.write(shape.bitmap.toString());
			dos.write('\'');
		}
		dos.write("/>\n");
	}
	public boolean contains(int x1, int y1) {
		// Treats x,y as the top-left corner of a size-by-size box and includes its edges.
		return x<=x1 && y<=y1 && x+size>=x1 && y+size>=y1;
	}
	@Override
	public float getMaxX() {
		return x+size;
	}
	@Override
	public float getMaxY() {
		return y+size;
	}
}
