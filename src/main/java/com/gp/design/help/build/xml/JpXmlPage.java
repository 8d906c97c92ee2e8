/*
 * Builds the HTML help pages and the contents tree for a JpHelpModel. build parses every text
 * topic into a JpXmlPage and copies other topics as raw bytes. It then reads help.toc, where tab
 * indentation gives the tree depth, and attaches a DxTreeNode for each line under the model's
 * root. A JpXmlPage runs JpXmlHandler over its source and wraps the result in a fixed head, style
 * block and optional footer. The styles map and head text are built once by init and shared by all
 * pages.
 */
package com.gp.design.help.build.xml;

import com.gp.design.help.build.JpHelpIO;
import com.gp.design.help.build.JpHelpModel;
import com.gp.design.help.build.JpHelpTopic;
import com.gp.design.help.gui.DxTreeNode;
import com.gp.xml.XmlReader;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class JpXmlPage {
  /**
   * Bit in flags, set by a meta flag of nocopy, that leaves out the footer.
   */
  public static final int Nocopy = 1;
  public String description;
  public String title;
  public String text;

  public static void build(JpHelpModel model)throws java.io.IOException{
    java.util.Map pages = new java.util.HashMap();
    for(int i = 0; i < model.path.topics.length; i++){
      JpHelpTopic topic = model.path.topics[i];
      // Text topics are converted to HTML and indexed by title and keywords; all other topics are
      // stored byte for byte.
      if(JpHelpIO.isText(topic.location)){
        JpXmlPage page = new JpXmlPage(
                model.path.getInputStream(topic.location),topic.location);
        topic.title = page.title;
        ((JpHelpTopic.Internal)topic).text = page.text.getBytes();
        // Keyed by location so that lines in help.toc can find pages by the same name.
        pages.put(topic.location,page);
        // Falls back to the description when no title meta set a title.
        model.addTopic(topic,page.title == null ? page.description : page.title, page.keywords);
      }
      else{
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        java.io.InputStream in = model.path.getInputStream(topic.location);
        int len;
        while((len = in.read()) != -1)
          out.write(len);
        ((JpHelpTopic.Internal)topic).text = out.toByteArray();
      }
    }
    // The stack holds the current path from the root, and its last entry is the parent for the
    // next line; a line indented deeper than one level past the previous one still attaches to the
    // previous node.
    java.util.ArrayList stack = new java.util.ArrayList();
    stack.add(model.getRoot());
    java.io.LineNumberReader in = new java.io.LineNumberReader(
      new java.io.InputStreamReader(model.path.getInputStream("help.toc")));
    String line;
    while((line = in.readLine()) != null){
      // the number of leading tabs gives the depth in the tree
      int level = 0;
      for(int i = 0; i < line.length() && line.charAt(i) == '\t'; i++)
        level++;
      // Example: with the stack at root, A, B (size 3), a line with one tab pops B and becomes a
      // child of A.
      while(level < stack.size()-1)
        stack.remove(stack.size()-1);
      line = line.substring(level);
      // An empty line, or one whose indent continues with spaces, is reported and skipped.
      if(line.length() == 0 || line.charAt(0) == ' '){
        System.err.println("Line contains leading spaces: " + line);
        continue;
      }
      line = line.trim();
      DxTreeNode node;
      // A leading dash marks a node with no page: "-Name:target" gives the label Name with target
      // as the second argument, and "-Name" gives null there.
      if(line.charAt(0) == '-'){
        line = line.substring(1);
        int pos = line.indexOf(':');
        if(pos == -1)
          node = new DxTreeNode(line,null);
        else
          node = new DxTreeNode(line.substring(0,pos),line.substring(pos+1));
      }
      else{
        // Any other line names a topic location; the node takes that page's title, which is null
        // if the page had no title meta.
        JpXmlPage page = (JpXmlPage)pages.get(line);
        if(page == null){
          System.err.println("Cannot find " + line);
          continue;
        }
        node = new DxTreeNode(page.title,line);
      }
      ((DxTreeNode)stack.get(stack.size()-1)).add(node);
      // Pushed so that the next, deeper line becomes its child.
      stack.add(node);
    }
  }

  public Set keywords;
  public int flags = 0;

  /**
   * Computed once when the class loads and printed as the end of the footer's year range.
   */
  private final static String YEAR =
     new java.text.SimpleDateFormat("yyyy").format(new java.util.Date());

  private static Map styles;
  private static String head;

  /**
   * Builds the class-to-CSS map passed to every JpXmlHandler and the style sheet written into each
   * page head; later calls return at once.
   */
  private static void init(){
    if(styles != null)
      return;
    styles = new HashMap();
    styles.put("TITLE"," font-family: Verdana, Sans-Serif, Helvetica, Arial;  font-size: 16; font-weight:700");
    styles.put("SUBTITLE"," font-family: Verdana, Sans-Serif, Helvetica, Arial;  font-size: 13; font-weight:700; color: #000099");
    styles.put("NORMAL"," font-family: Verdana, Sans-Serif, Helvetica, Arial;  font-size: 11;");
    styles.put("SMALL"," font-family: Verdana, Sans-Serif, Helvetica, Arial;  font-size: 11; ");
    styles.put("TOPIC"," font-family: Verdana, Sans-Serif, Helvetica, Arial; font-weight:700;   font-size: 13; BACKGROUND-COLOR: #f3f8f6; BORDER-TOP: black 1px solid; PADDING-BOTTOM: 4px; PADDING-TOP: 4px; BORDER-BOTTOM: black 1px solid; ");
    styles.put("wcTXT","font-family: Verdana, Geneva, Sans-Serif, Helvetica, Arial; text-decoration: none; font-size: 13; color: #000000; line-height: 18");
    styles.put("wcDSC","font-family: Verdana, Geneva, Sans-Serif, Helvetica, Arial; font-size: 11; color: #333333; line-height: 16px"); 
    styles.put("wcSML","font-family: Verdana, Geneva, Sans-Serif, Helvetica, Arial; font-size: 11; color: #333333}");
    styles.put("WcCPY","font-family: Verdana, Geneva, Sans-Serif, Helvetica, Arial; font-size: 10; color: #666666; line-height: 15px");
    styles.put("ITEM","font-family: Verdana, Sans-Serif, Helvetica, Arial;  font-size: 11; font-weight: 500; color: #000080");
    head = 
      "BODY    { font-family: Verdana, Sans-Serif, Helvetica, Arial;  font-size: 11;}\n" +
      "TD      { font-family: Verdana, Sans-Serif, Helvetica, Arial;  font-size: 11;}\n" +
      "LI\t{ font-family: Verdana, Sans-Serif, Helvetica, Arial;  font-size: 11;}\n" +
      "P\t{ font-family: Verdana, Sans-Serif, Helvetica, Arial; font-size: 11  ;}\n" +
      "DD\t{ font-family: Verdana, Sans-Serif, Helvetica, Arial; font-size: 11  ;}\n" +
      "TH\t{ font-family: Verdana, Sans-Serif, Helvetica, Arial; font-size: 11  ;}\n" +
      "DD      { font-family: Verdana, Sans-Serif, Helvetica, Arial;  font-size: 11;}\n" +
      "DT      { font-family: Verdana, Sans-Serif, Helvetica, Arial;  font-size: 11;}\n" +
      "H3\t { font-family: Verdana, Sans-Serif, Helvetica, Arial; font-size: 16; font-weight:700}\n" +
      "a {font-family: Verdana, Geneva, Sans-Serif, Helvetica, Arial; color: #990000; text-decoration: none}\n" +
      "a:active { font-family: Verdana, Geneva, Sans-Serif, Helvetica, Arial; color: #336699; text-decoration: none}\n" +
      "a:visited { font-family: Verdana, Geneva, Sans-Serif, Helvetica, Arial; color: #990000; text-decoration: none}\n" +
      "a:hover { font-family: Verdana, Geneva, Sans-Serif, Helvetica, Arial; color: #336699; text-decoration: none}\n";
  }

  public JpXmlPage(InputStream stream, String name){
    this(new InputStreamReader(stream),name);
  }

  /**
   * All work happens in the constructor: the head goes out first, the handler appends the body,
   * then the footer and closing tags follow, so text holds the complete document once construction
   * returns.
   */
  public JpXmlPage(Reader stream, String name){
    init();
    keywords = new TreeSet();
    StringWriter out = new StringWriter();
    out.write("<html>\n");
    out.write("<head>\n<style>\n");
    out.write(head);
    out.write("</style></head>\n");
    out.write("<body bgcolor=\"white\">\n");
    try{
      // Any failure, including the SAXParseException built by the handler, becomes an unchecked
      // exception whose message starts with the page name.
      XMLReader parser = XMLReaderFactory.createXMLReader(XmlReader.Builtin);
      parser.setContentHandler(new JpXmlHandler(this, styles, out));
      parser.parse(new InputSource(stream));
    }
    catch(Exception e){
      throw new RuntimeException(name + ": " + getSAXMessage(e),e);
    }
    if((flags & Nocopy) == 0){
      out.write("<p>");
      out.write(helpdiv());
      out.write("<ADDRESS style='color:black'><small>Copyright &copy; 1998-");
      out.write(YEAR);
      out.write(" Acme Software Ltd. All rights reserved.</small></ADDRESS>\n");
    }
    out.write("</body>\n</html>\n");
    text = out.toString();
  }

  /**
   * Divider image markup used both for a helpdiv element and at the start of the footer.
   */
  public static String helpdiv(){
    return "<IMG height=\"1\" src=\"/line.gif\" width=\"600\" border=\"0\">\n";
  }

  private static String getSAXMessage(Exception e){
    if(e instanceof SAXParseException){
      String msg = e.getMessage();
      return msg +
        "[" + ((SAXParseException)e).getLineNumber() +
        "," + ((SAXParseException)e).getColumnNumber() + "]";
    }
    else
      return e.getMessage();
  }
}
