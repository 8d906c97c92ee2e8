/*
 * Starts ExImageServer once for the class on a port found free, then talks raw HTTP/1.1 to it over
 * sockets. The requests cover chart images in each output type, malformed and unsupported
 * requests, keep-alive with the status page, and a connection the client drops. read and readLine
 * parse a reply's status line, headers and Content-Length body straight from the stream. post
 * builds a form-encoded POST, and ask sends one request per socket and expects the server to close
 * it. Two further tests drive ExQueue directly and ExServerApplet in a child JVM through
 * WindowDriver.
 */
package com.gp.wcis3D;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gp.api.jsp.MxServerProperties;
import com.gp.api.model.MxSampleChartModel;
import com.gp.api.styles.MxWidgetStyle;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.api.styles.chart.MxPieChartStyle;
import com.gp.api.swing.MxComponent;
import com.gp.client.license.MxLicenseKey;
import com.gp.design.WindowDriver;
import com.gp.wcis3D.protocol.ExServerConnection;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The standalone image server, spoken to over HTTP on a free port, and the server applet. */
public class ExImageServerTest {
  /**
   * port is set in start and shared by every test; style and model are the pie chart style and
   * sample model XML that the requests post.
   */
  static int port;
  static String style = new MxPieChartStyle().toXML(), model = new MxSampleChartModel(3, 4).toXML();

  @BeforeClass
  public static void start() throws IOException {
    // Opening a ServerSocket on port 0 lets the system pick a free port, which is closed again
    // before the server binds it.
    try (ServerSocket s = new ServerSocket(0)) {
      port = s.getLocalPort();
    }
    // The launched component has its own frame chart style and sample model, different from the
    // pie style the requests send.
    MxComponent target = new MxComponent(null);
    target.setStyle(new MxFrameChartStyle());
    target.setModel(new MxSampleChartModel(2, 5));
    target.setBounds(0, 0, 400, 300);
    MxServerProperties prop = MxServerProperties.newInstance();
    prop.PORT = port;
    ExImageServer.launch(prop, target);
    assertTrue(ExImageServer.isRunning());
  }

  @AfterClass
  public static void stop() {
    // Runs once after all tests of the class and stops the shared server.
    ExImageServer.stopServer();
  }

  /**
   * One parsed HTTP reply: status code, headers keyed by lower-cased name, and body bytes.
   */
  static class Reply {
    int code;
    Map<String, String> headers = new HashMap<>();
    byte[] body;
  }

  /**
   * Reads exactly one reply. The code is the second space-separated word of the first line, and
   * headers run until the first empty line. The body is then Content-Length bytes read with
   * readFully. Reading no further leaves any following reply on the stream for the next call,
   * which keepAliveAndStatus relies on. A reply without Content-Length fails in parseInt.
   */
  static Reply read(InputStream in) throws IOException {
    DataInputStream din = new DataInputStream(in);
    Reply r = new Reply();
    String line = readLine(din);
    r.code = Integer.parseInt(line.split(" ")[1]);
    // Names are lower-cased and values trimmed, so lookups use names such as content-type; a
    // repeated header keeps its last value.
    while ((line = readLine(din)).length() > 0)
      r.headers.put(line.substring(0, line.indexOf(':')).toLowerCase(), line.substring(line.indexOf(':') + 1).trim());
    r.body = new byte[Integer.parseInt(r.headers.get("content-length"))];
    din.readFully(r.body);
    return r;
  }

  /**
   * Reads bytes one at a time up to '\n' and casts each to char, as ISO-8859-1 would; trim drops
   * the '\r'. End of stream before '\n' throws.
   */
  static String readLine(InputStream in) throws IOException {
    StringBuilder sb = new StringBuilder();
    for (int c; (c = in.read()) != '\n'; sb.append((char) c))
      if (c == -1)
        throw new IOException("end of stream");
    return sb.toString().trim();
  }

  /**
   * Joins params two at a time as name=value pairs, with values URL-encoded as UTF-8.
   * Content-Length counts chars, which equals bytes for these ASCII names and encoded values; for
   * example, post("Close", "type", "PNG") sends the body type=PNG with Content-Length: 8.
   */
  static String post(String connection, String... params) throws IOException {
    StringBuilder body = new StringBuilder();
    for (int i = 0; i < params.length; i += 2)
      body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
    return "POST / HTTP/1.1\r\nHost: localhost\r\nConnection: " + connection
        + "\r\nContent-Type: application/x-www-form-urlencoded\r\nContent-Length: " + body.length() + "\r\n\r\n" + body;
  }

  /**
   * Uses a fresh socket per request and requires end of stream after the reply, so any request
   * sent through ask must make the server close the connection.
   */
  static Reply ask(String request) throws IOException {
    try (Socket s = new Socket("localhost", port)) {
      s.getOutputStream().write(request.getBytes(StandardCharsets.ISO_8859_1));
      Reply r = read(s.getInputStream());
      assertEquals(-1, s.getInputStream().read()); // the connection closes
      return r;
    }
  }

  @Test
  public void chartInEachType() throws IOException {
    Reply r = ask(post("Close", "style", style, "model", model, "type", "PNG", "width", "320", "height", "240"));
    assertEquals(200, r.code);
    assertEquals("image/png", r.headers.get("content-type"));
    // the same chart as drawn by a component from that style and model
    MxComponent c = new MxComponent(null);
    // Builds the expected image as a component would: the style XML read into a widget under a
    // server license key, a new model of the widget's model type from the model XML, and the same
    // 320x240 size.
    c.setWidget(MxWidgetStyle.read(style, null).newComponent(MxLicenseKey.newServerLicense("")));
    c.setModel(c.getModel().newInstance(model, null));
    c.setBounds(0, 0, 320, 240);
    BufferedImage got = ImageIO.read(new ByteArrayInputStream(r.body)), want = ImageIO.read(new ByteArrayInputStream(c.getBytes("PNG")));
    assertEquals(320, got.getWidth());
    assertEquals(240, got.getHeight());
    // Every decoded pixel must match, so the server draws exactly what the component draws.
    assertArrayEquals(want.getRGB(0, 0, 320, 240, null, 0, 320), got.getRGB(0, 0, 320, 240, null, 0, 320));

    // Each row gives a type, its expected Content-Type, and a marker that must appear in the first
    // 400 body bytes; reading as ISO-8859-1 maps binary bytes one to one onto chars.
    String[][] types = {{"BMP", "image/bmp", "BM"}, {"SVG", "image/svg+xml", "<svg"}, {"PDF", "application/pdf", "%PDF"}, {"SWF", "application/x-shockwave-flash", "WS"}};
    for (String[] t : types) {
      r = ask(post("Close", "style", style, "model", model, "type", t[0]));
      assertEquals(t[0], 200, r.code);
      assertEquals(t[1], r.headers.get("content-type"));
      assertTrue(t[0], new String(r.body, StandardCharsets.ISO_8859_1).substring(0, Math.min(r.body.length, 400)).contains(t[2]));
    }
  }

  @Test
  public void badRequests() throws IOException {
    // A line that is not a request line, a header without a colon, style XML that does not parse,
    // and an unknown type each give 400; an unsupported method gives 501.
    assertEquals(400, ask("garbage\r\n\r\n").code);
    assertEquals(400, ask("GET / HTTP/1.1\r\nno colon here\r\n\r\n").code);
    Reply r = ask(post("Close", "style", "<frameChart", "model", model));
    assertEquals(400, r.code);
    assertEquals(400, ask(post("Close", "style", style, "type", "XYZ")).code);
    assertEquals(501, ask("DELETE / HTTP/1.1\r\n\r\n").code);
  }

  @Test
  public void keepAliveAndStatus() throws IOException {
    // Both requests keep the connection open, so three replies are read in turn from one socket;
    // ask cannot be used because it expects the close.
    try (Socket s = new Socket("localhost", port)) {
      OutputStream out = s.getOutputStream();
      String get = "GET / HTTP/1.1\r\nHost: localhost\r\nConnection: Keep-Alive\r\n\r\n";
      // two requests in one write: each is read to its end only
      out.write((get + post("keep-alive", "style", style, "type", "PNG")).getBytes(StandardCharsets.ISO_8859_1));
      Reply first = read(s.getInputStream());
      assertEquals(200, first.code);
      // The POST's reply follows the GET's on the same stream, which works only because read stops
      // at the end of each body.
      assertEquals("image/png", read(s.getInputStream()).headers.get("content-type"));
      out.write(get.getBytes(StandardCharsets.ISO_8859_1));
      String page = new String(read(s.getInputStream()).body, StandardCharsets.UTF_8);
      // The status page must list bytes received, bytes sent and connections in that order; DOTALL
      // lets .* cross line breaks.
      Matcher m = Pattern.compile("Bytes received: (\\d+).*Bytes sent: (\\d+).*Connections: (\\d+)", Pattern.DOTALL).matcher(page);
      assertTrue(page, m.find());
      // The GET is 59 bytes, so at least 118 must have been received; bytes sent must exceed the
      // first status page's body, and this connection must count at least once.
      assertTrue(Long.parseLong(m.group(1)) >= 2 * get.length());
      assertTrue(Long.parseLong(m.group(2)) > first.body.length);
      assertTrue(Integer.parseInt(m.group(3)) >= 1);
    }
  }

  /** A client that sends a request and drops the connection at once: the server closes its end. */
  @Test
  public void droppedConnectionIsClosed() throws IOException {
    // A local listener of the test's own accepts the client. The client sends a request and closes
    // with SO_LINGER 0, which resets the connection instead of closing it normally.
    // ExServerConnection.run is then called directly in this thread on the accepted socket.
    try (ServerSocket listen = new ServerSocket(0); Socket client = new Socket("localhost", listen.getLocalPort()); Socket accepted = listen.accept()) {
      client.getOutputStream().write("GET / HTTP/1.1\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
      client.setSoLinger(true, 0);
      client.close();
      // run must return and leave the accepted socket closed even though the peer is gone.
      new ExServerConnection(accepted).run();
      assertTrue(accepted.isClosed());
    }
  }

  /** The contents of a queue that another thread adds to while they are read. */
  @Test
  public void queueContentsWhileAdding() throws Exception {
    ExQueue q = new ExQueue(4);
    q.add("a");
    Object[][] got = new Object[1][];
    // One-element arrays carry the result and any throwable out of the lambda, because captured
    // locals must be effectively final.
    Throwable[] failed = new Throwable[1];
    Thread reader = new Thread(() -> {
      try {
        got[0] = q.contents();
      } catch (Throwable t) {
        failed[0] = t;
      }
    });
    // The loop waits until the reader is BLOCKED, which only happens while contents waits for the
    // queue's monitor held here; "b" is added before the monitor is released.
    synchronized (q) {
      reader.start();
      while (reader.getState() != Thread.State.BLOCKED)
        Thread.sleep(10);
      q.add("b");
    }
    // join makes the reader's writes to got and failed visible to this thread.
    reader.join();
    assertEquals(null, failed[0]);
    assertArrayEquals(new Object[] {"a", "b"}, got[0]);
  }

  /**
   * ExServerApplet in the applet host, in a child JVM that takes the JSObject stand-in:
   * auto=yes starts the server (on its fixed port 8802) with the applet, the action goes to the
   * page's script, and closing the page stops the server.
   */
  @Test
  public void serverAppletStartsWithThePageAndStopsWithIt() throws Exception {
    // Starts the applet host in a child JVM whose files go to a fresh temporary folder.
    // --limit-modules keeps it to java.se and jdk.unsupported, and the last arguments name the
    // host, the applet class and its two parameters.
    File dir = Files.createTempDirectory("applet").toFile();
    Process p = WindowDriver.start(dir, "--limit-modules", "java.se,jdk.unsupported", "-cp", WindowDriver.CP, "com.gp.design.WindowDriver",
        "host.AppletHost", "com.gp.wcis3D.ExServerApplet", "auto=yes", "action=alert('up')");
    try {
      // Waits for the child's output to show the action handed to the page's script; the assert
      // prints that output if it is missing.
      String out = WindowDriver.await(dir, p, "JSObject.eval: alert('up')");
      assertTrue(out, out.contains("JSObject.eval: alert('up')"));
      // The applet's server must answer a GET on its port 8802 with 200.
      try (Socket s = new Socket("localhost", 8802)) {
        s.getOutputStream().write("GET / HTTP/1.1\r\nConnection: Close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
        assertEquals(200, read(s.getInputStream()).code);
      }
      // Writing close and ending the child's stdin closes the page. The output gathered afterwards
      // must report the stopped server, and the process must exit with 0 within 10 seconds.
      p.getOutputStream().write("close\n".getBytes());
      p.getOutputStream().close();
      out = WindowDriver.await(dir, p, null);
      assertTrue(out, out.contains("Server stopped") && p.waitFor(10, TimeUnit.SECONDS) && p.exitValue() == 0);
    } finally {
      // Kills the child if it is still running and removes out.txt and the folder whether or not
      // the checks passed.
      p.destroy();
      new File(dir, "out.txt").delete();
      dir.delete();
    }
  }
}
