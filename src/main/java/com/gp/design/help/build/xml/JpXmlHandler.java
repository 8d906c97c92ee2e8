/*
 * Turns SAX events from a help page's XML source into HTML text on a Writer, while filling the
 * JpXmlPage passed in with the title, description, keywords and flags taken from meta elements.
 * startElement handles meta and helpdiv itself. It copies every other element as an opening tag,
 * replacing a class attribute with the inline CSS looked up in the shared styles map. characters
 * copies text with light escaping, and endElement closes each element except meta, helpdiv and the
 * names in the static unended set. An IOException from the writer is rethrown as a
 * SAXParseException positioned by the locator.
 */
package com.gp.design.help.build.xml;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;
import java.util.TreeSet;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class JpXmlHandler extends DefaultHandler {

  // elements that are written without a closing tag
  private final static TreeSet unended = new TreeSet();
  /**
   * Set by the parser before the first event; throwSAXException uses it to report where in the
   * source a write failed.
   */
  private Locator locator;
  private final Writer writer;
  private final JpXmlPage info;
  private int tabs = 0;
  private final Map styles;

  public JpXmlHandler(JpXmlPage i, Map styles, Writer out) {
    // The first handler built fills the shared set; the second size check inside the lock keeps
    // two threads from both adding the names.
    if (unended.size() == 0)
      synchronized (unended) {
        if (unended.size() == 0) {
          unended.add("img");
          unended.add("link");
          unended.add("br");
        }
      }
    writer = out;
    info = i;
    tabs = 0;
    this.styles = styles;
  }

  public void setDocumentLocator (Locator locator){
    this.locator = locator;
  }

  public void startElement(String uri, String localName, String name, Attributes attributes)
  throws SAXException{
    // The meta name is read from the first attribute and its content from the second, so attribute
    // order in the source matters; only the title case writes any output.
    if(localName.equalsIgnoreCase("meta")){
      String key = attributes.getValue(0);
      String value = attributes.getValue(1);
      if(key.equalsIgnoreCase("flag")){
        if(value.equalsIgnoreCase("nocopy")){
          info.flags |= JpXmlPage.Nocopy;
        }
      }
      else if(key.equalsIgnoreCase("keywords")){
        int start = 0;
        int end = 0;
        // Splits the comma list and trims each item: for "a, b" the first pass finds the comma at
        // 1 and adds "a", the next finds none (-1), adds "b" and sets start to 0, which ends the
        // loop.
        do{
          end = value.indexOf(',',start);
          info.keywords.add(end == -1
            ? value.substring(start).trim()
            : value.substring(start,end).trim());
          start = end + 1;
        }while(start != 0);
      }
      else if(key.equalsIgnoreCase("pagetitle") || key.equalsIgnoreCase("title")){
        // pagetitle or title becomes the page title and HTML title.
        info.title = value;
        try{
          writer.write("<title>");
          writer.write(value);
          writer.write("</title>\n");
        }
        catch(IOException e){
          throwSAXException(e);
        }
      }
      else if(key.equalsIgnoreCase("description")){
        info.description = value;
      }
      else{
        // Any other meta name aborts the parse.
        throwSAXException(new RuntimeException("Invalid meta name: " + key));
      }
    }
    else if(localName.equalsIgnoreCase("helpdiv")){
      try{
        writer.write(JpXmlPage.helpdiv());
      }
      catch(IOException e){
        throwSAXException(e);
      }
    }
    else{
      try{
        writer.write('<');
        writer.write(localName);
        for(int i = 0; i < attributes.getLength(); i++){
          writer.write(' ');
          String aname = attributes.getQName(i);
          // A class attribute becomes a style attribute holding the CSS mapped to that class name;
          // an unknown class is reported on stdout and leaves only the space before it in the tag.
          if(aname.equalsIgnoreCase("class")){
            Object style = styles.get(attributes.getValue(i));
            if(style != null){
              writer.write("style=\"");
              writer.write(style.toString());
              writer.write('\"');
            }
            else
              System.out.println("Undefined style: " + attributes.getValue(i));
          }
          else{
            writer.write(aname);
            writer.write('=');
            writer.write('\"');
            // Values are escaped again because the parser hands them over with entities already
            // decoded.
            writer.write(attributes.getValue(i).replace("&", "&amp;").replace("\"", "&quot;"));
            writer.write('\"');
          }
        }
        writer.write('>');
      }
      catch(IOException e){
        throwSAXException(e);
      }
    }
  }

  public void characters(char[] ch, int start, int length)
  throws SAXParseException{
    try{
      for(int i = 0; i < length; i++,start++){
        // "&sp;" is written as a plain space
        if(ch[start] == '&' && i+3 < length && ch[start+1] == 's' && ch[start+2]=='p' && ch[start+3]==';'){
          writer.write(' ');
          i += 3;
          start += 3;
        }
        // '<' is escaped so that text never becomes markup; '&' passes on, so "&amp;nbsp;" in
        // the source gives the HTML entity
        else if(ch[start] == '<')
          writer.write("&lt;");
        else
          writer.write(ch[start]);
      }
    }
    catch(IOException e){
      throwSAXException(e);
    }
  }

  public void endElement(String uri, String localName, String name)
  throws SAXException{
    if(localName.equalsIgnoreCase("meta") || localName.equalsIgnoreCase("helpdiv"))
      return;
    if(unended.contains(localName))
      return;
    try{
      writer.write('<');
      writer.write('/');
      writer.write(localName);
      writer.write('>');
    }
    catch(IOException e){
      throwSAXException(e);
    }
  }

  private void tabify() throws IOException{
    for(int i = 0; i < tabs; i++)
      writer.write('\t');
  }

  /**
   * Wraps the cause so that JpXmlPage's error handling can report the line and column from the
   * locator.
   */
  private void throwSAXException(Exception e)throws SAXParseException{
    throw new SAXParseException(e.getMessage(),locator,e);
  }
}
