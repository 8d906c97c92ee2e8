/*
 * Edits the frame part of a frame chart style through several sub-panes and shows a live preview
 * of it. The panel owns one MxFrameChartStyle, and its frame is the value being edited: getObject
 * hands out a copy, and setObject copies a frame in, then refreshes the sub-panes through reset
 * while the listeners are detached. Edits from the frame pane, grid pane and orientation arrows
 * arrive in actionPerformed, and background edits arrive in valueChanged. Each of these writes
 * into style.frame and repaints the preview, which builds a fresh chart from the style every time
 * it paints.
 */
package com.gp.design.widget.frame;

import com.gp.api.model.MxSampleChartModel;
import com.gp.api.styles.MxBackgroundStyle;
import com.gp.api.styles.MxSeriesStyle;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.api.styles.chart.MxFrameStyle;
import com.gp.client.awt.MxRectangle;
import com.gp.client.chart.MxChartChooser;
import com.gp.client.chart.MxChartImplementorInterface;
import com.gp.client.chart.axis.MxAxisFrame;
import com.gp.client.chart.axis.MxLayoutFailedException;
import com.gp.design.widget.ValueChangedEvent;
import com.gp.design.widget.ValueChangedListener;
import com.gp.design.widget.misc.GpPanel;
import com.gp.image.graphics.swing.MxAWTGraphics;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class GpFrameChooserPanel
  extends GpPanel
  implements ActionListener, ValueChangedListener
{
  /**
   * The single edited style, read by Preview on every paint. Only its frame leaves the panel; the
   * series, legend and background settings made in the constructor exist only to shape the
   * preview.
   */
  private MxFrameChartStyle style;
  private final Preview chart;
  /**
   * Package-private; actionPerformed compares event sources against its Up, Down, Left, Right,
   * Clockwise and Counterclockwise members.
   */
  GpArrowPane udlr;
  private GpGridPane grid;
  private GpBackgroundChooserPanel background;
  private GpFrameStylePane frameStyle;
  /**
   * Holds udlr under a null layout and keeps it centered at its preferred size.
   */
  private JPanel udlrPanel;
  
  /**
   * Paints only the frame of a sample chart built from the owner's current style, inside its
   * titled border.
   */
  private static class Preview
    extends JComponent
  {
    private final MxAWTGraphics mxg;
    private final GpFrameChooserPanel owner;
    
    private Preview(GpFrameChooserPanel frameChooser)
    {
      owner = frameChooser;
      // One graphics adapter is reused across paints and is bound to the Swing Graphics only while
      // a paint is running.
      mxg = MxAWTGraphics.newGraphics();
    }
    
    public void paintComponent(Graphics graphics)
    {
      Insets insets = getInsets();
      // A new chart is built on every paint, so the preview always reflects the latest style
      // without any explicit refresh call.
      MxChartImplementorInterface chart = MxChartChooser.newChart(owner.style, new MxSampleChartModel(0, 4));
      ((MxAxisFrame)chart).setFrameOnly(true);
      // The bounds are shrunk by the insets so the chart does not draw over the "Preview" border.
      chart.setBounds(new MxRectangle(insets.left, insets.top, getWidth() - insets.left - insets.right, getHeight() - insets.top - insets.bottom));
      // If layout fails, the exception is dropped and this paint leaves the area blank.
      try
      {
        mxg.setGraphics((Graphics2D)graphics);
        chart.layout(mxg);
        chart.paint(mxg);
        mxg.setGraphics(null);
      }catch(MxLayoutFailedException ex)
      {
      }
    }
  }

  
  public GpFrameChooserPanel()
  {
    style = new MxFrameChartStyle();
    chart=new Preview(this);    
	udlr = new GpArrowPane();
	grid = new GpGridPane();
	background = new GpBackgroundChooserPanel(false);
    frameStyle = new GpFrameStylePane();
    // Centers udlr in the inner area; for example, an inner width of 100 and an arrow pane width
    // of 40 give x = insets.left + 30.
    udlrPanel = new JPanel(){                  
      public void doLayout(){
        java.awt.Insets insets = getInsets();
        int w = getWidth() - insets.left - insets.right;
        int h = getHeight() - insets.top - insets.bottom;
        udlr.setLocation(insets.left + w/2 - udlr.getWidth()/2, 
                insets.top + h/2 - udlr.getHeight()/2);
      }
      
      
      public Dimension getPreferredSize(){
        java.awt.Insets insets = getInsets();
        Dimension dim = udlr.getPreferredSize();
        dim.width += insets.left + insets.right;
        dim.height += insets.top + insets.bottom;
        return dim;
      }      
    }
    ;    
      
    // Series 0 is placed on the second axis, the legend is hidden and the background is
    // transparent, so the preview shows only the frame.
    MxSeriesStyle series=new MxSeriesStyle();
    series.isSecondAxis=true;
    style.elements.series.set(0,series);
    style.legend.isVisible=false;
    style.background.type=MxBackgroundStyle.BackgroundPaint.TRANSPARENT;
    // The sub-panes are filled from the default frame before hookup, so these setup changes reach
    // no handler.
    reset();
      
    chart.setBorder(new TitledBorder(new EtchedBorder(),"Preview"));
    add(chart);
    
    udlrPanel.setBorder(new TitledBorder(new EtchedBorder(),"Orientation"));
    // With a null layout nothing sizes udlr automatically, hence the explicit setSize two lines
    // below.
    udlrPanel.setLayout(null);
    udlrPanel.add(udlr);
    udlr.setSize(udlr.getPreferredSize());
    add(udlrPanel);
    
    grid.setBorder(new TitledBorder(new EtchedBorder(),"Grid"));
    grid.setSize(grid.getPreferredSize());
    add(grid);
    
    background.setPreviewVisible(false);
    background.setSize(background.getPreferredSize());
    add(background);
    
    frameStyle.setBorder(new TitledBorder(new EtchedBorder(),"Frame"));    
    frameStyle.setSize(frameStyle.getPreferredSize());
    add(frameStyle);
    
    // Listeners are attached last so that building the sub-panes never triggers actionPerformed on
    // a half-built panel.
    hookup();
  }
  
  private void hookup()
  {
    frameStyle.addActionListener(this);
    background.addValueChangedListener(this);
    grid.addActionListener(this);
    udlr.addActionListener(this);
  }
  
  private void unhook()
  {
    frameStyle.removeActionListener(this);
    background.removeValueChangedListener(this);
    grid.removeActionListener(this);
    udlr.removeActionListener(this);
  }
                
  public Object getObject(){
    // A copy is returned, so callers cannot change the frame being edited.
    return style.frame.copy();
  }
  
  public void setObject(Object object){
    // Detaching first matters because reset changes widgets that would otherwise fire
    // actionPerformed, which would apply half-reset widget values back into style.frame.
    unhook();
    MxFrameStyle frame=(MxFrameStyle)object;
    // The incoming frame is copied into the existing style.frame, so the caller's object is not
    // kept.
    frame.copyInto(style.frame);
    reset();
    hookup();
  }
  
  /**
   * Pushes style.frame into the three sub-panes; the arrow pane has no state to refresh.
   */
  private void reset(){
    grid.reset(style.frame);
    background.setObject(style.frame.background);
    frameStyle.reset(style.frame);
  }
  
  /**
   * Lays out the frame pane and the grid column against the right edge, the orientation arrows
   * under the grid, the preview filling the left, and the background chooser along the
   * bottom-left.
   */
  public void doLayout(){
    Insets insets=getInsets();
    int w=frameStyle.getWidth()+insets.right;
    int y=insets.top;
    frameStyle.setBounds(getWidth()-w-grid.getWidth(),y,
      grid.getWidth(),frameStyle.getHeight());
    grid.setLocation(getWidth()-w,y);
    chart.setBounds(insets.left,insets.top,
      getWidth()-frameStyle.getWidth()-grid.getWidth()-insets.right-insets.left,
      getHeight()-background.getHeight());
    background.setLocation(insets.left,getHeight()-background.getHeight()-insets.bottom);
    udlrPanel.setBounds(getWidth()-w,y+grid.getHeight(),
      grid.getWidth(),frameStyle.getHeight()-grid.getHeight());
  }
  
  /**
   * Width is the grid width plus the background width, and height is the frame pane height plus
   * the background height, each with insets added.
   */
  public Dimension getPreferredSize(){
    Dimension dim=new Dimension();
    dim.width=grid.getPreferredSize().width+
        background.getPreferredSize().width;
    dim.height=frameStyle.getPreferredSize().height+
        background.getPreferredSize().height;
    java.awt.Insets insets=getInsets();
    dim.width+=insets.left+insets.right;
    dim.height+=insets.top+insets.bottom;
    return dim;
  }
  
  public Dimension getMinimumSize(){
    return getPreferredSize();
  }
  
  public void valueChanged(ValueChangedEvent e) 
  {
    // Only the background chooser's value is copied here; any other source just repaints.
    if(e.getSource()==background) style.frame.background=(MxBackgroundStyle)background.getObject();
    chart.repaint();
  }
  
  
  /**
   * Arrow buttons step depth or tilt by 2; any other source copies the whole frame pane and grid
   * pane into style.frame.
   */
  public void actionPerformed(ActionEvent e)
  {
    int xDepth=style.frame.xDepth;
    int yDepth=style.frame.yDepth;
    int xTilt=style.frame.xTilt;
    
    if(e.getSource()==udlr.Up)
    {
      yDepth-=2;
    }else if(e.getSource()==udlr.Down)
    {
      yDepth+=2;
    } else if(e.getSource()==udlr.Left)
    {
      xDepth-=2;
    } else if(e.getSource()==udlr.Right)
    {      
      xDepth+=2;
    } else if(e.getSource()==udlr.Clockwise)
    {
      xTilt+=2;
    }else if(e.getSource()==udlr.Counterclockwise)
    {
      xTilt-=2;
    }else
    {
      frameStyle.apply(style.frame);
      grid.apply(style.frame);
    }
    
    // Clamping example: yDepth 100 plus Down gives 102, which becomes 100; xDepth -100 plus Left
    // gives -102, which becomes -100; xTilt 0 plus Counterclockwise gives -2, which becomes 0.
    // xTilt has no upper bound.
    xTilt=Math.max(0,xTilt);
    xDepth=Math.max(-100,Math.min(100,xDepth));
    yDepth=Math.max(0,Math.min(100,yDepth));
    style.frame.xDepth=xDepth;
    style.frame.yDepth=yDepth;
    style.frame.xTilt=xTilt;

    chart.repaint();
  }
}
