/*
 * Edits the grid-line and strip settings of an MxFrameStyle: two visibility check boxes and one
 * color each for grid lines and strips. reset loads the six fields and apply writes them back.
 * Each strip check box is enabled only while the matching grid check box is selected, which the
 * pane maintains by listening to the two grid boxes. The layout is manual, in six rows as tall as
 * a check box.
 */
package com.gp.design.widget.frame;

import com.gp.api.styles.chart.MxFrameStyle;
import com.gp.design.widget.color.GpColorField;
import com.gp.design.widget.popup.GpComponent;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class GpGridPane
  extends JPanel
  implements ActionListener
{
  private final JCheckBox isVGridVisible = new JCheckBox("Show vertical grid");
  private final JCheckBox isHGridVisible = new JCheckBox("Show horizontal grid");
  private final JLabel labelGridColor = new JLabel("Grid color: ");
  private final GpColorField gridColor = new GpColorField();

  private final JCheckBox isVStripVisible = new JCheckBox("Show vertical strips");
  private final JCheckBox isHStripVisible = new JCheckBox("Show horizontal strips");
  private final JLabel labelStripColor = new JLabel("Strip color: ");
  private final GpColorField stripColor = new GpColorField();

  /**
   * Check boxes and labels get their preferred sizes here because doLayout only moves the check
   * boxes, and both doLayout and getPreferredSize read these current sizes.
   */
  public GpGridPane(){
    super();
    add(isVGridVisible);
    add(isHGridVisible);
    add(isVStripVisible);
    add(isHStripVisible);
    add(labelGridColor);
    add(gridColor);
    add(labelStripColor);
    add(stripColor);

    isVGridVisible.setSize(isVGridVisible.getPreferredSize());
    isHGridVisible.setSize(isHGridVisible.getPreferredSize());
    isVStripVisible.setSize(isVStripVisible.getPreferredSize());
    isHStripVisible.setSize(isHStripVisible.getPreferredSize());
    labelGridColor.setSize(labelGridColor.getPreferredSize());
    labelStripColor.setSize(labelStripColor.getPreferredSize());

    GpComponent.Group group=new GpComponent.Group();
    group.add(gridColor);
    group.add(stripColor);

    // Only the two grid boxes drive updateComponents; the strip boxes never affect enabling.
    isVGridVisible.addActionListener(this);
    isHGridVisible.addActionListener(this);
  }

  public void addActionListener(ActionListener listener)
  {
    isVGridVisible.addActionListener(listener);
    isHGridVisible.addActionListener(listener);
    isVStripVisible.addActionListener(listener);
    isHStripVisible.addActionListener(listener);
    gridColor.addActionListener(listener);
    stripColor.addActionListener(listener);
  }

  public void removeActionListener(ActionListener listener)
  {
    isVGridVisible.removeActionListener(listener);
    isHGridVisible.removeActionListener(listener);
    isVStripVisible.removeActionListener(listener);
    isHStripVisible.removeActionListener(listener);
    gridColor.removeActionListener(listener);
    stripColor.removeActionListener(listener);
  }

  /**
   * The rows from the top are: vertical grid, horizontal grid, grid color, vertical strips,
   * horizontal strips, strip color. With h = 20, the grid color row sits at insets.top + 40 and
   * the strip color row at insets.top + 100.
   */
  public void doLayout()
  {
    Insets insets=getInsets();
    int h=isVGridVisible.getHeight();
    int wLabel=Math.max(labelGridColor.getWidth(),labelStripColor.getWidth());
    isVGridVisible.setLocation(insets.left,insets.top);
    isHGridVisible.setLocation(insets.left,insets.top+h);
    isVStripVisible.setLocation(insets.left,insets.top+h*3);
    isHStripVisible.setLocation(insets.left,insets.top+h*4);
    // Color rows are indented 8 pixels. Each color field starts after the wider label and runs to
    // the right inset, 1 pixel lower and 2 pixels shorter than the row.
    int x=insets.left+8;
    labelGridColor.setBounds(x,insets.top+h*2,wLabel,h);
    gridColor.setBounds(x+wLabel,insets.top+h*2+1,
      getWidth()-wLabel-x-insets.right,h-2);
    labelStripColor.setBounds(x,insets.top+h*5,wLabel,h);
    stripColor.setBounds(x+wLabel,insets.top+h*5+1,
      getWidth()-wLabel-x-insets.right,h-2);      
  }

  /**
   * Width is taken from the widest check box only, and height is six check-box rows; the labels
   * and color fields do not count.
   */
  public Dimension getPreferredSize()
  {
    Insets insets=getInsets();
    Dimension dim=new Dimension();
    dim.width=Math.max(dim.width,isVGridVisible.getWidth());
    dim.width=Math.max(dim.width,isHGridVisible.getWidth());
    dim.width=Math.max(dim.width,isVStripVisible.getWidth());
    dim.width=Math.max(dim.width,isHStripVisible.getWidth());  
    dim.height=isVGridVisible.getHeight()*6;
    dim.width+=insets.left+insets.right;
    dim.height+=insets.top+insets.bottom;
    return dim;
  }

  /**
   * Minimum, preferred and maximum sizes are all equal, so the pane never stretches.
   */
  public Dimension getMinimumSize()
  {
    return getPreferredSize();
  }

  public Dimension getMaximumSize()
  {
    return getPreferredSize();
  }

  public void actionPerformed(ActionEvent e)
  {
    updateComponents();
  }

  private void updateComponents()
  {
    // Unchecking "Show horizontal grid" disables the horizontal strips box but keeps its
    // selection, which apply still copies into the style.
    isHStripVisible.setEnabled(isHGridVisible.isSelected());
    isVStripVisible.setEnabled(isVGridVisible.isSelected());
  }

  public void reset(MxFrameStyle style)
  {
    isVGridVisible.setSelected(style.isVGridVisible);
    isHGridVisible.setSelected(style.isHGridVisible);
    isVStripVisible.setSelected(style.isVStripVisible);
    isHStripVisible.setSelected(style.isHStripVisible);
    gridColor.setColor(style.gridColor);
    stripColor.setColor(style.stripColor);
    // Reapplies the enabling rule after loading, since setting a check box in code does not always
    // fire its action listeners.
    updateComponents();
  }

  public void apply(MxFrameStyle style)
  {
    style.isVGridVisible=isVGridVisible.isSelected();
    style.isHGridVisible=isHGridVisible.isSelected();
    style.isVStripVisible=isVStripVisible.isSelected();
    style.isHStripVisible=isHStripVisible.isSelected();
    style.gridColor=gridColor.getColor();
    style.stripColor=stripColor.getColor();
  }

}
