/*
 * Accumulates an HTML fragment for a help page and converts it into a readable stream. The
 * class-based constructor writes a header with the package, superclass, declaring class and a
 * translated description. Callers then add rows, links and escaped text through the chaining
 * helpers. getInputStream passes the result through JpXmlPage under the location name and encodes
 * it as UTF-8. getStyleIndex builds the list of registered styles.
 */
package com.gp.design.help.url;

import com.gp.MxResourceRepository;
import com.gp.api.styles.MxStructure;
import com.gp.api.styles.MxWidgetStyle;
import com.gp.api.styles.primitives.MxConstants;
import com.gp.api.styles.primitives.MxText;
import com.gp.api.support.MxRuntimeException;
import com.gp.design.help.build.xml.JpXmlPage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;

public class JpStringBuffer 
{
	/**
	 * The page name passed to JpXmlPage, which is the class description name when the buffer is
	 * built from a class.
	 */
	private final String location;

	private final StringBuffer sb = new StringBuffer();
	
	public JpStringBuffer(Class cls, String text) {
		JpClassDescription desc = new JpClassDescription(cls);
		title(desc, text);
		location = desc.name;
	}

	public JpStringBuffer(String name) {
		location = name;
	}

	public void topic(String title) {
		sb.append("<p class='TOPIC'>").append(title).append("</p>");
	}

	/**
	 * Unlike getInputStream, returns the raw markup without JpXmlPage processing, encoded with the
	 * platform default charset.
	 */
	public static InputStream getStyleIndex() {
		JpStringBuffer sb = new JpStringBuffer("_style.html");
		sb.meta("keywords", "Style, Styles");
		sb.meta("description", "Registered styles");
		sb.meta("pagetitle", "Registered styles");
		
		sb.topic(new JpClassDescription(MxWidgetStyle.class).name);
		sb.append("<p>Currently registered styles:</p>\n<blockquote>\n");
		List styles = MxWidgetStyle.getAvailableStyles();
		for (Iterator iterator = styles.iterator(); iterator.hasNext();) {
			MxWidgetStyle style = (MxWidgetStyle) iterator.next();
			sb.href(new JpClassDescription(style.getClass()));		
			sb.br();		
			sb.append('\n');		
		}	
		sb.append("</blockquote>\n");
		return new ByteArrayInputStream(sb.sb.toString().getBytes());
	}

	private void meta(String name, String value) {
		sb.append("<META NAME=\"").append(name).append("\" CONTENT=\"").append(value).append("\"/>\n");
	}

	private void title(JpClassDescription description, String text) {
		topic(description.name);
		sb.append("<br/><TABLE><TR>");
		sb.append("<TD><b>Package:</b></TD><TD>").append(description.pack).append("</TD></TR>");
		if(!description.clazz.isPrimitive()) {
			// The superclass row is shown only for com.gp.* superclasses.
			if(description.clazz.getSuperclass() != null &&
				Object.class != description.clazz.getSuperclass() &&
				description.clazz.getSuperclass().getName().startsWith("com.gp.")) {
				
				sb.append("<TR><TD><b>Superclass:</b></TD><TD>");
				// A proper subtype of MxStructure or MxConstants links to its style: page, while
				// any other superclass, including those two base types, links to its class: page.
				if((MxStructure.class.isAssignableFrom(description.clazz.getSuperclass()) && 
					MxStructure.class != description.clazz.getSuperclass()) ||
					(MxConstants.class.isAssignableFrom(description.clazz.getSuperclass()) && 
					MxConstants.class != description.clazz.getSuperclass()))
					href(new JpClassDescription(description.clazz.getSuperclass()));
				else
					cref(new JpClassDescription(description.clazz.getSuperclass()));
				sb.append("</TD></TR>");
			}			
			// Present only for nested member classes.
			if(description.clazz.getDeclaringClass() != null) {			
				sb.append("<TR><TD><b>Declaring class:</b></TD><TD>");
				href(new JpClassDescription(description.clazz.getDeclaringClass()));
				sb.append("</TD></TR>");
			}			
		}
		sb.append("</TABLE>");
		
		String desc = getClassDescription(description.clazz);
		sb.append("<table><tr>");
		if(desc != null)
			sb.append("<td>").append(desc).append("</td></tr><tr>");
		sb.append("<td><b>").append(text).append(":</b></td></tr></table>\n");
	}

	public JpStringBuffer nbsp() { 
		// The ampersand is escaped because the text goes through JpXmlPage before it
		// becomes HTML.
		sb.append("&amp;nbsp;"); 
		return this;
	}

	public void href(JpClassDescription desc) 
	{
		// Only MxConstants and MxStructure subtypes and MxText.CData get a style: link; other
		// classes, and descriptions without a class, are written as plain names.
		if(desc.clazz == null)
			sb.append(desc.name);
		else if (MxConstants.class.isAssignableFrom(desc.clazz) ||
			MxStructure.class.isAssignableFrom(desc.clazz) || 
			MxText.CData.class == desc.clazz)
			sb.append("<a href='style:").append(desc.toString()).append("'>").append(desc.name).append("</a>");
		else
			sb.append(desc.name);
	}

	public void cref(JpClassDescription desc) 
	{
		if(desc.clazz == null)
			sb.append(desc.name);
		else
			sb.append("<a href='class:").append(desc.toString()).append("'>").append(desc.name).append("</a>");
	}

	public InputStream getInputStream() {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// JpXmlPage turns the accumulated markup into the final page text, and its errors are
			// rethrown unchecked as MxRuntimeException.
			bos.write(new JpXmlPage(new StringReader(sb.toString()), location).text.getBytes("UTF-8"));
			return new ByteArrayInputStream(bos.toByteArray());
		} catch(UnsupportedEncodingException e) {
			throw new MxRuntimeException(e);
		} catch(IOException e) {
			throw new MxRuntimeException(e);		
		}
	}

	public JpStringBuffer append(String text) {
		sb.append(text);
		return this;
	}

	public JpStringBuffer append(char c) {
		sb.append(c);
		return this;
	}

	public String toString() { return sb.toString(); }

	public void br() { sb.append("<br/>"); }

	/**
	 * Drops the last character; on an empty buffer setLength fails with an index exception.
	 */
	public void back()  { sb.setLength(sb.length()-1); }

	/**
	 * Shows a literal value inside a labelled pre block. Tabs become three escaped spaces and
	 * newlines become br tags. Angle brackets are written as doubly escaped lt and gt entities so
	 * that they display instead of being parsed.
	 */
	public void xml(String label, String value)  
	{
		br();
		sb.append("<table><tr><td><b>").append(label).append("</b>");
		sb.append("<pre>");	
		for (int i = 0; i < value.length(); i++) 
		{
			switch (value.charAt(i)) {
				case '\t':
					nbsp();nbsp();nbsp();
					break;
				case '\n':
					br();
					break;
				case '<':
					sb.append("&amp;lt;");
					break;
				case '>':
					sb.append("&amp;gt;");
					break;
				default:
					sb.append(value.charAt(i));
			}
		}
		sb.append("</pre></td></tr></table>");
	}

	public static String getClassDescription(Class cls)
	{
		String name0 = cls.getName();
		// Uses the text after the last dot, so a nested class keeps its $ form: x.Outer$Inner
		// looks up help:Outer$Inner.
		String name = name0.substring(name0.lastIndexOf('.') + 1);
		String value = MxResourceRepository.getTranslatedOrNil("help:" + name);
		// Returns null when no translation exists, and title then skips the description cell.
		if(value == null) return value;
		LineNumberReader r = new LineNumberReader(new StringReader(value));
		StringBuffer sb = new StringBuffer();
		try {
			for (String s; (s = r.readLine()) != null;) {	
				// Blank lines become paragraph breaks and other lines are joined by spaces, so the
				// lines a, empty, b yield a and a space, two br tags, then b and a space.
				if(s.length() == 0)
					sb.append("<br/><br/>");
				else
					sb.append(s).append(' ');
			}
		} catch(IOException e) {
			throw new MxRuntimeException(e);
		}
		return sb.toString();
	}
}
