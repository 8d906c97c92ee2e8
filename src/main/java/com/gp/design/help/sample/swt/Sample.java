package com.gp.design.help.sample.swt;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public abstract class Sample {

	protected Thread thread; // this thread will start after opening the window

	String title;
	final Object monitor = new Object();
	Throwable exception;
	private Thread awtThread;
	/**
	 * Creates the display and shell on its own thread, then runs the event loop until the shell is
	 * disposed; any creation failure is stored in exception for open to rethrow.
	 */
	Thread swtThread = new Thread("swtThread") {
		public void run() {
			Display display;
			Shell shell;
			synchronized (monitor) {
				// create the window
				try {
					display = new Display();
					shell = new Shell(display);
				} catch (Throwable exception) {
					Sample.this.exception = exception;
					return;
				} finally {
					// release the AWT thread
					monitor.notifyAll();
					// signal handshake completion
					swtThread = null;
				}
			}
			// initialize the window
			shell.setText(title);
			shell.setSize(400, 300);
			init(shell);
			shell.open();
			// start the thread after opening the window
			if (thread != null) {
				thread.setDaemon(true);
				thread.start();
			}
			// continue dispatching until window is disposed
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch()) display.sleep();
			}
			// stop the worker thread
			if (thread != null)
				thread.interrupt();
			display.dispose();
		}
	};
	protected abstract void init(Composite parent);
	public void open(String t) {
		title = t;
		awtThread = Thread.currentThread();
		swtThread.start();
		synchronized (monitor) {
			// If the handshake already finished, waiting would block forever since notifyAll was
			// sent before this point.
			if (swtThread != null) {
				// wait until window was created to release AWT thread
				try {
					monitor.wait();
				} catch (InterruptedException e) {
					return;
				}
			}
		}
		// if errors occurred during window creation then re-throw the exception
		if (exception != null)
			throw new RuntimeException(exception);
	}

}
