/*
 * Stand-in for the browser that hosted applets: puts the named applet in a frame, hands it its
 * parameters through an AppletStub, calls init and start, and stop and destroy when the frame
 * closes. Usage:
 *   java --limit-modules java.se -cp <classes and jars> host.AppletHost <applet class> [name=value ...]
 * width and height (default 600 and 400) size the applet and are parameters too.
 */
package host;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class AppletHost implements AppletStub, AppletContext {
  private final Applet applet;
  private final Map params = new TreeMap(String.CASE_INSENSITIVE_ORDER);
  private final Map streams = new HashMap();
  private final JLabel status = new JLabel(" ");
  private boolean active;

  /** Gives the applet this host as its stub; names of parameters match in any case. */
  public AppletHost(Applet applet, Map parameters) {
    this.applet = applet;
    params.putAll(parameters);
    applet.setStub(this);
  }

  public static void main(String[] args) throws Exception {
    if (args.length == 0) {
      System.err.println("FORMAT: host.AppletHost <applet class> [name=value ...]");
      System.exit(1);
    }
    Map p = new HashMap();
    for (int i = 1; i < args.length; i++) {
      int e = args[i].indexOf('=');
      p.put(e == -1 ? args[i] : args[i].substring(0, e), e == -1 ? "" : args[i].substring(e + 1));
    }
    Applet applet = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
    new AppletHost(applet, p).open(args[0]);
  }

  /** Calls init, shows the applet in a frame titled title, then calls start. */
  public void open(final String title) throws Exception {
    applet.init();
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        final JFrame frame = new JFrame(title);
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.getContentPane().add(applet, BorderLayout.CENTER);
        frame.getContentPane().add(status, BorderLayout.SOUTH);
        applet.setSize(size("width", 600), size("height", 400));
        applet.setPreferredSize(applet.getSize());
        frame.pack();
        frame.addWindowListener(new WindowAdapter() {
          public void windowClosing(WindowEvent e) {
            close();
            frame.dispose();
            System.exit(0);
          }
        });
        frame.setVisible(true);
      }
    });
    active = true;
    applet.start();
  }

  /** Calls stop and destroy. */
  public void close() {
    active = false;
    applet.stop();
    applet.destroy();
  }

  private int size(String name, int def) {
    try {
      return Integer.parseInt((String) params.get(name));
    } catch (Exception e) {
      return def;
    }
  }

  // AppletStub

  public boolean isActive() {
    return active;
  }

  public URL getDocumentBase() {
    try {
      return new File(".").getAbsoluteFile().toURI().toURL();
    } catch (MalformedURLException e) {
      throw new RuntimeException(e);
    }
  }

  public URL getCodeBase() {
    return getDocumentBase();
  }

  public String getParameter(String name) {
    return (String) params.get(name);
  }

  public AppletContext getAppletContext() {
    return this;
  }

  public void appletResize(int width, int height) {
    applet.setSize(width, height);
  }

  // AppletContext

  public AudioClip getAudioClip(URL url) {
    return Applet.newAudioClip(url);
  }

  public Image getImage(URL url) {
    return Toolkit.getDefaultToolkit().getImage(url);
  }

  /**
   * Always null here, even for the hosted applet, whereas a browser gives the applet on the page
   * with that name.
   */
  public Applet getApplet(String name) {
    return null;
  }

  public Enumeration getApplets() {
    return Collections.enumeration(Collections.singletonList(applet));
  }

  public void showDocument(URL url) {
    showDocument(url, "_self");
  }

  /**
   * Only shows the URL and target in the status line; a browser would load the page there.
   */
  public void showDocument(URL url, String target) {
    showStatus("showDocument: " + url + " (" + target + ")");
  }

  public void showStatus(final String text) {
    System.out.println(text);
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        status.setText(text);
      }
    });
  }

  public void setStream(String key, InputStream stream) {
    streams.put(key, stream);
  }

  public InputStream getStream(String key) {
    return (InputStream) streams.get(key);
  }

  public Iterator getStreamKeys() {
    return streams.keySet().iterator();
  }
}
