package com.gp.client.swing;

import com.gp.client.license.MxLicenseKey;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter for one extension (kept in upper case), with the filters the designer and
 * the components offer.
 */
public class MxFileFilter extends FileFilter
{
  /**
   * Each extension appears once in All, because getByExtension returns the first match.
   */
  public static final MxFileFilter
    WCP  = new MxFileFilter("WCP", "Chart projects (*.wcp)"),
    XML  = new MxFileFilter("XML", "XML files (*.xml)"),
    DTD  = new MxFileFilter("DTD", "Document type definitions (*.dtd)"),
    XSD  = new MxFileFilter("XSD", "XML schemas (*.xsd)"),
    EXE  = new MxFileFilter("EXE", "Programs (*.exe)"),
    JSP  = new MxFileFilter("JSP", "JSP pages (*.jsp)"),
    PNG  = new MxFileFilter("PNG", "PNG images (*.png)"),
    JPG  = new MxFileFilter("JPG", "JPEG images (*.jpg)"),
    GIF  = new MxFileFilter("GIF", "GIF images (*.gif)"),
    BMP  = new MxFileFilter("BMP", "BMP images (*.bmp)"),
    SVG  = new MxFileFilter("SVG", "SVG drawings (*.svg)"),
    PDF  = new MxFileFilter("PDF", "PDF documents (*.pdf)"),
    SWF  = new MxFileFilter("SWF", "Flash movies (*.swf)");

  /** Images a background or paint can be loaded from. */
  public static final MxFileFilter[] ImageFilters = {PNG, JPG, GIF};
  public static final MxFileFilter[] XMLFilter = {XML};
  public static final MxFileFilter[] JSPFilter = {JSP};

  private static final MxFileFilter[] ExportFilters = {PNG, JPG, GIF, BMP, SVG, PDF, SWF};
  private static final MxFileFilter[] All = {WCP, XML, DTD, XSD, EXE, JSP, PNG, JPG, GIF, BMP, SVG, PDF, SWF};

  private final String extension, description;

  public MxFileFilter(String extension, String description)
  {
    // Stored in upper case for display; matching ignores case anyway. A null extension throws
    // here.
    this.extension = extension.toUpperCase();
    this.description = description;
  }

  /** The formats a chart can be exported to; key may be null. */
  public static MxFileFilter[] getExportFilters(MxLicenseKey key)
  {
    // A copy, so callers cannot change the shared list. The key does not change what is offered.
    return ExportFilters.clone();
  }

  /** The known filter of an extension (any case), or null. */
  public static MxFileFilter getByExtension(String ext)
  {
    if (ext != null)
      for (int i = 0; i < All.length; i++)
        if (All[i].accept(ext))
          return All[i];
    return null;
  }

  /** The known filter of an extension or description, or null. */
  public static MxFileFilter getByName(String name)
  {
    MxFileFilter f = getByExtension(name);
    // Descriptions are tried only when no extension matched, and the loop stops at the first hit.
    for (int i = 0; f == null && name != null && i < All.length; i++)
      if (All[i].description.equalsIgnoreCase(name))
        f = All[i];
    return f;
  }

  /** The known filter of an extension, or a new one for it. */
  public static MxFileFilter forExtension(String ext)
  {
    MxFileFilter f = getByExtension(ext);
    // ext must not be null. An unknown "tiff" gives "TIFF files (*.tiff)".
    return f != null ? f : new MxFileFilter(ext, ext.toUpperCase() + " files (*." + ext.toLowerCase() + ")");
  }

  /** The extension of a file name without the dot, or null when it has none. */
  public static String getExtension(File file)
  {
    if (file == null)
      return null;
    String name = file.getName();
    int i = name.lastIndexOf('.');
    // No dot, a leading dot (".profile") or a trailing dot all give null. "chart.tar.gz" gives
    // "gz".
    return i <= 0 || i == name.length() - 1 ? null : name.substring(i + 1);
  }

  public String getExtension()
  {
    return extension;
  }

  public boolean accept(String ext)
  {
    return extension.equalsIgnoreCase(ext);
  }

  /** Folders and files with this filter's extension. */
  public boolean accept(File file)
  {
    // Folders always pass so the chooser can open them. A file without an extension never matches.
    return file.isDirectory() || accept(getExtension(file));
  }

  public String getDescription()
  {
    return description;
  }

  public String toString()
  {
    return extension;
  }
}
