/*
 * A coded, named group of map elements kept in insertion order; drawing, scaling and translating
 * go to every element, and the extent is the maximum over them. moveTo starts a new area and
 * lineTo appends to the last element, which must be an area, so a path is built with one moveTo
 * followed by lineTo calls. save writes an item tag with each element nested inside it.
 */
package com.gp.client.chart.map.model;

import com.gp.client.awt.FxFloatPolygon;
import com.gp.client.graphics.MxGraphics;
import com.gp.xml.util.XmlOutputStream;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;

public class FxMapItem {
	public String code;
	public String name;
	public ArrayList elements = new ArrayList();
	public int size() {
		return elements.size();
	}
	public FxMapElement get(int i) {
		return (FxMapElement)elements.get(i);
	}
	public void add(FxMapElement e) {
		elements.add(e);
	}
	public void remove(int i) {
		elements.remove(i);
	}
	public void draw(MxGraphics g,int size,Color drawColor,Color fillColor) {
		for(int i=0;i<elements.size();i++)get(i).draw(g,size,drawColor,fillColor);
	}
	public void draw(MxGraphics g) {
		for(int i=0;i<elements.size();i++)get(i).draw(g);
	}
	public void scale(float dw,float dh) {
		for(int i=0;i<elements.size();i++)get(i).scale(dw, dh);
	}
	public void translate(float dx,float dy) {
		for(int i=0;i<elements.size();i++)get(i).translate(dx,dy);
	}
	public void moveTo(float x,float y) {
		FxMapAreaElement area = new FxMapAreaElement();
		area.addPoint(x,y);
		elements.add(area);
	}
	public void lineTo(float x,float y) {
		// Casts the last element, so the item must not be empty and must end with an area element.
		FxMapAreaElement area = (FxMapAreaElement)elements.get(elements.size()-1);
		area.addPoint(x,y);
	}
	public void save(XmlOutputStream xmlOutputStream)throws IOException {
		xmlOutputStream.write("\t<item code='");
		xmlOutputStream.write(code);
		xmlOutputStream.write("' name='");
		// When no name is set, the code is written as the name.
		xmlOutputStream.write(name!=null?name:code);
		xmlOutputStream.write("'>\n");
		for(int i=0;i<elements.size();i++)get(i).save(xmlOutputStream);
		xmlOutputStream.write("\t</item>\n");
	}
	public void add(FxFloatPolygon poly) {
		add(new FxMapAreaElement(poly));
	}
	public int indexAt(int x, int y) {
		// Searches from the end, so where elements overlap the most recently added one is
		// returned; -1 means no element contains the point.
		for(int i=size()-1;i>=0;i--){
			if(get(i).contains(x,y))return i;
		}
		return -1;
	}
	public float getMaxX() {
		// Starting at zero means an empty item reports 0 and negative extents are ignored.
		float max = 0f;
		for(int i=0;i<size();i++){
			max = Math.max(get(i).getMaxX(), max);
		}
		return max;
	}
	public float getMaxY() {
		float max = 0f;
		for(int i=0;i<size();i++){
			max = Math.max(get(i).getMaxY(), max);
		}
		return max;
	}
}
