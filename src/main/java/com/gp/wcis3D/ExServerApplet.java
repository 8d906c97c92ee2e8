/*
 * Applet that builds a chart from the optional xmlStyle and xmlModel parameters and launches the
 * image server in its own process with that chart as warm-up target. When the auto parameter is
 * yes, on or true, the server follows the applet's start and stop calls and a status label is
 * shown. Otherwise a button toggles the server. After a successful start, an optional action
 * parameter is evaluated as script in the hosting browser window.
 */
package com.gp.wcis3D;

import com.gp.api.jsp.MxServerProperties;
import com.gp.api.model.MxStandardChartModel;
import com.gp.api.styles.MxWidgetStyle;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.api.swing.MxComponent;
import com.gp.client.license.MxLicenseKey;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JLabel;

import netscape.javascript.JSObject;

/** Applet hosting the image server
 **/
public class ExServerApplet extends JApplet
{
  private MxComponent chart   = new MxComponent (null);
  private JButton button      = new JButton ("Start");
  private JLabel label        = new JLabel ("Please wait ...");
  private String action;
  private boolean autostart;
  
   /** Sets up the chart and the start/stop controls
   **/
  public void init() 
  {
		String style = getParameter ("xmlStyle");
		String model = getParameter ("xmlModel");
		// A missing or empty xmlStyle falls back to a frame chart style; otherwise the XML is
		// read.
		MxWidgetStyle s = ((style == null || style.length() == 0) ?
			new MxFrameChartStyle() : MxWidgetStyle.read (style, null));
		// The style's widget is created with a server license key.
		chart.setWidget(s.newComponent(MxLicenseKey.newServerLicense(null)));
		chart.setModel((model == null || model.length() == 0) ?
			new MxStandardChartModel() : 
			chart.getModel().newInstance (model, null));
		
    // Widget bounds and component size are both set to 400 by 300 so renders have a fixed size.
    chart.getWidget().setBounds (0, 0, 400, 300);
    chart.setSize(400, 300);

    action = getParameter ("action");
    String auto = getParameter ("auto");
    // The flag is assigned inside the test: auto="On" gives autostart and a label, while auto="1"
    // or no parameter gives the toggle button.
    if (!(autostart =
        (auto != null &&
        (auto.equalsIgnoreCase ("yes") || 
         auto.equalsIgnoreCase ("on") || 
         auto.equalsIgnoreCase ("true")))))
    {
      getContentPane().add (button);
      button.addActionListener (new ActionListener() {
        public void actionPerformed (ActionEvent e) {
          if (ExImageServer.isRunning()) {
            stopServer ();
          }
          else {
            startServer ();
          }
        }
      });
    }
    else {
      label.setOpaque (true);
      label.setBackground(Color.white);
      getContentPane().add (label);
    }
  }
  public void start ()
  {
    // Only in autostart mode do the browser's start and stop calls control the server.
    if (autostart)
      startServer ();
  }
  public void stop ()
  {
    if (autostart)
      stopServer();
	}
  /** starts image server
  **/
  private void startServer ()
  {
    if (ExImageServer.isRunning()) return;
    
    label.setText("Please wait ...");
    // The button stays disabled while launch blocks this thread for warm-up rendering.
    button.setEnabled (false);
    try {
      ExImageServer.launch (MxServerProperties.newInstance(), chart);
      // launch reports a failed start only through isRunning.
      if (!ExImageServer.isRunning()) throw new IllegalStateException ("Server failed to start");
    }
    catch (Exception x) {
      // On failure the error is shown on the label and the status line, and the button can try again.
      label.setText (x.getClass().getName() + ": " + x.getMessage());
      showStatus (label.getText());
      button.setEnabled (true);
      return;
    }
    // In autostart mode the button is not shown, but its text is still updated.
    button.setText ("Stop");
    label.setText ("Server started");
    if (action != null && action.length() > 0) {
      try {
        // Script errors or a missing window only show on the status line and do not undo the
        // start.
        JSObject jsWindow  = JSObject.getWindow (this);
        if (jsWindow != null)
          jsWindow.eval (action);
        else
          showStatus ("Cannot access jsWindow");
      }
      catch (Exception e) {
        showStatus (e.getMessage() + "("+action+")");
      } 
    }
    button.setEnabled (true);
  }
  /** stops image server
   **/
  private void stopServer ()
  {
    if (!ExImageServer.isRunning()) return;

    button.setEnabled (false);
    try {
      ExImageServer.stopServer ();
      button.setText ("Start");
    }
    finally {
      // The button is re-enabled even if stopping throws.
      button.setEnabled (true);
    }
  }
}
