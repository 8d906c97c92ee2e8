package com.gp.design;

import com.gp.api.model.MxSampleChartModel;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.design.designer.DxMainFrame;
import com.gp.design.designer.DxProject;
import com.gp.wcis3D.ExImageServer;

import java.awt.Color;

import javax.swing.JApplet;
import javax.swing.border.LineBorder;

/**
 * Main applet class for the designer
 * 
 */
public class MainApplet extends JApplet {

  public MainApplet() {
  }

  public void init() {
    // The panels are built on the event thread: the Help tab's page loads in the background from
    // the moment it is built.
    DxMainFrame.onEventThread(new Runnable() { public void run() {
    DxMainFrame.updateLookAndFeel();

    DxProject project = new DxProject();
    project.style = new MxFrameChartStyle();
    // The applet opens with a frame chart style and sample data held as XML.
    project.model.text.value = new MxSampleChartModel().toXML();

    DxMainFrame.anInst.setProject(project);
    DxMainFrame.anInst.setBorder(new LineBorder(Color.black));
    getContentPane().add(DxMainFrame.anInst);
    // Set after the frame is added to the content pane.
    DxMainFrame.anInst.setDividerLocation(450);
    }});
  }

  public void stop() {
    // Stopping the applet also stops the image server.
    ExImageServer.stopServer();
  }
}
