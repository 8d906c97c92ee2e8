/*
 * Opens the help browser and follows two links that start an SWT sample, then finds the sample's
 * Display by the thread named swtThread. Every widget read and write goes through
 * display.syncExec, and results are copied into fields that the test thread reads after syncExec
 * returns. The test polls until the chart's image exists and checks that its pixels are colourful.
 * It draws the same widget into a separate image to find a point of cell (0,2) and sends a mouse
 * down there. It then polls until the label reports that cell. Finally it disposes the shell and
 * waits for the thread.
 */
package com.gp.api.swt;

import static org.junit.Assert.*;

import com.gp.client.graphics.MxGraphics;
import com.gp.design.help.gui.HelpBrowser;
import com.gp.image.graphics.swing.MxAWTGraphics;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.Assume;
import org.junit.Test;

/**
 * The SWT component in the SWT fire event sample, started from its link in the help browser: the
 * sample's shell opens on its own SWT thread, the component draws the chart, and a click on a
 * slice selects it and the sample's label follows the selection event; closing the shell releases
 * the chart's image.
 */
public class MxComponentTest {

	/**
	 * Written inside syncExec lambdas on the SWT thread, since lambdas cannot assign locals, and
	 * read only after syncExec returns.
	 */
	private Shell shell;
	private MxComponent chart;
	private Label label;
	private String title, text;
	private int w, h;

	@Test
	public void sampleFromItsLinkDrawsAndClickSelects() throws Exception {
		// Skipped without a display, since the sample opens real windows.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		HelpBrowser help = new HelpBrowser();
		try {
			help.click("help:swt.html");
			help.click("class://exec/com.gp.design.help.sample.swt.FireEventSample?Fire+Event+Sample+(SWT)");
		} finally {
			// Only the help browser is disposed; the started sample keeps running on its own
			// thread.
			help.dispose();
		}
		// If several threads carry the name, the last one seen wins.
		Thread swt = null;
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().equals("swtThread"))
				swt = t;
		Display display = Display.findDisplay(swt);
		assertNotNull("the link started no SWT sample", display);
		try {
			display.syncExec(() -> {
				// The first shell of the display is taken to be the sample's.
				shell = display.getShells()[0];
				for (Control c : shell.getChildren()) {
					if (c instanceof MxComponent)
						chart = (MxComponent) c;
					if (c instanceof Label)
						label = (Label) c;
				}
				title = shell.getText();
				text = label.getText();
				w = chart.getSize().x;
				h = chart.getSize().y;
			});
			assertEquals("Fire Event Sample (SWT)", title);
			assertEquals("Selected row: -1 column: -1", text);
			BufferedImage[] img = new BufferedImage[1];
			// Painting is asynchronous, so this polls every 50 ms for up to 5 seconds until
			// awtImage is set.
			for (long end = System.currentTimeMillis() + 5000; img[0] == null && System.currentTimeMillis() < end; Thread.sleep(50))
				display.syncExec(() -> img[0] = chart.support.awtImage);
			assertNotNull("never painted", img[0]);
			int coloured = 0;
			for (int y = 0; y < h; y++)
				for (int x = 0; x < w; x++) {
					int rgb = img[0].getRGB(x, y);
					float[] hsb = Color.RGBtoHSB((rgb >> 16) & 255, (rgb >> 8) & 255, rgb & 255, null);
					// The same colour test as the Swing test: saturation above 0.3 and brightness
					// above 0.2.
					if (hsb[1] > 0.3f && hsb[2] > 0.2f)
						coloured++;
				}
			assertTrue("coloured pixels: " + coloured, coloured > w * h / 50);

			// find a point of the third slice by drawing the same widget apart, on the SWT thread
			MxAWTGraphics g = MxAWTGraphics.newGraphics();
			display.syncExec(() -> {
				// A separate ARGB image, laid out at the on-screen size, so region coordinates
				// match the real component without touching its image.
				g.setGraphics(new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB).createGraphics());
				chart.support.widget.setBounds(0, 0, w, h);
				chart.support.widget.draw(g);
			});
			Event down = new Event();
			down.button = 1;
			// Steps of 2 pixels on each axis; setting down.widget stops both loops at the first
			// hit.
			for (int y = 0; y < h && down.widget == null; y += 2)
				for (int x = 0; x < w && down.widget == null; x += 2) {
					MxGraphics.Region r = g.getRegionAt(x, y);
					if (r != null && r.row == 0 && r.col == 2) {
						down.widget = chart;
						down.x = x;
						down.y = y;
					}
				}
			assertNotNull("no region of cell (0,2)", down.widget);
			// mouseDown is called directly with the found point, which is valid on screen because
			// the widget was laid out at the same size.
			display.syncExec(() -> chart.support.mouseDown(new MouseEvent(down)));
			// The label changes after the event is handled, so this polls up to 2 seconds for a
			// text ending in " 2".
			for (long end = System.currentTimeMillis() + 2000; !text.endsWith(" 2") && System.currentTimeMillis() < end; Thread.sleep(50))
				display.syncExec(() -> text = label.getText());
			assertEquals("Selected row: 0 column: 2", text);
		} finally {
			display.syncExec(() -> {
				if (shell != null)
					shell.dispose();
			});
			// Waits up to 5 seconds for the SWT thread to end, so the image check below sees the
			// closed state.
			swt.join(5000);
		}
		assertNull("closing the shell kept the chart's image", chart.support.awtImage);
	}
}
