package com.gp.api.jsp;

import com.gp.api.styles.MxStructure;
import com.gp.api.styles.primitives.MxConstants;
import com.gp.api.support.MxRuntimeException;
import com.gp.client.license.MxLicenseKey;
import com.gp.xml.XmlReader;
import com.gp.xml.XmlWriter;
import com.gp.xml.util.XmlInputStream;

import java.io.File;
import java.io.IOException;

/**
 * Settings of the image server, kept as XML in the server configuration file. Times are in
 * milliseconds.
 */
public class MxServerProperties extends MxStructure {

  public MxServerProperties() {
  }

  /** The TCP port the standalone server listens on */
  public int PORT = 8802;
  /** Named folders; "Fonts" holds the *.ttf files made available to rendering */
  public Folders folders = new Folders();
  public Cache cache = Cache.MEMORY;
  /** Maximum number of cached images; 0 keeps none */
  public int cacheSize = 100;
  public long minTimeout = 60000L;
  public long maxTimeout = 600000L;
  /** Sleep time of the server's monitor thread; it runs only when this is above 0 */
  public long gcInterval = 30000L;
  public int maxThreads = 10;
  /** Default image type, in MxFileFilter.getExtension form */
  public String image = "PNG";
  public boolean throwException = false;
  public boolean useBuiltinXmlParser = true;
  public String xmlParser = "org.apache.xerces.parsers.SAXParser";
  public String license = "";

  /** Returns a new object holding the defaults. */
  public static MxServerProperties newInstance() {
    return new MxServerProperties();
  }

  /** Reads the configuration file; failures are thrown unchecked. */
  public static MxServerProperties read(String path) {
    try {
      XmlInputStream in = new XmlInputStream(new File(path));
      try {
        // The file is always read with the built-in parser. useBuiltinXmlParser only affects
        // getParser.
        return (MxServerProperties) new XmlReader(MxServerProperties.class).read(in, XmlReader.Builtin);
      } finally {
        in.close();
      }
    } catch (IOException e) {
      throw new MxRuntimeException(e);
    }
  }

  /** Writes the configuration file; failures are thrown unchecked. */
  public void writeTo(String path) {
    try {
      // Written with the root element "server" in UTF-8.
      XmlWriter.forObject(this, "server", true, null, null, "UTF-8").write(path);
    } catch (IOException e) {
      throw new MxRuntimeException(e);
    }
  }

  public MxLicenseKey getLicense() {
    return MxLicenseKey.newServerLicense(license);
  }

  /** The SAX parser class the server reads style and model XML with */
  public String getParser() {
    // xmlParser is used only when useBuiltinXmlParser is false.
    return useBuiltinXmlParser ? XmlReader.Builtin : xmlParser;
  }

  /** Kinds of image cache */
  public static class Cache extends MxConstants {

    private Cache(int id, String name) {
      super(id, name);
    }

    public static final int Memory = 0;
    /**
     * The only cache kind. The constructor is private, so no other Cache values can exist.
     */
    public static final Cache MEMORY = new Cache(Memory, "Memory");
  }

  /** Folders of the server, one field per folder name */
  public static class Folders extends MxStructure {

    public Folders() {
    }

    public String Fonts = ".";

    /** Sets the folder of the given name, e.g. define("Fonts", dir). */
    public void define(String name, String dir) {
      try {
        // The name must match a public field exactly, case included. Any failure, including a
        // field that is not a String, becomes "Unknown folder".
        getClass().getField(name).set(this, dir);
      } catch (Exception e) {
        throw new IllegalArgumentException("Unknown folder: " + name);
      }
    }
  }
}
