/*
 * Option panel with a symbol field, from and to date choosers and a Daily/Weekly/Monthly period
 * combo, each paired with a label by GpLabeledComponent. doLayout and getPreferredSize both pass
 * the same fields array to GpLabeledComponent, so placement and requested size agree.
 */
package com.gp.design.designer.options;

import com.gp.design.designer.DxMainPanel;
import com.gp.design.widget.frame.GpLabeledComponent;
import com.gp.design.widget.misc.GpButtonField;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JTextField;

public class DxLoadQuotePanel extends DxOptionPanel {

  public DxLoadQuotePanel(DxMainPanel frame) {
    super(frame);
  }

  @Override
  public void reset() {

  }

  @Override
  public void apply() {

  }

  @Override
  public void doLayout() {
    Insets in = getInsets();
    GpLabeledComponent.layout(fields, in.left, in.top, getWidth() - in.left - in.right, getHeight() - in.top - in.bottom);
  }

  @Override
  public Dimension getPreferredSize() {
    Insets in = getInsets();
    Dimension d = GpLabeledComponent.getPreferredSize(fields);
    // The labeled rows' preferred size is widened by the left and right insets and heightened by
    // the top and bottom insets.
    d.width += in.left + in.right;
    d.height += in.top + in.bottom;
    return d;
  }

  @Override
  public String getTitle() {
    return "Quotes";
  }

  private GpButtonField.DateChooser from = new GpButtonField.DateChooser(), to = new GpButtonField.DateChooser();
  private JComboBox period = new JComboBox(new String[] {"Daily", "Weekly", "Monthly"});

  private JTextField symbol = new JTextField();

  /**
   * Holds the label/widget pairs that both doLayout and getPreferredSize hand to
   * GpLabeledComponent.
   */
  private GpLabeledComponent[] fields = {
      new GpLabeledComponent("Symbol:", symbol),
      new GpLabeledComponent("From:", from),
      new GpLabeledComponent("To:", to),
      new GpLabeledComponent("Period:", period)};
}
