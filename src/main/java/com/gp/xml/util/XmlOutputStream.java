package com.gp.xml.util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

/**
 * Writes XML text in the given encoding. Plain write calls are raw; the tag methods escape values
 * and lay the document out, indented in the Expanded form and without whitespace in the Compact
 * form.
 */
public abstract class XmlOutputStream extends Writer
{
  private final Writer out;

  protected XmlOutputStream(OutputStream stream, String encoding)
  {
    try
    {
      // The writer may buffer, so output is complete only after flush or close.
      out=new OutputStreamWriter(stream, encoding);
    } catch (UnsupportedEncodingException ex)
    {
      throw new IllegalArgumentException(ex);
    }
  }

  /** Starts a new line indented for the given depth, where the form has lines. */
  public abstract void newLine(int depth) throws IOException;

  public void write(char[] buf, int off, int len) throws IOException
  {
    out.write(buf, off, len);
  }

  public void flush() throws IOException
  {
    out.flush();
  }

  public void close() throws IOException
  {
    out.close();
  }

  /** Writes the text as a CDATA section; "]]>" in it is split over two sections. */
  public void writeCData(String text) throws IOException
  {
    write("<![CDATA[");
    // "a]]>b" becomes "<![CDATA[a]]]]><![CDATA[>b]]>". The first section ends with "]]" and the
    // second starts with ">".
    write(text.replace("]]>", "]]]]><![CDATA[>"));
    write("]]>");
  }

  /** Writes the text with the XML special characters escaped (line breaks too, in attributes). */
  public void writeEscaped(String text, boolean attribute) throws IOException
  {
    for (int i=0; i<text.length(); i++)
    {
      char c=text.charAt(i);
      switch (c)
      {
        case '&': write("&amp;"); break;
        case '<': write("&lt;"); break;
        case '>': write("&gt;"); break;
        // Quotes are escaped only in attributes, whose values writeAttribute delimits with double
        // quotes. Apostrophes are never escaped.
        case '"': write(attribute ? "&quot;" : "\""); break;
        // Parsers turn literal line breaks and tabs in attribute values into spaces, so there they
        // are written as references, e.g. "&#10;". Outside attributes they fall through to default
        // and are written as they are.
        case '\n': case '\r': case '\t':
          if (attribute)
          {
            write("&#"+(int)c+";");
            break;
          }
        default: write(c);
      }
    }
  }

  /** Writes name="value" with a leading space. */
  public void writeAttribute(String name, String value) throws IOException
  {
    write(' ');
    write(name);
    write("=\"");
    writeEscaped(value, true);
    write('"');
  }

  /** Indented form: one element a line, two spaces a level. */
  public static class Expanded extends XmlOutputStream
  {
    public Expanded(OutputStream stream, String encoding)
    {
      super(stream, encoding);
    }
    public void newLine(int depth) throws IOException
    {
      // Each level adds two spaces, so depth 2 gives four.
      write('\n');
      for (int i=0; i<depth; i++)
        write("  ");
    }
  }

  /** Compact form: no whitespace between elements. */
  public static class Compact extends XmlOutputStream
  {
    public Compact(OutputStream stream, String encoding)
    {
      super(stream, encoding);
    }
    /**
     * Writes nothing, so no whitespace text appears between elements.
     */
    public void newLine(int depth)
    {
    }
  }
}
