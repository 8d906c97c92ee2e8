/*
 * Edits the frame-decoration fields of an MxFrameStyle with labeled combo boxes, integer fields
 * and color fields, plus an "XAxis Inside" check box. reset copies a style into the widgets and
 * apply copies the widgets back; the pane itself keeps no style. addActionListener attaches one
 * listener to every editor, and the four integer fields also fire their action listeners when they
 * lose focus, so leaving a field counts as committing it. The top series value decides whether the
 * top ratio field and the check box are enabled.
 */
package com.gp.design.widget.frame;

import com.gp.api.styles.chart.MxFrameStyle;
import com.gp.api.styles.primitives.MxConstants;
import com.gp.design.widget.color.GpColorField;
import com.gp.design.widget.misc.GpIntegerField;
import com.gp.design.widget.popup.GpComponent;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class GpFrameStylePane
  extends GpComponent
  implements ActionListener, FocusListener
{
  private final GpLabeledComponent frameType = new GpLabeledComponent("Frame type:",
  new JComboBox<MxFrameStyle.FrameDecoration>());
  public final GpLabeledComponent frameSize = new GpLabeledComponent("Frame size:",new GpIntegerField(1));
  public final GpLabeledComponent rightAxisPlacement = new GpLabeledComponent("Right axis:",
  new JComboBox<MxFrameStyle.AxisPlacement>());
  public final GpLabeledComponent leftAxisPlacement = new GpLabeledComponent("Left axis:",
  new JComboBox<MxFrameStyle.AxisPlacement>());
  public final GpLabeledComponent primaryYAxisPlacement = new GpLabeledComponent("Primary Y:",
  new JComboBox<MxFrameStyle.YAxisPlacement>());
  public final GpLabeledComponent dashSize = new GpLabeledComponent("Dash size:",new GpIntegerField(1));
  public final GpLabeledComponent lightColor = new GpLabeledComponent("Light color:",new GpColorField());
  public final GpLabeledComponent darkColor = new GpLabeledComponent("Dark color:",new GpColorField());
  public final GpLabeledComponent wallColor = new GpLabeledComponent("Wall color:",new GpColorField());
  public final GpLabeledComponent outline = new GpLabeledComponent("Outline color:",new GpColorField());
  public final GpLabeledComponent frameRatio = new GpLabeledComponent("Top ratio (%):",new GpIntegerField(3));
  public final GpLabeledComponent topSeries = new GpLabeledComponent("Top series:",new GpIntegerField(1));
  /**
   * Kept out of widgets; it is laid out on its own at the bottom-left, and getPreferredSize adds
   * its height.
   */
  private JCheckBox xAxisInside = new JCheckBox("XAxis Inside");
  /**
   * This order is what GpLabeledComponent.addTo and layout receive, so it sets the on-screen
   * order, with topSeries placed ahead of frameRatio.
   */
  private final GpLabeledComponent[] widgets={frameType,frameSize,leftAxisPlacement,rightAxisPlacement,
    primaryYAxisPlacement,dashSize,lightColor,darkColor,wallColor,outline,topSeries,frameRatio};;


  /**
   * The combo models come from the enum classes, which is what makes the casts in apply hold.
   * Focus listeners go only on the four integer fields, which lets focusLost cast its source to
   * JTextField.
   */
  public GpFrameStylePane()
  {
    ((JComboBox)frameType.widget).setModel(MxConstants.getComboBoxModel(MxFrameStyle.FrameDecoration.class));

    ((GpIntegerField)frameSize.widget).addFocusListener(this);
    ((GpIntegerField)dashSize.widget).addFocusListener(this);
    ((GpIntegerField)topSeries.widget).addFocusListener(this);
    ((GpIntegerField)frameRatio.widget).addFocusListener(this);

    ((JComboBox)rightAxisPlacement.widget).setModel(MxConstants.getComboBoxModel(MxFrameStyle.AxisPlacement.class));
    ((JComboBox)leftAxisPlacement.widget).setModel(MxConstants.getComboBoxModel(MxFrameStyle.AxisPlacement.class));
    ((JComboBox)primaryYAxisPlacement.widget).setModel(MxConstants.getComboBoxModel(MxFrameStyle.YAxisPlacement.class));
    
    GpLabeledComponent.addTo(this,widgets);
    xAxisInside.setSize(xAxisInside.getPreferredSize());
    add(xAxisInside);

    ((GpIntegerField)topSeries.widget).addActionListener(this);
  }
  
  /**
   * The listener is attached to each inner widget, so the event source it receives is that widget
   * and never this pane; GpFrameChooserPanel relies on this when it falls through to apply.
   */
  public void addActionListener(ActionListener listener)
  {
    ((JComboBox)frameType.widget).addActionListener(listener);
    ((GpIntegerField)frameSize.widget).addActionListener(listener);
    ((JComboBox)leftAxisPlacement.widget).addActionListener(listener);
    ((JComboBox)rightAxisPlacement.widget).addActionListener(listener);
    ((JComboBox)primaryYAxisPlacement.widget).addActionListener(listener);
    ((GpIntegerField)dashSize.widget).addActionListener(listener);
    ((GpIntegerField)frameRatio.widget).addActionListener(listener);
    ((GpIntegerField)topSeries.widget).addActionListener(listener);
    ((GpColorField)lightColor.widget).addActionListener(listener);
    ((GpColorField)darkColor.widget).addActionListener(listener);
    ((GpColorField)wallColor.widget).addActionListener(listener);
    ((GpColorField)outline.widget).addActionListener(listener);
    xAxisInside.addActionListener(listener);
  }
  
  /**
   * Must mirror addActionListener one-for-one, or a removed listener would keep hearing some
   * widgets.
   */
  public void removeActionListener(ActionListener listener)
  {
    ((JComboBox)frameType.widget).removeActionListener(listener);
    ((GpIntegerField)frameSize.widget).removeActionListener(listener);
    ((JComboBox)leftAxisPlacement.widget).removeActionListener(listener);
    ((JComboBox)rightAxisPlacement.widget).removeActionListener(listener);
    ((JComboBox)primaryYAxisPlacement.widget).removeActionListener(listener);
    ((GpIntegerField)dashSize.widget).removeActionListener(listener);
    ((GpIntegerField)frameRatio.widget).removeActionListener(listener);
    ((GpIntegerField)topSeries.widget).removeActionListener(listener);
    ((GpColorField)lightColor.widget).removeActionListener(listener);
    ((GpColorField)darkColor.widget).removeActionListener(listener);
    ((GpColorField)wallColor.widget).removeActionListener(listener);
    ((GpColorField)outline.widget).removeActionListener(listener);
    xAxisInside.removeActionListener(listener);
  }
  
  public void doLayout()
  {
    Insets insets = getInsets();
    GpLabeledComponent.layout(widgets, insets.left, insets.top, 
            getWidth() - insets.left - insets.right, 
            getHeight() - insets.top - insets.bottom);
    // The check box is sized again here, then pinned to the bottom-left inside the insets.
    xAxisInside.setSize(xAxisInside.getPreferredSize());
    xAxisInside.setLocation(insets.left,getHeight()-xAxisInside.getHeight()-insets.bottom);    
  }
  
  public Dimension getPreferredSize()
  {
    Insets insets = getInsets();
    Dimension dim=GpLabeledComponent.getPreferredSize(widgets);
    dim.width += insets.left + insets.right;
    dim.height += insets.top + insets.bottom+xAxisInside.getPreferredSize().height;
    return dim;    
  }
  
  /**
   * setSelectedItem on a JComboBox notifies its action listeners, which is why
   * GpFrameChooserPanel.setObject detaches its listener before calling this.
   */
  public void reset(MxFrameStyle style){
    ((JComboBox)frameType.widget).setSelectedItem(style.type);
    ((GpIntegerField)frameSize.widget).setInteger(style.frameSize);
    ((JComboBox)leftAxisPlacement.widget).setSelectedItem(style.leftAxisPlacement);
    ((JComboBox)rightAxisPlacement.widget).setSelectedItem(style.rightAxisPlacement);
    ((JComboBox)primaryYAxisPlacement.widget).setSelectedItem(style.primaryYAxisPlacement);
    ((GpIntegerField)dashSize.widget).setInteger(style.dashSize);
    ((GpIntegerField)frameRatio.widget).setInteger(style.topRatio);
    ((GpIntegerField)topSeries.widget).setInteger(style.topSeries);
    ((GpColorField)lightColor.widget).setColor(style.lightColor);
    ((GpColorField)darkColor.widget).setColor(style.darkColor);
    ((GpColorField)wallColor.widget).setColor(style.wallColor);
    ((GpColorField)outline.widget).setColor(style.outline);
    xAxisInside.setSelected(style.xAxisInside);
    // Brings the enabled states in line with the newly set top series.
    updateWidgets();
  }
  
  /**
   * Every widget is copied, whether or not it is enabled, so a disabled top ratio still writes its
   * current value into topRatio.
   */
  public void apply(MxFrameStyle style){
    style.type=(MxFrameStyle.FrameDecoration)((JComboBox)frameType.widget).getSelectedItem();
    style.frameSize=((GpIntegerField)frameSize.widget).getInteger();
    style.leftAxisPlacement=(MxFrameStyle.AxisPlacement)((JComboBox)leftAxisPlacement.widget).getSelectedItem();
    style.rightAxisPlacement=(MxFrameStyle.AxisPlacement)((JComboBox)rightAxisPlacement.widget).getSelectedItem();
    style.primaryYAxisPlacement=(MxFrameStyle.YAxisPlacement)((JComboBox)primaryYAxisPlacement.widget).getSelectedItem();
    style.dashSize=((GpIntegerField)dashSize.widget).getInteger();
    style.topRatio=((GpIntegerField)frameRatio.widget).getInteger();
    style.topSeries=((GpIntegerField)topSeries.widget).getInteger();
    style.lightColor=((GpColorField)lightColor.widget).getColor();
    style.darkColor=((GpColorField)darkColor.widget).getColor();
    style.wallColor=((GpColorField)wallColor.widget).getColor();
    style.outline=((GpColorField)outline.widget).getColor();
    style.xAxisInside=xAxisInside.isSelected();
  }

  public void actionPerformed(ActionEvent e){
    // Only topSeries changes enabled states; the other widgets are handled by outside listeners.
    if(e.getSource()==topSeries.widget) updateWidgets();
  }
  
  /**
   * Enables top ratio and XAxis Inside only for a positive top series: 2 enables both, while 0 or
   * a negative value disables both.
   */
  private void updateWidgets(){
    int n=((GpIntegerField)topSeries.widget).getInteger();
    frameRatio.widget.setEnabled(n>0);
    xAxisInside.setEnabled(n>0);
  }

  public void focusGained(FocusEvent e){
  }
  
  // Leaving a text field notifies its action listeners as if Enter had been pressed
  public void focusLost(FocusEvent e)
  {   
    // The event uses the field as its source and an empty command, so handlers that check the
    // source, such as the one at topSeries, treat it like an Enter press.
    ActionEvent evt=new ActionEvent(e.getSource(),ActionEvent.ACTION_PERFORMED,"",0);
    ActionListener[] listeners = ((JTextField)e.getSource()).getActionListeners();
    // The listeners include any outer listener, so leaving a field also drives
    // GpFrameChooserPanel.actionPerformed to apply and repaint.
    for(int k=0;k<listeners.length;k++) listeners[k].actionPerformed(evt);
  }
}
