/*
 * Base panel for the samples: open shows it as the content of a frame centered on screen and then
 * starts the subclass's worker thread, if one is set, as a daemon. Closing the window interrupts
 * that thread and disposes the frame.
 */
package com.gp.design.help.sample.swing;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class SampleJPanel extends JPanel
{

	protected JFrame frame = new JFrame();
	private final WindowListener onClose = new WindowAdapter() {
		public void windowClosing(WindowEvent event) {
			if (thread != null)
				thread.interrupt();

			frame.dispose();
		}
	};
	protected Thread thread;
	
	
	public SampleJPanel()
	{
		setLayout(new GridLayout(1, 1));
	}
	
	public void open(String title)
	{
		// A plus sign in the title becomes a space.
		frame.setTitle(title.replace('+',' '));
		frame.setContentPane(this);
		frame.pack();
		frame.addWindowListener(onClose);
		Dimension point = Toolkit.getDefaultToolkit().getScreenSize();
		// Example: a 1920-wide screen and a 400-wide frame give x = 760.
		frame.setLocation((point.width / 2 - frame.getWidth() / 2),
				(point.height / 2 - frame.getHeight() / 2));
		frame.setVisible(true);
		if (thread != null)
		{
			// setDaemon has to come before start, and a thread can start only once, so a second
			// call to open with a thread set throws IllegalThreadStateException.
			thread.setDaemon(true);
			thread.start();
		}
	}
}
