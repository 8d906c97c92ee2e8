/*
 * Swing panel for editing a background style, made of a paint type with one or two colors plus an
 * optional image with a placement, next to a live preview. Each control reports to this panel,
 * which repaints the preview and fires a change event. setObject loads a style into the controls
 * with listeners detached, and getObject copies the control values back into the model. With the
 * preview shown, the paint and image groups stack in a column beside a square preview; without it,
 * they sit side by side.
 */
package com.gp.design.widget.frame;

import com.gp.api.styles.MxBackgroundStyle;
import com.gp.api.styles.primitives.MxConstants;
import com.gp.client.swing.MxFileFilter;
import com.gp.design.widget.ValueChangedEvent;
import com.gp.design.widget.ValueChangedListener;
import com.gp.design.widget.color.GpColorField;
import com.gp.design.widget.misc.GpButtonField;
import com.gp.design.widget.misc.MxStyleChooserPanel;
import com.gp.image.graphics.general.images.MxImageHeap;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.FileNotFoundException;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class GpBackgroundChooserPanel extends MxStyleChooserPanel
  implements ValueChangedListener, ActionListener, ItemListener
{

  /**
   * Each combo is filled from the choices of one style type, and its selected item is cast back to
   * that type in updateWidgets and getObject.
   */
  private JComboBox cstyle = new JComboBox(MxConstants.getChoices(MxBackgroundStyle.BackgroundPaint.class)), istyle = new JComboBox(MxConstants.getChoices(MxBackgroundStyle.BackgroundImage.class));
  /**
   * The preview reads colors and the image location live from this panel's controls, but the paint
   * type and placement from the model.
   */
  private Preview preview = new Preview(this);
  /**
   * Read mode plus image filters; its text is the image location that the preview loads.
   */
  private GpButtonField.FileChooser iimage = new GpButtonField.FileChooser(MxFileFilter.ImageFilters);
  private GpColorField minColor = new GpColorField(), maxColor = new GpColorField();

  /**
   * Each pair joins a label with its control so show() can hide or disable both together.
   */
  private GpLabeledComponent cStyleWidget = new GpLabeledComponent("Style:  ",cstyle),
    minColorWidget = new GpLabeledComponent("Color:",minColor),
    maxColorWidget = new GpLabeledComponent("Max:",maxColor),
    iStyleWidget = new GpLabeledComponent("Style:",istyle),
    iImageWidget = new GpLabeledComponent("Image:",iimage);

  private GpComponentPanel paintPanel = new GpComponentPanel("Paint",new GpLabeledComponent[]{
    cStyleWidget, minColorWidget, maxColorWidget}), 
    imagePanel = new GpComponentPanel("Image",new GpLabeledComponent[]{
      iImageWidget, iStyleWidget});
  private JPanel previewPane = new JPanel();

  //===========================
  public GpBackgroundChooserPanel() { this(true); }
  public GpBackgroundChooserPanel(boolean showPreview)
  {
    this.iimage.setReadMode(true);

    this.add(paintPanel); paintPanel.setSize(paintPanel.getPreferredSize());
    // The image panel takes the paint panel's preferred size, so both groups share one size;
    // doLayout and getPreferredSize rely on this by using only paintPanel's size.
    this.add(imagePanel); imagePanel.setSize(paintPanel.getPreferredSize());
    this.previewPane.setBorder(new TitledBorder(new EtchedBorder(),"Preview"));
    this.previewPane.setLayout(new GridLayout(1,1));
    this.previewPane.add(preview);
    if(!showPreview)
      previewPane.setVisible(false);
    // The preview side equals the two stacked heights, so it is square and spans the column; two
    // 100-pixel panels give a 200 by 200 preview.
    int previewSize = paintPanel.getHeight() + imagePanel.getHeight();
    this.previewPane.setSize(previewSize,previewSize);
    this.preview.setBorder(new LineBorder(Color.black));
    this.add(previewPane);

    // setObject detaches and reattaches listeners around its own updates, so loading the default
    // style fires no change event.
    hookup();
    setObject(new MxBackgroundStyle());
  }
  /**
   * Sizes are set once in the constructor, so this only moves the children: paint at top left,
   * then image below and the preview to its right, or image to the right of paint.
   */
  public void doLayout()
  {
    Insets inset = getInsets();

    //locations
    paintPanel.setLocation(inset.left,inset.top);
    if(previewPane.isVisible())
    {
      imagePanel.setLocation(inset.left, inset.top + paintPanel.getHeight());
      inset.left += imagePanel.getWidth();
      previewPane.setLocation(inset.left, inset.top);
    }
    else
      imagePanel.setLocation(inset.left + paintPanel.getWidth(), inset.top);
  }
  /**
   * Each panel is 150 by 100 in this example: with the preview the result is 350 wide (150 plus
   * the 200 square) by 200; without it, 300 by 100. Insets are added in both cases.
   */
  public Dimension getPreferredSize()
  {
    Dimension dim = new Dimension();
    if(previewPane.isVisible())
    {
      dim.height = 2*paintPanel.getHeight();
      dim.width = paintPanel.getWidth();
      dim.width += dim.height;
    }
    else
    {
      dim.height = paintPanel.getHeight();
      dim.width = 2 * paintPanel.getWidth();
    }

    Insets inset = getInsets();
    dim.width += inset.left+inset.right; dim.height += inset.top+inset.bottom;
    return dim;
  }
  /**
   * Combos report through ItemListener, colors through ActionListener and the image field through
   * ValueChangedListener.
   */
  private void hookup()
  {
    cstyle.addItemListener(this); istyle.addItemListener(this);
    minColor.addActionListener(this); maxColor.addActionListener(this);
    iimage.addValueChangedListener(this);
  }
  private void unhook()
  {
    cstyle.removeItemListener(this); istyle.removeItemListener(this);
    minColor.removeActionListener(this); maxColor.removeActionListener(this);
    iimage.removeValueChangedListener(this);
  }
  /**
   * revalidate lets doLayout switch between the column and side-by-side arrangements.
   */
  public void setPreviewVisible(boolean b) { previewPane.setVisible(b); revalidate(); }

  //===========================
  public void itemStateChanged(ItemEvent event) { updateWidgets(); super.fireChangedEvent(); }
  public void valueChanged(ValueChangedEvent event) { preview.repaint(); super.fireChangedEvent(); }
  public void actionPerformed(ActionEvent event) { preview.repaint(); super.fireChangedEvent(); }
  
  //=============================
  private void updateWidgets()
  {
    // Written to the model at once because Preview takes the paint type from the model, not from
    // the combo.
    this.style().type = (MxBackgroundStyle.BackgroundPaint)this.cstyle.getSelectedItem();
    switch(this.style().type.value())
    {
    // Solid shows one color labelled Color, Transparent hides both, and every gradient type shows
    // both with the first relabelled Min.
    case MxBackgroundStyle.BackgroundPaint.Solid: // single color
      minColorWidget.label.setText("Color: ");
      show(minColorWidget,true); show(maxColorWidget,false);
      break;
    case MxBackgroundStyle.BackgroundPaint.Transparent: // no paint
      show(minColorWidget,false); show(maxColorWidget,false);
      break;
    default:
      minColorWidget.label.setText("Min: ");
      show(minColorWidget,true); show(maxColorWidget,true);
    }
    preview.repaint();
  }
  /**
   * Disables as well as hides, so a hidden color field cannot take input.
   */
  private void show(GpLabeledComponent widget, boolean b) 
  { widget.widget.setEnabled(b); widget.widget.setVisible(b); widget.label.setVisible(b);  }
  /**
   * Casts the superclass model, so setObject must be given an MxBackgroundStyle.
   */
  private MxBackgroundStyle style() { return (MxBackgroundStyle)this.model; }
  //===========================
  public void setObject(Object style)
  {
    super.setObject(style);

    // Without unhooking, the setter calls below would fire item and action events back into this
    // panel.
    unhook();
    cstyle.setSelectedItem(style().type);
    istyle.setSelectedItem(style().imagePlacement);
    minColor.setColor(style().minColor);
    maxColor.setColor(style().maxColor);
    iimage.setText(style().imageLocation.toString());
    // Listeners go back on only after every control matches the new style.
    updateWidgets(); hookup(); preview.repaint();
  }
  /**
   * Pulls every control value into the model before the superclass returns it.
   */
  public Object getObject()
  {
    style().type = (MxBackgroundStyle.BackgroundPaint)cstyle.getSelectedItem();
    style().minColor = minColor.getColor(); style().maxColor = maxColor.getColor();
    style().imageLocation.value = iimage.getText();
    style().imagePlacement = (MxBackgroundStyle.BackgroundImage)istyle.getSelectedItem();

    return super.getObject();
  }

  //***************************
  private static final class Preview extends JComponent
  {
    private final GpBackgroundChooserPanel owner;
    private Preview(GpBackgroundChooserPanel widget) { owner = widget; }
    /**
     * The background is filled by paint type first, and the image is then drawn on top.
     */
    public void paintComponent(Graphics graphics)
    {
      Graphics2D g = (Graphics2D)graphics;
      
      //paint
      switch(owner.style().type.value())
      {
      // Transparent has no case, so only the image, if any, is drawn over the background.
      case MxBackgroundStyle.BackgroundPaint.Solid:
        g.setColor(owner.minColor.getColor());
        g.fillRect(0,0,getWidth(),getHeight());
        break;
      // Each gradient runs from the min color at its start point to the max color at its end point
      // across the component's size.
      case MxBackgroundStyle.BackgroundPaint.Horizontal: // left to right
        g.setPaint(new GradientPaint(0,0,owner.minColor.getColor(),
          getWidth(),0,owner.maxColor.getColor()));
        g.fillRect(0,0,getWidth(),getHeight());
        break;
      case MxBackgroundStyle.BackgroundPaint.Vertical: // top to bottom
        g.setPaint(new GradientPaint(0,0,owner.minColor.getColor(),
          0,getHeight(),owner.maxColor.getColor()));
        g.fillRect(0,0,getWidth(),getHeight());
        break;
      case MxBackgroundStyle.BackgroundPaint.Diagonal: // top left to bottom right
        g.setPaint(new GradientPaint(0,0,owner.minColor.getColor(),
          getWidth(),getHeight(),owner.maxColor.getColor()));
        g.fillRect(0,0,getWidth(),getHeight());
        break;
      case MxBackgroundStyle.BackgroundPaint.AntiDiagonal: // bottom left to top right
        g.setPaint(new GradientPaint(0,getHeight(),owner.minColor.getColor(),
          getWidth(),0,owner.maxColor.getColor()));
        g.fillRect(0,0,getWidth(),getHeight());
        break;
      }
      
      //image
      String location = owner.iimage.getText();
      // An empty or null location leaves only the paint.
      if(location != null && location.length()>0)
      {
        MxImageHeap.ImageEntry entry = null;
        // A missing file ends painting here, leaving the fill already drawn.
        try { entry = MxImageHeap.getImageEntry(location); } catch(FileNotFoundException e){ return; }

        // The area splits into a 3 by 3 grid; a 90 by 60 preview gives 30 by 20 cells, so Center
        // draws at (30,20) and BottomRight at (60,40), each 30 by 20.
        int twidth = getWidth()/3, theight = getHeight()/3;
        switch(owner.style().imagePlacement.value())
        {
        case MxBackgroundStyle.BackgroundImage.Center: // center
          g.drawImage(entry.getImage(),twidth,theight,
            twidth,theight,null); break;
        case MxBackgroundStyle.BackgroundImage.Stretch: // whole area
          g.drawImage(entry.getImage(),0,0,
            getWidth(),getHeight(),null); break;
        case MxBackgroundStyle.BackgroundImage.TopLeft: // top left
          g.drawImage(entry.getImage(),0,0,
            twidth,theight,null); break;
        case MxBackgroundStyle.BackgroundImage.TopRight: // top right
          g.drawImage(entry.getImage(),2*twidth,0,
            twidth,theight,null); break;
        case MxBackgroundStyle.BackgroundImage.BottomLeft: // bottom left
          g.drawImage(entry.getImage(),0,2*theight,
            twidth,theight,null); break;
        case MxBackgroundStyle.BackgroundImage.BottomRight: // bottom right
          g.drawImage(entry.getImage(),2*twidth,2*theight,
            twidth,theight,null); break;
        }
      }
    }
  }
  //***************************
  private static class GpComponentPanel extends JPanel
  {
    private final GpLabeledComponent[] widgets;
    /**
     * Titled group that places its labeled components inside its border through the
     * GpLabeledComponent helpers.
     */
    public GpComponentPanel(String name, GpLabeledComponent[] widgets) 
    { 
      this.widgets = widgets;
      setBorder(new TitledBorder(new EtchedBorder(),name)); 
      GpLabeledComponent.addTo(this,widgets);
    }
    public void doLayout()
    {
      Insets inset = getInsets();
      // The children get the area left after subtracting the border insets.
      GpLabeledComponent.layout(widgets,inset.left,inset.top,getWidth()-inset.left-inset.right,
        getHeight()-inset.top-inset.bottom);
    }
    public Dimension getPreferredSize()
    {
      // Content size from the labeled components plus the border insets.
      Dimension dim = GpLabeledComponent.getPreferredSize(widgets);
      Insets inset = getInsets();
      dim.width += inset.left + inset.right;
      dim.height += inset.top + inset.bottom;
      return dim;
    }
  }
}
