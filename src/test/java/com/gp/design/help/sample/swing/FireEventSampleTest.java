/*
 * Opens FireEventSample the way a user would, through its link on the Swing samples page in a
 * HelpBrowser, then finds the sample by its frame title. It checks that the help pane stays on the
 * page and that Back still works. It then finds a pixel of the chart's cell (0,4) by drawing the
 * chart's widget into an off-screen MxAWTGraphics and asking for its regions. At that pixel it
 * clicks, to check the label, and moves the mouse, to check that the tooltip is painted. Both the
 * help frame and the sample frame are disposed in finally.
 */
package com.gp.design.help.sample.swing;

import static org.junit.Assert.*;

import com.gp.api.swing.MxComponent;
import com.gp.client.graphics.MxGraphics;
import com.gp.design.help.gui.HelpBrowser;
import com.gp.image.graphics.swing.MxAWTGraphics;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * The sample as the help browser starts it: its link on the Swing samples page opens it and Back
 * returns to the page before; a click on a slice selects it and the label follows; moving over it
 * shows its tooltip.
 */
public class FireEventSampleTest {

	/**
	 * Set on the event thread when the sample's children are scanned, and read afterwards from the
	 * test thread.
	 */
	private MxComponent chart;
	private JLabel label;

	@Test
	public void linkOpensItAndAClickSelectsTheSlice() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		HelpBrowser help = new HelpBrowser();
		FireEventSample[] opened = new FireEventSample[1];
		try {
			help.click("help:swing.html");
			help.click("class://exec/com.gp.design.help.sample.swing.FireEventSample?Fire+Event+Sample");
			// The link's query, with "+" read as spaces, gives the frame title that is searched
			// for.
			SwingUtilities.invokeAndWait(() -> {
				for (Frame f : Frame.getFrames())
					if (f.isShowing() && f.getTitle().equals("Fire Event Sample"))
						opened[0] = (FireEventSample) ((JFrame) f).getContentPane();
			});
			assertNotNull("the link opened no sample", opened[0]);
			// Opening a class link does not replace the page shown, so the pane stays on the Swing
			// samples page.
			assertEquals("help:swing.html", help.page("help:swing.html"));
			help.back();
			assertEquals("help:main.html", help.page("help:main.html"));

			SwingUtilities.invokeAndWait(() -> {
				for (Component c : opened[0].getComponents()) {
					if (c instanceof MxComponent)
						chart = (MxComponent) c;
					if (c instanceof JLabel)
						label = (JLabel) c;
				}
				// Paints the chart once on the event thread before the label and the chart's size
				// are read.
				chart.paintImmediately(0, 0, chart.getWidth(), chart.getHeight());
			});
			assertEquals("Selected row: -1 column: -1", label.getText());
			// find a point of the last slice by drawing the same widget apart, on the event thread
			// that paints it too
			int w = chart.getWidth(), h = chart.getHeight();
			Insets in = chart.getInsets();
			MxAWTGraphics g = MxAWTGraphics.newGraphics();
			SwingUtilities.invokeAndWait(() -> {
				g.setGraphics(new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB).createGraphics());
				// The widget gets the chart's inner bounds, inside the insets, so region
				// coordinates match points in the chart's own space.
				chart.getWidget().setBounds(in.left, in.top, w - in.left - in.right, h - in.top - in.bottom);
				chart.getWidget().draw(g);
			});
			int px = -1, py = -1;
			MxGraphics.Region slice = null;
			// Checks every second pixel and keeps the last point that falls in cell (0,4).
			for (int y = 0; y < h; y += 2)
				for (int x = 0; x < w; x += 2) {
					MxGraphics.Region r = g.getRegionAt(x, y);
					if (r != null && r.row == 0 && r.col == 4) {
						slice = r;
						px = x;
						py = y;
					}
				}
			assertNotNull("no region of cell (0,4)", slice);

			final int x = px, y = py;
			SwingUtilities.invokeAndWait(() -> {
				// Press with button 1 held down, then release, at the same point.
				chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
				chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
			});
			// An empty round trip lets any events queued by the release run before the label is
			// read.
			SwingUtilities.invokeAndWait(() -> {});
			assertEquals("Selected row: 0 column: 4", label.getText());

			final BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			// the tip takes its fill from the style's popup
			chart.getStyle().popup.background = new Color(0x12E456);
			SwingUtilities.invokeAndWait(() -> {
				chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false, MouseEvent.NOBUTTON));
				chart.paint(img.getGraphics());
			});
			boolean tip = false;
			// Alpha is masked off, and the scan stops at the first pixel of that colour.
			for (int j = 0; j < h && !tip; j++)
				for (int i = 0; i < w && !tip; i++)
					tip = (img.getRGB(i, j) & 0xFFFFFF) == 0x12E456;
			assertTrue("tooltip not drawn", tip);
		} finally {
			help.dispose();
			// Only closed when the link actually opened a sample.
			if (opened[0] != null)
				SwingUtilities.invokeAndWait(() -> opened[0].frame.dispose());
		}
	}
}
