package com.gp.design.designer.options;

import com.gp.api.styles.MxStructure;
import com.gp.api.styles.primitives.MxConstants;
import com.gp.client.license.MxLicenseKey;
import com.gp.design.designer.DxLicenseKey;
import com.gp.design.designer.dialogs.DxMetalScheme;
import com.gp.design.designer.options.server.DxServerDeploymentOptions;
import com.gp.xml.XmlReader;
import com.gp.xml.XmlWriter;
import com.gp.xml.util.XmlInputStream;
import com.gp.xml.util.XmlRegistry;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import javax.swing.plaf.metal.MetalLookAndFeel;

/** <p> This class contains a number of options that can be set either by
  * user with various option dialogs, or by program.
  */
public class DxOptions extends MxStructure {

  public DxOptions() {
  }

  /** The options to control Look&Feel of user interface.
    * This field shall not be null.
    */
  public GuiOptions gui = new GuiOptions();

  /** The options to control saving and loading of XML documents.
    * This field shall not be null.
    */
  public XmlOptions xml = new XmlOptions();

  /** If this is <tt>true</tt> the additional features for experienced users
    * will be enabled.
    */
  public boolean expertMode = false;

  public DxServerDeploymentOptions server = new DxServerDeploymentOptions();

  /** The last opened project. */
  public String lastProject = null;

  /** The license key for the server running on client's machine */
  public String license;

  /** If <tt>true</tt> the project (XML) will be automatically saved
    * when closed.
    */
  public boolean autoSave = true;

  /** The port for the embedded server */
  public int embeddedServerPort = 8802;

  /**
   * Transient so the parsed key is not saved; read rebuilds it from the license string each time.
   */
  public transient MxLicenseKey licenseKey;

  public boolean useColorSpaces = true;

  public String language = "en";

  public String browser = "C:\\Program Files\\Internet Explorer\\IEXPLORE.EXE";

  /**
   * Writes to design.xml in the working directory as UTF-8; the stream stays open if writing
   * throws.
   */
  public void write() throws IOException {
    FileOutputStream fos = new FileOutputStream("design.xml");
    XmlWriter xmlw = XmlWriter.forObject(this, "options", true, null, null, "UTF-8");
    xmlw.write(fos);
    fos.close();
  }

  /**
   * Always returns usable options: I/O or security failures fall back to defaults, then the Metal
   * theme, license string and license key are set up.
   */
  public static DxOptions read() {
    DxOptions res = null;
    try {
      XmlInputStream xmln = new XmlInputStream(new File("design.xml"));
      XmlReader xmlr = new XmlReader(loadClass("com.gp.design.designer.options.DxOptions"));
      res = (DxOptions) xmlr.read(xmln, XmlReader.Builtin);
      xmln.close();
    } catch (IOException e) {
    } catch (SecurityException e) {
    }
    if (res == null)
      res = new DxOptions();
    MetalLookAndFeel.setCurrentTheme(new DxMetalScheme(res));
    // With no stored license the evaluation license is used, so licenseKey is always built from a
    // non-null string.
    if (res.license == null)
      res.license = DxLicenseKey.getEvaluationLicense();
    res.licenseKey = MxLicenseKey.newClientLicense(res.license);
    return res;
  }

  public static class GuiOptions extends MxStructure {

    public GuiOptions() {
    }

    /** If <tt>true</tt> the native Look&Feel shall be used.
      */
    public boolean useSystemLF = false;

    /** The metal theme to use for current Look&Feel.
      */
    public Theme theme = new Theme();

    /** This is a Metal theme that is stored in Designer options.
      */
    public static final class Theme extends MxStructure {

      public Theme() {
      }

      /**
       * Compares every attribute that XmlRegistry reports for Theme; a null attribute on this side
       * throws NullPointerException.
       */
      public boolean equals(Object o) {
        Class cls = loadClass("com.gp.design.designer.options.DxOptions$GuiOptions$Theme");
        Field[] fields = XmlRegistry.getAttributes(cls);
        final int n = fields.length;
        if (o != null && o instanceof Theme) {
          for (int i = 0; i < n; ++i)
            try {
              if (!fields[i].get(this).equals(fields[i].get(o)))
                return false;
            } catch (IllegalAccessException e) {
              throw new RuntimeException(e); //shouldn't happen
            }
          return true;
        } else return false;
      }

      /**
       * XOR of the same attributes that equals compares, so equal themes hash alike; a null
       * attribute throws.
       */
      public int hashCode() {
        Class cls = loadClass("com.gp.design.designer.options.DxOptions$GuiOptions$Theme");
        Field[] fields = XmlRegistry.getAttributes(cls);
        int hc = 0;
        final int n = fields.length;
        for (int i = 0; i < n; ++i)
          try {
            hc ^= fields[i].get(this).hashCode();
          } catch (IllegalAccessException e) {
            throw new RuntimeException(e); //shouldn't happen
          }
        return hc;
      }

      public Color primary1 = new Color(0x666699), primary2 = new Color(0x3388DD),
          primary3 = new Color(0xCCCCFF),
          secondary1 = new Color(0x666666), secondary2 = new Color(0x999999),
          secondary3 = new Color(0xEBEBEB);
      public Font controlFont = new Font("Arial", Font.PLAIN, 12),
          userFont        = new Font("Arial", Font.PLAIN, 12),
          systemFont      = new Font("Arial", Font.PLAIN, 12),
          windowFont      = new Font("Arial", Font.PLAIN, 12),
          subtextFont     = new Font("Arial", Font.PLAIN, 11),
          menuFont        = new Font("Arial", Font.PLAIN, 11),
          helpFont        = new Font("Arial", Font.PLAIN, 11);
      /**
       * menuBackground shares the secondary3 instance as its initial value.
       */
      public Color menuBackground = secondary3,
          menuForeground = Color.black,
          menuSelectedBackground = new Color(0x6666BB),
          menuSelectedForeground = Color.white,
          menuDisabledForeground = new Color(128, 128, 128),
          menuSeparatorBackground = Color.white,
          menuSeparatorForeground = new Color(0x666699),
          menuAcceleratorForeground = new Color(0x333399),
          menuAcceleratorSelectedForeground = Color.white;
    }
  }

  /** The options for XML parsing. */
  public static class XmlOptions extends MxStructure {

    public XmlOptions() {
    }

    public XmlDocumentBase base = XmlDocumentBase.NONE;
    public String basefile = "";
    public String encoding = "UTF-8";

    // Parser options
    public boolean useBuiltinParser = true;

    public String getParserClass() {
      // With the built-in parser selected the parser field is ignored.
      return useBuiltinParser ? XmlReader.Builtin : parser;
    }

    public String parser = "org.apache.xerces.parsers.SAXParser";
    public boolean writeExpanded = true;
  }

  public static class XmlDocumentBase extends MxConstants {

    private XmlDocumentBase(int id, String name) {
      super(id, name);
    }

    /**
     * Integer ids paired with the constant objects below; each object is built with the matching
     * id.
     */
    public static final int  None = 0, Dtd = 1, Xsd = 2;
    public static final XmlDocumentBase
        NONE = new XmlDocumentBase(None, "None"), DTD = new XmlDocumentBase(Dtd, "Dtd"),
        XSD  = new XmlDocumentBase(Xsd, "Xsd");
  }

  /**
   * Turns a missing class into an Error, since the names passed are classes in this code base.
   */
  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage()); //shouldn't happen
    }
  }

}
