/*
 * Accepts TCP connections on one port on a background thread and hands each socket to a new
 * ExServerConnection, which is started and kept in a shared list. A non-null server socket marks
 * the daemon as running: start opens it only when it is null, and stop closes it, clears it and
 * stops every tracked connection. gc is called periodically by the image server's monitor and
 * drops connections that are no longer alive.
 */
package com.gp.wcis3D;

import com.gp.api.support.MxRuntimeException;
import com.gp.wcis3D.protocol.ExServerConnection;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

public class ExServerDaemon
	implements Runnable
{
	private int port;
	private ServerSocket socket;
	private Thread thread;

	public ExServerDaemon (int _port)
	{
		port = _port;
	}
	public boolean isPaused ()
	{
		return (socket == null);
	}
	private boolean stopped = false;
	private Vector connections = new Vector();

	public synchronized void start () throws IOException
	{
		// A repeated start while the socket is open does nothing.
		if (isPaused()) {
			try {
			  socket = new ServerSocket (port);
			} catch (Exception ex) {
				// A bind failure is rethrown with the port appended, for example "Address already
				// in use: 8080".
				throw new RuntimeException (ex.getMessage() + ": " + port);
			}

			stopped = false;

      thread = new Thread (this);
      // A daemon thread does not keep the JVM running on its own.
      thread.setDaemon(true);
      thread.start();
		}
	}
  /** Runs socket service
  **/
	public void run ()
	{
		Socket client = null;
    while (!stopped) {
      client = null;
      try {
        client = socket.accept();
      }
      catch (SecurityException e) {
        ExImageServer.out.println (
        e.getClass().getName() + ": " + e.getMessage());
        ExImageServer.out.flush();
        continue;
      }
			catch (IOException cx) {/* taken care of by stopped flag */
				// When stop closes the socket, accept throws here and the loop then sees stopped
				// and exits.
				continue;
      }
      // Locking the list keeps gc and stop from walking it while a connection is added.
      synchronized (connections) {
        ExServerConnection connection = new ExServerConnection (client);
				connections.addElement(connection);
        connection.start();
      }
    }
	}
  public int getConnectionCount ()
  {
    return connections.size();
  }
  /**
	 * removes dead objects from list of connections
	 */
	public void gc ()
	{
    synchronized (connections) {
      // Walking backward lets removeElementAt drop entries without skipping the next one.
      for (int i = connections.size()-1; i >= 0; i--) {
        ExServerConnection c =
					(ExServerConnection) connections.elementAt(i);
				if (!c.isAlive()) {
					c.stop();
          connections.removeElementAt(i);
        }
      }
    }
  }
	/** Closes the server socket and all connections **/
	public synchronized void stop ()
	{
    // stopped is set before the socket closes so the accept loop exits instead of retrying.
    stopped = true;
    if (thread != null) {
      try
      {
          socket.close();
      }
      catch (IOException ioe) { throw new MxRuntimeException(ioe);}
    }
    thread  = null;
		if (socket != null)
			try {
				socket.close();
			} catch (IOException ex) {
				ExImageServer.getDefaultInstance().logErrorMessage(ex, port + "");
			}
		socket = null;

    synchronized (connections) {
      for (int i = 0; i < connections.size(); i++) {
        ExServerConnection c =
        (ExServerConnection) connections.elementAt(i);
        c.stop();
      }
      // The list is emptied after every connection has been stopped.
      connections.removeAllElements();
    }
	}
}
