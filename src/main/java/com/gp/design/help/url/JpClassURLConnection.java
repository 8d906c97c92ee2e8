/*
 * Serves class: URLs by rendering a class's public constructors and methods as an HTML page.
 * getInputStream resolves the class and sorts its methods so the ones it declares come first. It
 * writes constructors and declared methods into one table and inherited com.gp.* methods into a
 * second, and falls back to the help model when no class matches. appendDef, appendParams and
 * getType format each row into a shared JpStringBuffer, which produces the page stream.
 */
package com.gp.design.help.url;

import com.gp.api.styles.MxStructure;
import com.gp.api.styles.primitives.MxConstants;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLConnection;

/**
 * URLConnection that renders the public members of a class as an HTML page
 */
public class JpClassURLConnection extends URLConnection 
{
	public JpClassURLConnection(URL url) { super(url); }

	public void connect() throws IOException { }
	public String getContentType() { return "text/html"; }

	/**
	 * Loaded lazily by appendDef and shared by all instances.
	 */
	static Class mxLicenseKeyClass;
	static Class dxLicenseKeyClass;

	public InputStream getInputStream() throws IOException 
	{
		// File.getName keeps only the text after the last path separator, so the dots of a
		// qualified name stay intact.
		String className = new File(this.url.getFile()).getName();
		Class cls;
		try {
			cls = Class.forName(className);
		} catch(ClassNotFoundException e) {
			return JpHelpURLFactory.model.getInputStream(this.url.getFile());
		}
		JpStringBuffer sb = new JpStringBuffer(cls, "Declared");
		Method[] methods = cls.getMethods();
		// getMethods() has no fixed order: a stable sort puts the methods declared here first.
		java.util.Arrays.sort(methods, new java.util.Comparator() {
			public int compare(Object a, Object b) {
				// Declared methods map to 0 and others to 1, so a declared method sorts before an
				// inherited one.
				return (((Method) a).getDeclaringClass() != cls ? 1 : 0) - (((Method) b).getDeclaringClass() != cls ? 1 : 0);
			}
		});
		Constructor[] ctors = cls.getConstructors();
		
		sb.append("<blockquote>");
		sb.append("<TABLE>");		
		// Constructors are never inherited, so every row here counts as declared.
		for ( int i = 0; i < ctors.length; i++)
			appendDef(sb, ctors[i].getModifiers(), cls, null, ctors[i].getParameterTypes(), ctors[i].getExceptionTypes(), ctors[i].getDeclaringClass() == cls);
		int i;
		// Stops at the first method not declared by this class.
		for ( i = 0; i < methods.length && methods[i].getDeclaringClass() == cls; i++)
			appendDef(sb, methods[i].getModifiers(), methods[i].getReturnType(), methods[i].getName(), methods[i].getParameterTypes(), methods[i].getExceptionTypes(), methods[i].getDeclaringClass() == cls);
		sb.append("</TABLE>");
		sb.append("</blockquote>");
		boolean hasInherited = false;
		// The inherited section appears only if some method past i comes from a com.gp.* class, so
		// methods from Object alone add nothing.
		for ( int j = i; j < methods.length; j++)
			if(methods[j].getDeclaringClass().getName().startsWith("com.gp."))
				hasInherited = true;
		
		if(hasInherited) {
			sb.append("<p><b>&amp;nbsp;Inherited:</b></p>");
			sb.append("<blockquote>");
			sb.append("<TABLE>");		
			// Resumes at i, the first inherited method; these rows are all italic because none is
			// declared by cls.
			for ( ; i < methods.length; i++) {
				if(methods[i].getDeclaringClass().getName().startsWith("com.gp."))
					appendDef(sb, methods[i].getModifiers(), methods[i].getReturnType(), methods[i].getName(), methods[i].getParameterTypes(), methods[i].getExceptionTypes(), methods[i].getDeclaringClass() == cls);
			}
			sb.append("</TABLE>");
			sb.append("</blockquote>");
		}
		
		// Classes whose superclass is assignable to MxConstants or MxStructure also get a link to
		// their style: page.
		if ( cls.getSuperclass() != null && (MxConstants.class.isAssignableFrom(cls.getSuperclass()) ||
											MxStructure.class.isAssignableFrom(cls.getSuperclass())))
		{
			sb.append("<p>Click&amp;nbsp;<a href='style:");
			sb.append(cls.getName());
			sb.append("'>here</a>&amp;nbsp;to view public members and constants.</p>");
		}
		return sb.getInputStream();
	}

	/**
	 * Writes one table row for a public member; constructors pass a null name and their own class
	 * as returnType.
	 */
	private void appendDef(JpStringBuffer sb, int modifiers, Class returnType, String name, Class[] paramTypes, Class[] exceptionTypes, boolean declaredHere) 
	{
		if (!Modifier.isPublic(modifiers))
			return;
		
		// Skip members that take license key parameters
		for ( int i = 0; i < paramTypes.length; i++) {
			// Each key class is loaded on first need and cached, and if it cannot be loaded,
			// loadClass throws NoClassDefFoundError.
			if((mxLicenseKeyClass == null ? mxLicenseKeyClass = loadClass("com.gp.client.license.MxLicenseKey") : mxLicenseKeyClass).isAssignableFrom(paramTypes[i]) ||
			   (dxLicenseKeyClass == null ? dxLicenseKeyClass = loadClass("com.gp.design.designer.DxLicenseKey") : dxLicenseKeyClass).isAssignableFrom(paramTypes[i]))
				return;
		}
			
		sb.append("<TR><TD>public");
		sb.nbsp();
		
		if (Modifier.isStatic(modifiers)) {
			sb.append("static");
			sb.nbsp();
		}
		if (Modifier.isFinal(modifiers)) {
			sb.append("final");
			sb.nbsp();
		}
		if (Modifier.isAbstract(modifiers)) {
			sb.append("abstract");
			sb.nbsp();
		}

		if(name == null) {						
			String name0 = returnType.getName();
			int lastDot = name0.lastIndexOf('.');
			sb.append("<cite class='ITEM'>").append(lastDot == -1 ? name0 : name0.substring(lastDot + 1)).append("</cite>");
			sb.nbsp();

		} else
			sb.append(getType(returnType)).nbsp();

		if (name != null) {
			if(!declaredHere) sb.append("<i>");
			sb.append(name);
			if (!declaredHere) sb.append("</i>");
		}						
		appendParams(paramTypes, sb);

		if(exceptionTypes != null && exceptionTypes.length > 0) {
			sb.append("<br/>").nbsp().nbsp().nbsp().append("throws").nbsp();
			for(int i = 0; i < exceptionTypes.length; i++) {
				if(i > 0)
					sb.append(',').nbsp();
				sb.append(getType(exceptionTypes[i]));
			}		
		}
		sb.append("</TD></TR>");
	}

	private void appendParams(Class[] paramTypes, JpStringBuffer sb) 
	{
		sb.append('(');
		for ( int i = 0; i < paramTypes.length; i++) {
			if (i > 0) sb.append(',').nbsp();
			sb.append(getType(paramTypes[i]));
		}
		sb.append(')');
	}

	/**
	 * Arrays recurse and add [] per dimension, and types outside com.gp. keep their full name.
	 * Other types are cut to the simple name, and com.gp.api. types are also linked to their
	 * class: page. For example, com.gp.api.x.Sample[] shows as a Sample link followed by [].
	 */
	private String getType(Class paramType) 
	{
		if(paramType.isArray())
			return getType(paramType.getComponentType()) + "[]";
		
		String typeName = paramType.getName();
		if ( !typeName.startsWith("com.gp."))
			return typeName;
		int lastDot = typeName.lastIndexOf('.');
		
		if(lastDot != -1)
			typeName = typeName.substring(lastDot + 1);
		if(paramType.getName().startsWith("com.gp.api."))
			typeName = "<a href='class:" + paramType.getName() + "'>" + typeName + "</a>";
		return typeName;
	}
	
	static Class loadClass(String className)
	{
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
