/*
 * Toggle button UI delegate built on the Metal one, whose update runs MxLookAndFeel.update before
 * paint; the pressed and text painting overrides only pass through to Metal.
 */
package com.gp.design.lnf;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalToggleButtonUI;

/**
 * A replacement to metal LAF UI delegate.
 * 
 */

public class MxToggleButtonUI  extends MetalToggleButtonUI {

  /**
   * One shared instance is returned by createUI for every toggle button, so the delegate must hold
   * no per-button state.
   */
  private static final MxToggleButtonUI mxToggleButtonUI = new MxToggleButtonUI();
  
  public MxToggleButtonUI() { }
  
  public static ComponentUI createUI(JComponent b) {
    return mxToggleButtonUI;
  }
  
  protected void paintButtonPressed(Graphics g, AbstractButton b) {
    super.paintButtonPressed(g, b);
  }
  
  protected void paintText(Graphics g, JComponent c, Rectangle textRect, String text) {
    super.paintText(g, c, textRect, text);
  }
  
  public void update(Graphics g, JComponent c) {
    MxLookAndFeel.update(g, c);
    paint(g,c);
  }
  
}
