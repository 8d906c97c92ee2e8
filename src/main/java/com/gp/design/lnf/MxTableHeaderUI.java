/*
 * Table header UI delegate built on the basic header delegate; each update call runs
 * MxLookAndFeel.update on the graphics and component first, then paints the header.
 */
package com.gp.design.lnf;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTableHeaderUI;

/**
 * A replacement to metal LAF's MetalTableHeaderUI.
 * 
 */

public class MxTableHeaderUI  extends BasicTableHeaderUI {

public static ComponentUI createUI(JComponent h) {
    return new MxTableHeaderUI();
  }
  
  public void update(Graphics g, JComponent c) {
    MxLookAndFeel.update(g, c);
    paint(g, c);
  }
}
