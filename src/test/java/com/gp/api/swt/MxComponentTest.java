package com.gp.api.swt;

import static org.junit.Assert.*;

import com.gp.api.model.MxSampleChartModel;
import com.gp.api.model.MxStandardChartModel;
import com.gp.api.styles.chart.MxPieChartStyle;
import com.gp.client.graphics.MxGraphics;
import com.gp.image.graphics.swing.MxAWTGraphics;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.Assume;
import org.junit.Test;

/**
 * The SWT component in a shell: it draws the chart, and a click on a slice selects it and fires
 * event id 2. Skipped when no display can be opened.
 */
public class MxComponentTest {

	private int events;

	@Test
	public void drawsInAShellAndClickSelects() {
		Display display;
		try {
			display = new Display();
		} catch (Throwable e) {
			Assume.assumeNoException(e);
			return;
		}
		try {
			Shell shell = new Shell(display);
			shell.setSize(400, 300);
			MxComponent chart = new MxComponent(shell, null);
			chart.setWidgetStyle(new MxPieChartStyle());
			MxStandardChartModel model = new MxSampleChartModel(1, 5).asStandardModel();
			chart.setModel(model);
			chart.setSize(380, 260);
			chart.addMxComponentListener(e -> {
				if (e.getID() == 2)
					events++;
			});
			shell.open();
			long end = System.currentTimeMillis() + 5000;
			while (chart.support.awtImage == null && System.currentTimeMillis() < end)
				if (!display.readAndDispatch())
					display.sleep();

			BufferedImage img = chart.support.awtImage;
			assertNotNull("never painted", img);
			int coloured = 0;
			for (int y = 0; y < 260; y++)
				for (int x = 0; x < 380; x++) {
					int rgb = img.getRGB(x, y);
					float[] hsb = Color.RGBtoHSB((rgb >> 16) & 255, (rgb >> 8) & 255, rgb & 255, null);
					if (hsb[1] > 0.3f && hsb[2] > 0.2f)
						coloured++;
				}
			assertTrue("coloured pixels: " + coloured, coloured > 380 * 260 / 50);

			// find a point of the third slice by drawing the same widget apart
			MxAWTGraphics g = MxAWTGraphics.newGraphics();
			g.setGraphics(new BufferedImage(380, 260, BufferedImage.TYPE_INT_ARGB).createGraphics());
			chart.support.widget.setBounds(0, 0, 380, 260);
			chart.support.widget.draw(g);
			MxGraphics.Region slice = null;
			int px = 0, py = 0;
			for (int y = 0; y < 260 && slice == null; y += 2)
				for (int x = 0; x < 380 && slice == null; x += 2) {
					MxGraphics.Region r = g.getRegionAt(x, y);
					if (r != null && r.row == 0 && r.col == 2) {
						slice = r;
						px = x;
						py = y;
					}
				}
			assertNotNull("no region of cell (0,2)", slice);
			Event down = new Event();
			down.widget = chart;
			down.button = 1;
			down.x = px;
			down.y = py;
			chart.support.mouseDown(new MouseEvent(down));
			end = System.currentTimeMillis() + 2000;
			while (events == 0 && System.currentTimeMillis() < end)
				if (!display.readAndDispatch())
					display.sleep();
			assertEquals(1, events);
			assertEquals(0, model.getRowSelection());
			assertEquals(2, model.getColSelection());
		} finally {
			display.dispose();
		}
	}
}
