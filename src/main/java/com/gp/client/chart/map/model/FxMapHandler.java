/*
 * SAX handler that rebuilds an FxMapModel from the format the model saves. A map tag creates the
 * model, each item tag adds an item to it, and text, shape and area tags add elements to the most
 * recent item, so a map tag must come before items and an item before its elements. The field last
 * holds the element whose tag is open, so character data can be collected into a text element and
 * trimmed at its end tag. Any other tag name, or a missing or empty required attribute, stops
 * parsing with a SAXParseException that carries the locator position.
 */
package com.gp.client.chart.map.model;

import com.gp.api.styles.MxMarkerStyle;
import com.gp.api.styles.primitives.MxConstants;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

class FxMapHandler extends DefaultHandler {
	protected FxMapModel map;
	private FxMapItem item;
	private Locator locator;
	private FxMapElement last;

	@Override
	public void setDocumentLocator(Locator locator) {
		this.locator = locator;
	}
	@Override
	public void startElement(String namespaceURI, String localName,String qName, Attributes attributes) throws SAXException{
		// Tags are matched by local name ignoring case; qName is not consulted.
		if (localName.equalsIgnoreCase("map")) {
			map = new FxMapModel();
			map.name = getAttr(attributes, "name");
		}else if (localName.equalsIgnoreCase("item")) {
			item = new FxMapItem();
			item.name = getAttr(attributes, "name");
			item.code = getAttr(attributes, "code");
			map.add(item);
		}else if (localName.equalsIgnoreCase("text")) {
			FxMapTextElement el = new FxMapTextElement();last = el;
			el.x = Float.parseFloat(getAttr(attributes, "x"));
			el.y = Float.parseFloat(getAttr(attributes, "y"));
			item.add(el);
		}else if (localName.equalsIgnoreCase("shape")) {
			FxMapShapeElement el = new FxMapShapeElement();last = el;
			// The marker enum class is loaded by name on the first shape tag and kept in the
			// static field; the type attribute is then looked up among its constants.
			el.shape.type = (MxMarkerStyle.Marker)MxConstants.getByName(markerClass==null?(markerClass=loadClass("com.gp.api.styles.MxMarkerStyle$Marker")):markerClass, getAttr(attributes, "type"));
			String str = attributes.getValue("bitmap");
			// Unlike the other attributes, bitmap is optional, so it is read directly and an empty
			// value leaves the default.
			if(str!=null && str.length()>0)el.shape.bitmap.value = str;
			el.x = Float.parseFloat(getAttr(attributes, "x"));
			el.y = Float.parseFloat(getAttr(attributes, "y"));
			el.size = Float.parseFloat(getAttr(attributes, "size"));
			item.add(el);
		}else if (localName.equalsIgnoreCase("area")) {
			FxMapAreaElement el = new FxMapAreaElement();last = el;
			String str = getAttr(attributes, "points");
			int i=0,ni,nj;
			// Parses pairs such as "1.5@2,3@4". First pass: ni=3, nj=5 gives x=1.5, y=2 and i=6.
			// Second pass: no comma, so nj becomes 9, giving x=3, y=4. The loop stops once no '@'
			// remains or a ',' comes before the next '@', so such a tail adds no point; a bad
			// number throws NumberFormatException.
			while(i<str.length()){
				ni = str.indexOf('@',i);nj = str.indexOf(',',i);
				if(ni==-1||(nj!=-1&&ni>nj))break;
				if(nj==-1)nj = str.length();
				float x = Float.parseFloat(str.substring(i,ni));
				float y = Float.parseFloat(str.substring(ni+1,nj));
				i = nj+1;
				el.addPoint(x,y);
			}
			item.add(el);
		}else throwSAXException("Invalid tag:"+localName);
	}
	@Override
	public void characters(char ch[], int start, int length) throws SAXException{
		// Only text elements take character data; a parser may deliver it in several chunks,
		// which are joined here and trimmed at the end tag.
		if(last instanceof FxMapTextElement)
			((FxMapTextElement)last).text.value += new String(ch, start, length);
	}
	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException{
		// Trims whitespace on both ends of the whole text; character data after an end tag
		// belongs to no element.
		if(last instanceof FxMapTextElement)
			((FxMapTextElement)last).text.value = ((FxMapTextElement)last).text.value.trim();
		// Clearing last after any end tag means character data between tags is never appended to a
		// finished element.
		last = null;
	}
	private void throwSAXException(String msg) throws SAXParseException{
		throw new SAXParseException(msg, locator);
		
	}
	private String getAttr(Attributes attributes,String name) throws SAXParseException{
		String ret = attributes.getValue(name);
		// An empty attribute value is rejected the same way as an absent one.
		if(ret ==null || ret.length()==0)throwSAXException("Missing required attribute: "+name);
		return ret;
	}
	static Class markerClass;
	/**
	 * A missing class is turned into an Error, so it is not reported as a parse failure.
	 */
	static Class loadClass(String name){
		try{
			return Class.forName(name);
		}catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
