/*
 * Runs MainApplet inside an AppletHost and checks that the designer panel it shows sits within the
 * applet, with a frame chart style and the sample model, then that closing the host stops an image
 * server started in the meantime. The test needs a display, and afterwards it restores the look
 * and feel, the static DxMainFrame.anInst and the host window, since all three are shared across
 * the JVM.
 */
package com.gp.design;

import static org.junit.Assert.*;

import com.gp.api.jsp.MxServerProperties;
import com.gp.api.model.MxSampleChartModel;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.api.swing.MxComponent;
import com.gp.design.designer.DxMainFrame;
import com.gp.design.designer.DxMainPanel;
import com.gp.wcis3D.ExImageServer;

import host.AppletHost;

import java.awt.GraphicsEnvironment;
import java.net.ServerSocket;
import java.util.Map;

import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Assume;
import org.junit.Test;

/**
 * MainApplet in the applet host: the designer shows in the page with a frame chart of sample
 * data, and stopping the applet stops the image server.
 */
public class MainAppletTest {

  @Test
  public void designerInThePageAndStopStopsTheServer() throws Exception {
    // Skipped rather than failed when no display exists.
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    LookAndFeel lf = UIManager.getLookAndFeel();
    DxMainPanel before = DxMainFrame.anInst;
    MainApplet applet = new MainApplet();
    AppletHost host = new AppletHost(applet, Map.of("width", "900", "height", "600"));
    try {
      host.open("designer");
      DxMainPanel[] shown = new DxMainPanel[1];
      // The panel is read on the event thread, after the work queued while opening has run.
      SwingUtilities.invokeAndWait(() -> shown[0] = DxMainFrame.anInst);
      assertTrue(SwingUtilities.isDescendingFrom(shown[0], applet) && shown[0].isShowing());
      assertTrue(shown[0].getStyle() instanceof MxFrameChartStyle);
      assertEquals(new MxSampleChartModel().toXML(), shown[0].getWidgetModel().toXML());

      int port;
      // Binding port 0 and closing the socket again gives a port that was free a moment earlier
      // for the server to take.
      try (ServerSocket s = new ServerSocket(0)) {
        port = s.getLocalPort();
      }
      MxServerProperties prop = MxServerProperties.newInstance();
      prop.PORT = port;
      MxComponent chart = new MxComponent(null);
      chart.setStyle(new MxFrameChartStyle());
      chart.setBounds(0, 0, 200, 100);
      ExImageServer.launch(prop, chart);
      assertTrue(ExImageServer.isRunning());
      host.close();
      assertFalse(ExImageServer.isRunning());
    } finally {
      // Stops the server even when an assertion failed before host.close ran.
      ExImageServer.stopServer();
      SwingUtilities.invokeAndWait(() -> {
        if (SwingUtilities.getWindowAncestor(applet) != null)
          SwingUtilities.getWindowAncestor(applet).dispose();
      });
      UIManager.setLookAndFeel(lf);
      DxMainFrame.anInst = before;
    }
  }
}
