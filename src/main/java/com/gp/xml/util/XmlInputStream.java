/*
 * Turns a file, byte stream or reader into the characters of an XML document. The stream
 * constructor peeks at up to 1024 leading bytes and picks the charset from a byte order mark, or
 * else from the encoding that declared finds. It then rewinds, skips the mark and wraps the rest
 * in an InputStreamReader. A Reader passed in directly is used unchanged, and read and close
 * delegate to whichever reader was chosen.
 */
package com.gp.xml.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The characters of an XML document. Bytes are decoded by their byte order mark or by the
 * encoding of the XML declaration; UTF-8 when neither is given.
 */
public class XmlInputStream extends Reader
{
  private final Reader in;

  public XmlInputStream(File file) throws FileNotFoundException
  {
    this(new FileInputStream(file));
  }

  public XmlInputStream(InputStream stream)
  {
    try
    {
      BufferedInputStream bin=new BufferedInputStream(stream);
      // Reading no more than the mark limit keeps the mark valid, so reset returns to the first
      // byte.
      bin.mark(1024);
      byte[] head=new byte[1024];
      int n=0, r;
      while (n<head.length && (r=bin.read(head, n, head.length-n))>0)
        n+=r;
      bin.reset();
      Charset cs=StandardCharsets.UTF_8;
      int bom=0;
      // Bytes are masked with 0xff because Java bytes are signed. A UTF-8 mark keeps the UTF-8
      // default and is only skipped.
      if (n>=3 && (head[0]&0xff)==0xef && (head[1]&0xff)==0xbb && (head[2]&0xff)==0xbf)
        bom=3;
      else if (n>=2 && (head[0]&0xff)==0xfe && (head[1]&0xff)==0xff)
      {
        cs=StandardCharsets.UTF_16BE; bom=2;
      }
      else if (n>=2 && (head[0]&0xff)==0xff && (head[1]&0xff)==0xfe)
      {
        cs=StandardCharsets.UTF_16LE; bom=2;
      }
      else
        cs=declared(new String(head, 0, n, StandardCharsets.ISO_8859_1), cs);
      bin.skip(bom);
      in=new InputStreamReader(bin, cs);
    } catch (IOException ex)
    {
      throw new RuntimeException(ex);
    }
  }

  public XmlInputStream(Reader reader)
  {
    in=reader;
  }

  /** The encoding named by an XML declaration at the start of head, or dflt. */
  private static Charset declared(String head, Charset dflt)
  {
    if (!head.startsWith("<?xml"))
      return dflt;
    int end=head.indexOf("?>");
    int i=head.indexOf("encoding");
    if (i<0 || (end>=0 && i>end))
      return dflt;
    i=head.indexOf('=', i);
    int q=i+1;
    while (q<head.length() && Character.isWhitespace(head.charAt(q)))
      q++;
    if (i<0 || q>=head.length())
      return dflt;
    // Whatever character follows '=' and the spaces after it is taken as the quote. An unknown
    // charset name falls back through the catch.
    int close=head.indexOf(head.charAt(q), q+1);
    if (close<0)
      return dflt;
    try
    {
      return Charset.forName(head.substring(q+1, close).trim());
    } catch (IllegalArgumentException ex)
    {
      return dflt;
    }
  }

  public int read(char[] buf, int off, int len) throws IOException
  {
    return in.read(buf, off, len);
  }

  public void close()
  {
    try
    {
      in.close();
    } catch (IOException ex)
    {
    }
  }
}
