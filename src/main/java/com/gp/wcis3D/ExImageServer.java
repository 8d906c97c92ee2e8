/*
 * Runs one image server in this process. A static instance holds an image cache built from server
 * properties and a socket daemon on the configured port, while static fields hold the chart used
 * for warm-up rendering and the console streams used for logging. launch and startServer create
 * the instance, call init, print the banner and then call start. start opens the daemon, may start
 * a garbage-collection monitor thread, and renders the target once per format. stopServer stops
 * everything and clears the instance, and isRunning only reports whether that instance exists.
 */
package com.gp.wcis3D;

import com.gp.api.jsp.MxServerProperties;
import com.gp.api.model.MxSampleChartModel;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.api.swing.MxComponent;
import com.gp.image.server.IcImageServer;
import com.gp.image.servlet.IcInputStream;
import com.gp.image.servlet.IcOutputStream;

import java.io.InputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class ExImageServer
{
	/**
	 * Chart rendered once per format by start, so it must be set through init before start runs.
	 */
	public static                   MxComponent	target;
	public static                   String HTTP    = "HTTP/1.1";
	public static                   boolean	TRACE   =   false;
	public static                   boolean	PROFILE =   false;
	/** static single instance of server **/
	private static                  ExImageServer anInst;
	/**
	 * Shared console writer used by the banner, the log methods and the daemon; these write to it
	 * without a null check.
	 */
	public static                   PrintWriter		out;
	public static                   InputStream		in;
  /**
   * cache.properties supplies the port, the gc interval and the cache settings that init, start
   * and monitor read.
   */
  public IcImageServer            cache;
  public ExServerDaemon           daemon;
	/** threads **/
	private                         Thread monitor;

  public static ExImageServer getDefaultInstance ()
	{
		// Null before launch or startServer and again after stopServer.
		return anInst;
	}
	/**
	 * @param dir contains Fonts *.ttf, true type font files
	 */
	public static void launch (String dir)
	{
		// Builds a 400 by 300 sample chart with a 2 by 5 sample model to act as the warm-up
		// target.
		MxComponent ct = new MxComponent(null);
		ct.setStyle (new MxFrameChartStyle());
		ct.setModel (new MxSampleChartModel (2, 5));
		ct.setBounds(0, 0, 400, 300);

		MxServerProperties prop = MxServerProperties.newInstance();
		prop.folders.define ("Fonts", dir);
		launch (prop, ct);
	}
	/**
	 * args[0] contains Fonts *.ttf, true type font files
	 */
  public static void main (String[] args)
  {
		// With no arguments the current directory is used as the fonts folder.
		launch ((args.length == 0) ? "." : args[0]);
  }
  public static void launch (MxServerProperties prop, MxComponent c)
  {
    // This replaces any existing instance and runs start on the calling thread, so it returns only
    // after warm-up rendering finishes or fails.
    anInst = new ExImageServer();
		// The streams must be set before welcome prints the banner.
		init (c, new PrintWriter(System.out), System.in);
    anInst.init(prop);
    anInst.welcome();
    anInst.start();
  }
	/** initializes target component **/
	public static void init
	(MxComponent ct, PrintWriter _out, InputStream _in)
	{
		target = ct;
		out = _out;
		in  = _in;
	}
  /**
	 * command server to start, asynchronous
	 */
  public static void startServer (JFrame jf, int port, final Runnable onSuccess)
  {
    // A call while an instance exists does nothing, and onSuccess is not run.
    if (anInst != null) return;

    anInst = new ExImageServer();
    MxServerProperties prop = MxServerProperties.newInstance();
    prop.PORT = port;

		anInst.init (prop);
    anInst.welcome();
    // start runs on a new thread and onSuccess runs after it returns, even when start failed and
    // cleared the instance, so callers must check isRunning.
    invoke(jf, new Runnable() {
      public void run () { anInst.start(); }
      }, onSuccess);
  }
  private static void invoke (JFrame parent, final Runnable task, final Runnable onSuccess)
  {
    new Thread() {
      public void run () { task.run(); onSuccess.run(); }
      }.start();
  }
  public static void stopServer ()
  {
		if (anInst == null) return;
    anInst.stop();
    // Clearing the instance makes isRunning false and lets a later start create a new one.
    anInst = null;
  }
  public static boolean isRunning ()
  {
    return (anInst != null);
  }
  private void welcome ()
  {
    out.println("WebCharts3D Image Server v5.0");
		out.print("Copyright (C) Example Corp. 1998-");
		out.print(new SimpleDateFormat("yyyy").format (new Date()));
    out.println(". All rights reserved.\n");
    out.flush();
  }
  private void init (MxServerProperties prop)
  {
    cache = new IcImageServer (prop);
		/** disable caching
		 **/
		cache.properties.cacheSize = 0;
		cache.properties.cache = MxServerProperties.Cache.MEMORY;
    // The daemon takes its port from cache.properties, after the cache has been built from prop.
    daemon = new ExServerDaemon (cache.properties.PORT);
  }
  /**
	 * Called to abort program run due to a
	 * configuration file error, etc
	 */
  private void abort (int code, String msg)
  {
    abort (code, msg, null);
  }
  private void abort (int code, String msg, String detail)
  {
    // Severity 'F' for the message and 'R' for the detail; logMessage prints only the text.
    logMessage (code, 'F', msg);
    if (detail != null) {
      logMessage (code, 'R', detail);
    }
    try {
      // Errors from stopping are ignored so the abort path always reaches the pause.
      stopServer();
    }
    catch (Exception e) {/* ignore */}
    try {
			Thread.sleep(1000);
		} catch (Exception e2) {/* ignore */}
  }
  /**starts daemon servers
  **/
  synchronized private void start ()
  {
    try {
      // Resets the shared byte counters on each start.
      IcInputStream.bytes_received  = 0;
      IcOutputStream.bytes_sent     = 0;

      daemon.start();

      // The monitor thread exists only for a positive gcInterval; with zero, no periodic cleanup
      // runs.
      if (cache.properties.gcInterval > 0) {
        monitor = new Thread() { public void run () { monitor(); }};
        monitor.start();
      }

			/** Render each output format once so that the main resources,
			 *  such as fonts, are initialized before serving requests.
			**/
			console ("Starting .");
			target.getBytes("PNG");
			// Each dot follows one finished format, giving a four-step progress line.
			console (".");
			target.getBytes("SWF");
			console (".");
			target.getBytes("PDF");
			console (".");
			target.getBytes("SVG");
			console (".\n\n");

    } catch (Exception e) {
      // Any failure, including a port bind error from daemon.start, is logged, and stopServer
      // clears the instance, so the success line is skipped and isRunning becomes false.
      logErrorMessage(e, null);
      stopServer();
      return;
    }
    console ("Server started " + (new Date()) + " on port " + cache.properties.PORT + "\n");
  }
  /**stops image server
  **/
  synchronized private void stop ()
  {
    if (daemon != null)
      daemon.stop();
    if (monitor != null) {
      Thread m = monitor;
      // Clearing the field first ends the loop in monitor, which tests it, and the interrupt wakes
      // that loop from its sleep.
      monitor = null;
      m.interrupt();
    }
    monitor = null;
    if (cache != null) {
      cache.destroy();
		}
		try {
			Thread.sleep(200);
		} catch (InterruptedException ex2) {
		}
    ExImageServer.logMessage (4097, 'I',
				"Server stopped " + (new Date()));
  }
	/** SwingUtilities call **/
	private void console (final String text)
	{
		// Output is queued to the Swing event thread, so it prints later and in the order the
		// calls were made.
		SwingUtilities.invokeLater (new Runnable() {
		public void run() {
			if (out != null) out.print (text);
			if (out != null) out.flush();
      Thread.yield();
	  }});
	}
  /** daemon monitor thread **/
	final void monitor ()
  {
    // Every gcInterval milliseconds this drops dead connections and runs cache cleanup, until stop
    // clears the field.
    while (monitor != null) {
      daemon.gc ();
      cache.gc  ();
      try {
        Thread.sleep(cache.properties.gcInterval);
      } catch (InterruptedException ex) {}
    }
  }
  /** logs error message **/
  public void logErrorMessage (String msg, String detail)
  {
    // Uses code 2000 and severity 'E'.
    logMessage (2000, 'E', msg, detail);
  }
  public void logErrorMessage (Exception ex, String detail)
  {
    logErrorMessage (ex.getMessage(), detail);
		ex.printStackTrace (out);
		out.flush();
  }
  public int active_connections ()
  {
    // Includes connections that have ended but are not yet removed by the daemon's gc.
    return daemon.getConnectionCount();
  }
  public int cached_images ()
  {
    return cache.getImageCount();
  }
  public long cache_memory ()
  {
    return cache.getMemorySize();
  }
  public static void logMessage (int code, char severity, String msg)
  {
		// code and severity are accepted but not printed.
		out.println (msg);
		out.flush();
	}
    public static void logMessage (int code, char severity, String msg, String detail)
  {
    out.println (msg);
    if (detail != null) out.println (detail);
    out.flush();
  }
}
