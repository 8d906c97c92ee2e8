/*
 * Root of the map model: a named list of items with drawing, transforms and extents applied to
 * each item, plus file saving and loading. save writes a map tag with each item nested inside it.
 * load parses a file with FxMapHandler and returns the model it built, or null if the document had
 * no map tag. Items are found by code ignoring case, or by point through their elements' hit
 * tests.
 */
package com.gp.client.chart.map.model;

import com.gp.client.graphics.MxGraphics;
import com.gp.xml.XmlReader;
import com.gp.xml.util.XmlInputStream;
import com.gp.xml.util.XmlOutputStream;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class FxMapModel {
 public String name;
 public ArrayList items = new ArrayList();
 public int size() {
	 return items.size();
 }
 public FxMapItem get(int i) {
	 return (FxMapItem)items.get(i);
 }
 public void draw(MxGraphics g) {
	 for(int i=0;i<items.size();i++)get(i).draw(g);
 }
 public void draw(MxGraphics g,int size,Color drawColor,Color fillColor) {
	 for(int i=0;i<items.size();i++)get(i).draw(g,size,drawColor,fillColor);
 }
 public void scale(float dw,float dh) {
	 for(int i=0;i<items.size();i++)get(i).scale(dw,dh);
 }
 public void translate(float dx,float dy) {
	 for(int i=0;i<items.size();i++)get(i).translate(dx,dy);
 }
 public void add(FxMapItem item) {
	 items.add(item);
 }
public void save(String path) throws IOException {
	XmlOutputStream xmlOutputStream = new XmlOutputStream.Expanded(new FileOutputStream(path), "UTF-8");
	try{
		// The finally block closes the stream, releasing the file even when an item fails to save.
		save(xmlOutputStream);
	}finally{
		xmlOutputStream.close();
	}
}
public void save(XmlOutputStream xmlOutputStream)throws IOException {
	xmlOutputStream.write("\n<map name='");
	xmlOutputStream.write(name);
	xmlOutputStream.write("'>\n");
	for(int i=0;i<items.size();i++)get(i).save(xmlOutputStream);
	xmlOutputStream.write("</map>");
}
public static FxMapModel load(String path) throws FileNotFoundException {
	XmlInputStream xmlInputStream = new XmlInputStream(new File(path));
	// If parsing throws, the exception passes through after the stream is closed, and nothing is
	// returned.
	FxMapModel result = null;
	try{
		result = load(xmlInputStream);
	}finally{
		xmlInputStream.close();
	}
	return result;
}
public static FxMapModel load(XmlInputStream xmlInputStream) {
	FxMapHandler handler = new FxMapHandler();
	XmlReader.parse(xmlInputStream, handler, null);
	// The handler's map stays null when the document contains no map tag.
	return handler.map;
}
public boolean contains(String string) {
	return indexOf(string)!=-1;
}
public int indexOf(String code) {
	// Searches from the end, so with duplicate codes the item added last is found; every item must
	// have a non-null code for this comparison.
	for(int i=size()-1;i>=0;i--)
		if(get(i).code.equalsIgnoreCase(code))return i;
	return -1;
}
public void remove(int i) {
	items.remove(i);
}
public int indexAt(int x, int y) {
	// Scans items from the first, returning the index of the item (not the element) whose elements
	// contain the point.
	for(int i=0;i<size();i++){
		int j = get(i).indexAt(x,y);
		if(j!=-1)return i;
	}
	return -1;
}
public float getMaxY() {
	// Starting at zero, an empty model reports 0.
	float max = 0;
	for(int i=0;i<items.size();i++)max=Math.max(get(i).getMaxY(), max);
	return max;
}
public float getMaxX() {
	float max = 0;
	for(int i=0;i<items.size();i++)max=Math.max(get(i).getMaxX(), max);
	return max;
}
}
