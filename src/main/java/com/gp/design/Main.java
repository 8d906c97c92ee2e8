package com.gp.design;

import com.gp.MxResourceRepository;
import com.gp.api.jsp.MxServerProperties;
import com.gp.design.designer.DxMainFrame;
import com.gp.design.designer.options.DxServerOptionsPanel;
import com.gp.design.widget.dialog.GpDialog;
import com.gp.wcis3D.ExImageServer;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.JOptionPane;

/**
 * Main application class for the designer.
 * 
 */
public class Main {

  /**
   * Application startup method.
   * 
   * @param argv
   *          the command line arguments.
   */
  public static void main(String[] argv) throws IOException {

    // handle special command line arguments, that make no sense in any other case

    if (argv.length > 0) {
      // The file name is written with its leading slash removed, the same form makeconfig and
      // editConfig use.
      if (argv[0].equalsIgnoreCase("-makeconfig")) {
        System.out.println("Generating " + "/webcharts3D.xml".substring(1)
            + " configuration file");
        makeconfig(argv.length > 1 ? argv[1] : ".");

        // Command-line modes end the process and never open the designer.
        System.exit(0);
      }
      else if (argv[0].equalsIgnoreCase("-makejar")) {
        System.out.println("Generating run-time jar file");
        deployForServer(argv.length > 1 ? argv[1] : "wcruntime.jar");

        System.exit(0);
      }
      else if (argv[0].equalsIgnoreCase("-setup")) {
        File folder = new File("WEB-INF/lib");
        System.out.println(folder.getAbsolutePath());

        folder.mkdirs();

        makeconfig(folder.getAbsolutePath());
        maketaglib(folder.getParentFile().getAbsolutePath());
        // Order is config, taglib in WEB-INF, server jar in WEB-INF/lib, then applet jar in the
        // working folder.
        deployForServer(new File(folder, "wcruntime.jar").getAbsolutePath());
        deployForApplet(new File("wcapplet.jar").getAbsolutePath());
        System.out.println("deployed runtime");
        System.exit(0);
      }
      else if (argv[0].equalsIgnoreCase("-config")) {
        if (argv.length > 1) {
          editConfig(argv[1]);
        }
        else {
          System.out.println("Missing required folder name");
        }

        System.exit(0);
      }
      // start the imageserver
      else if (argv[0].equalsIgnoreCase("-server")) {
        // Returns without System.exit so the server's threads keep the process alive.
        ExImageServer.launch(".");

        return;
      }
      // schedule option: only checks its argument
      else if (argv[0].equalsIgnoreCase("-schedule")) {
        // Only checks that a file name is given; nothing is scheduled either way.
        if (argv.length == 1) {
          System.err.println("FORMAT: -schedule <filename>");
        }

        return;
      }
    }

    // launch the designer
    DxMainFrame.launch(argv);
  }

  public static void deployForServer(String fileName) throws IOException {
    // The output stream is closed by deploy after copying.
    deploy(source(), new FileOutputStream(fileName), excludeForServer());
  }

  public static void deployForApplet(String fileName) throws IOException {
    deploy(source(), new FileOutputStream(fileName), excludeForApplet());
  }

  private static final InputStream source() {
    // The package folder of this class is looked up as a resource to find the jar it was loaded
    // from.
    URL url = Main.class.getClassLoader().getResource(
        Main.class.getPackage().getName().replace('.', '/'));

    // Only a jar URL works; running from a class folder falls through to the exception.
    if (url.getProtocol().equalsIgnoreCase("jar")) {
      String name = url.getFile();

      int index = name.indexOf('!');
      if (index != -1) {
        name = name.substring(0, index);
      }

      try {
        return new URL(name).openStream();
      }
      catch (IOException e) {
        // continue
      }
    }

    // Reached also when opening the jar fails, so the IOException is dropped and replaced by this.
    throw new RuntimeException("Unable to locate jar file");
  }

  private static final String[] excludeForServer() {
    // Prefixes are in entry path form; META-INF is left out so the source manifest is not copied.
    return new String[] {"com.gp.design".replace('.', '/'), "com.gp.wcis3D".replace('.', '/'),
        "META-INF"};
  }

  private static final String[] excludeForApplet() {
    // The applet jar also leaves out the server side of the image package.
    return new String[] {"com.gp.design".replace('.', '/'), "com.gp.wcis3D".replace('.', '/'),
        "com.gp.image.server".replace('.', '/'), "com.gp.image.servlet".replace('.', '/'), "META-INF"};
  }

  private static void deploy(InputStream is, OutputStream os, String[] exclude) throws IOException {
    ZipInputStream zis = new ZipInputStream(is);
    ZipOutputStream zos = new ZipOutputStream(os);

    ZipEntry entry;
    byte[] buffer = new byte[2048];
    int bytesIn;

    while ((entry = zis.getNextEntry()) != null) {
      if (!exclude(exclude, entry.getName())) {
        // A copy is written without the source's compressed size, which does not hold for the
        // entry compressed anew; the source entry keeps it for the check at its end.
        ZipEntry copy = new ZipEntry(entry);
        copy.setCompressedSize(-1);
        zos.putNextEntry(copy);

        // The first pass writes nothing since bytesIn starts at 0; the loop ends when read returns
        // -1 at the end of the entry.
        for (bytesIn = 0; bytesIn != -1; bytesIn = zis.read(buffer, 0, buffer.length)) {
          if (bytesIn > 0) {
            zos.write(buffer, 0, bytesIn);
          }
        }

        zos.closeEntry();
      }

      zis.closeEntry();
    }

    zis.close();
    zos.close();
  }

  private static final boolean exclude(String[] exclude, String name) {
    if (exclude != null) {
      for (int i = 0; i < exclude.length; i++) {
        // A plain prefix test, so any entry whose path starts with one of these strings is
        // skipped.
        if (name.startsWith(exclude[i])) {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Create the default server configuration file in the specified folder.
   * 
   * @param folder
   *          directory name
   */
  public static final void makeconfig(String folder) {
    // create new file
    File file = new File(folder, "/webcharts3D.xml".substring(1));

    // write default config file
    MxServerProperties.newInstance().writeTo(file.getAbsolutePath());
  }

  /**
   * Create the taglib file in the specified folder.
   * 
   * @param folder
   *          directory name
   */
  public static final void maketaglib(String folder) throws IOException {
    MxResourceRepository.writeTaglib(folder);
  }

  /**
   * Launch the editor.
   * 
   * @param folder
   *          the folder holding the configuration file to load.
   */
  private static void editConfig(String folder) {
    // create new file
    File file = new File(folder, "/webcharts3D.xml".substring(1));

    MxServerProperties p = null;
    // check whether the file exists
    if (!file.exists()) {
      // create new properties object
      int answer = JOptionPane.showConfirmDialog(null, "File " + file.getAbsolutePath()
          + " does not exist. " + "Do you want to create it?", "Warning", JOptionPane.YES_NO_OPTION);

      // Declining leaves p null and nothing is opened or written.
      if (answer == JOptionPane.YES_OPTION) {
        p = MxServerProperties.newInstance();
      }
    }
    else { // read from existing file
      p = MxServerProperties.read(file.getAbsolutePath());
    }

    // create new dialog using the DxServerOptionsPanel for editing
    if (p != null) {
      DxServerOptionsPanel panel = new DxServerOptionsPanel();

      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      // Centres the dialog on the screen using the panel's preferred size.
      int x = (screenSize.width / 2) - (panel.getPreferredSize().width / 2);
      int y = (screenSize.height / 2) - (panel.getPreferredSize().height / 2);

      panel.reset(p);
      // The file is written only when the dialog is closed with OK.
      if (GpDialog.Open(null, panel, "Server Configuration", GpDialog.OK | GpDialog.CANCEL,
          x, y) == GpDialog.OK) {

        panel.apply(p);
        p.writeTo(file.getAbsolutePath());
      }
    }
  }
}
