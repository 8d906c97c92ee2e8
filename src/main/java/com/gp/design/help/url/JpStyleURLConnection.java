/*
 * Serves HTML help pages for URLs whose file part names a class. getInputStream loads the class
 * named by the last path segment; if no class by that name loads, it passes the path to
 * JpHelpURLFactory.model instead. Otherwise it builds a page in a JpStringBuffer: a constants
 * table for MxConstants types, a field table for MxStructure types, or a fixed one-row table for
 * MxText.CData. The constants and structure pages also get a class: link and an XSD section from
 * XmlXSDWriter. connect does nothing, so a caller can read without connecting first.
 */
package com.gp.design.help.url;

import com.gp.api.styles.MxStructure;
import com.gp.api.styles.primitives.MxConstants;
import com.gp.api.styles.primitives.MxText;
import com.gp.api.styles.primitives.MxTypedCollection;
import com.gp.xml.util.XmlXSDWriter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLConnection;

public class JpStyleURLConnection extends URLConnection {

    public JpStyleURLConnection(URL url) {
        super(url);
    }

    public void connect() throws java.io.IOException {
    }

    public String getContentType() {
        return "text/html";
    }

    public InputStream getInputStream() throws IOException {
        // Only the last path segment is used, so "/a/b/com.x.Foo" yields "com.x.Foo". The segment
        // must be a name Class.forName accepts.
        String className = new File(url.getFile()).getName();
        Class clas;
        try {
            clas = Class.forName(className);
        } catch (ClassNotFoundException ex) {
            // A segment that is not a loadable class is treated as an ordinary help resource path.
            return JpHelpURLFactory.model.getInputStream(url.getFile());
        }
        // The checks run in order, so a class that matches both MxConstants and MxStructure gets
        // the constants page.
        if (MxConstants.class.isAssignableFrom(clas)) {
            return buildConstants(clas);
        }
        if (MxStructure.class.isAssignableFrom(clas)) {
            return buildStructure(clas);
        }
        if (MxText.CData.class == clas) {
            return buildCData(clas);
        }
        // Any class that is neither kind fails the read instead of producing an empty page.
        throw new IOException("Unknown class type: " + clas);
    }

    private static InputStream buildConstants(Class clas) {
        JpStringBuffer buffer = new JpStringBuffer(clas, "Fields");
        JpClassDescription description = new JpClassDescription(clas);
        // Each element of the returned array becomes one table row.
        MxConstants[] constants = MxConstants.getChoices(clas);
        buffer.append("<blockquote>");
        buffer.append("<TABLE>");
        for (int i = 0; i < constants.length; i++) {
            buffer.append("<TR><TD>");
            // Each row reads like a Java declaration: public static final, the class's display
            // name, then the constant's toString() upper-cased.
            buffer.append("public").nbsp().append("static").nbsp().append("final").nbsp().append(description.name).nbsp();
            buffer.append(constants[i].toString().toUpperCase());
            buffer.append("</TD><TD>");
            String help = constants[i].getHelpString();
            // With no help string the cell gets a non-breaking space so it is not left empty.
            if (help == null) {
                buffer.nbsp();
            } else {
                buffer.append(help);
            }
            buffer.append("</TD></TR>");
        }
        buffer.append("</TABLE>");
        buffer.append("</blockquote>");
        addMethodRef(buffer, clas);
        // The constants page has no instance, so the schema fragment comes from the class alone.
        addXSD(buffer, clas, null);
        return buffer.getInputStream();
    }

    private static InputStream buildStructure(Class clas) {
        JpStringBuffer buffer = new JpStringBuffer(clas, "Fields");
        // getFields returns only public fields, inherited ones included; the loop below filters
        // them further.
        Field[] fields = clas.getFields();
        Object mxstruct = null;
        try {
            // An instance is needed to read collection component types and to build the XSD. If
            // construction fails, mxstruct stays null and both are skipped.
            mxstruct = clas.newInstance();
        } catch (Exception ex) {
        }
        buffer.append("<blockquote><TABLE>");
        boolean doNote = false;
        for (int i = 0; i < fields.length; i++) {
            int modifier = fields[i].getModifiers();
            // Only public instance fields that are neither final nor transient are listed.
            if (Modifier.isFinal(modifier) || Modifier.isTransient(modifier) || !Modifier.isPublic(modifier) || Modifier.isStatic(modifier)) {
                continue;
            }
            // One inherited field is enough to add the italic-font note after the table.
            if (fields[i].getDeclaringClass() != clas) {
                doNote = true;
            }
            buffer.append("<TR><TD>public");
            buffer.nbsp();
            // A collection field is read from the fresh instance so its component type can be
            // linked. Without an instance the field type itself is linked.
            if (mxstruct != null && MxTypedCollection.class.isAssignableFrom(fields[i].getType())) {
                MxTypedCollection mxcoll;
                try {
                    mxcoll = (MxTypedCollection) fields[i].get(mxstruct);
                } catch (IllegalAccessException ex1) {
                    throw new RuntimeException(ex1);
                }
                Class comptype = mxcoll.getComponentType();
                JpClassDescription descr = new JpClassDescription(fields[i].getType());
                buffer.append(descr.name);
                buffer.nbsp();
                buffer.append("with");
                buffer.nbsp();
                buffer.href(new JpClassDescription(comptype));
            } else {
                buffer.href(new JpClassDescription(fields[i].getType()));
            }
            buffer.nbsp();
            buffer.append("</TD><TD>");
            if (fields[i].getDeclaringClass() != clas) {
                buffer.append("<i>");
            }
            buffer.append(fields[i].getName());
            if (fields[i].getDeclaringClass() != clas) {
                buffer.append("</i>");
            }
            buffer.append("</TD></TR>");
        }
        buffer.append("</TABLE></blockquote>");
        if (doNote) {
            buffer.append("NOTE. Inherited fields are displayed in").nbsp().append("<i>italic</i>").nbsp().append("font.");
        }
        addMethodRef(buffer, clas);
        // With no instance the structure page ends after the method link, without an XSD section.
        if (mxstruct != null) {
            addXSD(buffer, clas, mxstruct);
        }
        return buffer.getInputStream();
    }

    private InputStream buildCData(Class clas) {
        JpStringBuffer buffer = new JpStringBuffer(clas, "Fields");
        // The CData page is a fixed description of a single String field named value; it has no
        // method link or XSD.
        buffer.append("<blockquote><TABLE><TR><TD>public String&amp;nbsp;</TD><TD>value</TD></TR></TABLE></blockquote>");
        return buffer.getInputStream();
    }

    private static void addXSD(JpStringBuffer buffer, Class clas, Object mxobj) {
        buffer.append("<helpdiv/>");
        // The schema fragment is handed to the buffer under the label "XSD:", after the <helpdiv/>
        // marker.
        buffer.xml("XSD:", XmlXSDWriter.getSchemaFragment(clas, mxobj, false));
    }

    private static void addMethodRef(JpStringBuffer buffer, Class clas) {
        // The link uses a class: URL carrying the fully qualified class name.
        buffer.append("<p>Click&amp;nbsp;<a href='class:");
        buffer.append(clas.getName());
        buffer.append("'>here</a>&amp;nbsp;to view constructors and public methods.</p>");
    }
}
