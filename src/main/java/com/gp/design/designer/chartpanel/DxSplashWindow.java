package com.gp.design.designer.chartpanel;

import com.gp.MxResourceRepository;
import com.gp.api.model.MxSampleChartModel;
import com.gp.api.styles.MxBackgroundStyle;
import com.gp.api.styles.MxDataLabelStyle;
import com.gp.api.styles.MxElementStyle;
import com.gp.api.styles.MxMorphStyle;
import com.gp.api.styles.MxSeriesStyle;
import com.gp.api.styles.MxStandardConstants;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.api.styles.chart.MxFrameStyle;
import com.gp.api.styles.chart.MxPieChartStyle;
import com.gp.api.styles.chart.MxTableStyle;
import com.gp.api.styles.elements.MxPaletteStyle;
import com.gp.client.MxWidget;
import com.gp.image.graphics.swing.MxAWTGraphics;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Toolkit;

import javax.swing.JComponent;
import javax.swing.JWindow;
import javax.swing.border.Border;

// JWindow for the splash
public class DxSplashWindow 
  extends JWindow
{
 /**
  * Content pane; display starts its worker thread and destroy stops it.
  */
 private SplashPanel panel = new  SplashPanel();
 
 public DxSplashWindow () 
  {
   super();
  
   setContentPane(panel);  
    
   Dimension dim   = Toolkit.getDefaultToolkit().getScreenSize();
   int width  = 420;
   int height = 300;
   
   // Centres the fixed 420 by 300 window on the screen: on a 1920 by 1080 screen the origin is
   // (960-210, 540-150) = (750, 390).
   setBounds( dim.width/2-width/2,dim.height/2-height/2,width,height);
  }
  
 /**
  * Shows the window and starts the repaint thread; a Thread can be started only once, so a second
  * call makes start throw IllegalThreadStateException.
  */
 public void display()
  {
   this.setVisible(true);
   panel.thread.start();
  }
   
 /**
  * Interrupting wakes the worker from its sleep so run returns; nulling the field also stops the
  * loop at its next check, then the window is hidden and its native resources released.
  */
 public void destroy()
  {
   panel.thread.interrupt();
   panel.thread = null;

   this.setVisible(false);
   this.dispose();
  } 
  
  // JPanel drawing background and different panes
  private static class SplashPanel extends JComponent implements Runnable
   {
    // rev
    private String release = "Build: "+MxResourceRepository.getBuild();

    // working thread for calling repaint()
    private Thread  thread = new Thread(this);
    /**
     * Number of elapsed 3-second ticks; paintComponent turns it into the chart shown.
     */
    private int count = 0;
  
    // background color
    private Color blue = new Color(0,0,128);

    // M-chart engine
    private MxAWTGraphics mx = MxAWTGraphics.newGraphics();
    
    // logo
    private Image logo = MxResourceRepository.getLogo(this);

    // simple font
    private Font  font = new Font("Arial",Font.PLAIN,10);

    // copyright string
    private String copy = "Copyright \u00a9 1999-2004 Example Corp. All rights reserved.";
   
    // default cnstuctor
    public SplashPanel()
     {
      // The border paints nothing and only reserves 4 pixels on every side, so all frame lines
      // here come from paintComponent.
      this.setBorder(SplashBorder);
     }
     
    // drawing 
    public void paintComponent(Graphics g)
     {
      // version number
      String ver = "5.0";
      Graphics2D g2d = (Graphics2D)g;
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

      // The border builds a new Insets object on every call, so the adjustments made to i further
      // down change only this local copy.
      Insets i = this.getInsets(); 

      // fill with base color
      g2d.setColor(blue);
      g2d.fillRect(0,0,this.getWidth(),this.getHeight()); 
      
      // background color for inner area
      g2d.setFont(font);
      g2d.setColor(new Color(243, 248, 246));
      // Light inner area: in the 420 by 300 window it covers 412 by 292 starting at (4,4).
      g2d.fillRect(i.left,i.top,this.getWidth()-i.left-i.right,this.getHeight()-i.top-i.bottom);

      // get some metrics
      int lasth = logo.getHeight(null);
      int    h  = g2d.getFontMetrics().getHeight();
      
      // background color for chart area
      g2d.setColor(Color.white);
      g2d.fillRect(i.left,i.top+lasth,this.getWidth()-i.left-i.right,this.getHeight()-lasth-i.top-i.bottom-3-h);
 
      // draw out the logo     
      g2d.drawImage(logo,i.left+2,i.top,null);
      
      // version string shadow
      g2d.setFont(new Font("Arial", Font.BOLD,32));
      g2d.setColor(Color.lightGray);
      
      int verw = g2d.getFontMetrics().stringWidth(ver);
      // Right-aligns the version number 6 pixels inside the right inset; vy puts its baseline 12
      // pixels below the logo's vertical middle.
      int vx   = this.getWidth()-i.right-6-verw; 
      int vy   = i.top+lasth/2+12;
      g2d.drawString(ver,vx,vy);
      
      // version string
      g2d.setFont(new Font("Arial", Font.BOLD,32));
      g2d.setColor(new Color(0, 90, 0));
      
      // Drawn 2 pixels up and left of the grey copy, so the grey text reads as a drop shadow down
      // and to the right.
      g2d.drawString(ver,vx-2,vy-2);

      // vertical border line
      g2d.setFont(font);
      g2d.setColor(Color.lightGray);
      // Double light-grey lines on the left and top inner edges, with the paler pairs on the right
      // and bottom, give a raised-panel look.
      g2d.drawLine(i.left,i.top,i.left,this.getHeight()-i.bottom-1);
      g2d.drawLine(i.left+1,i.top,i.left+1,this.getHeight()-i.bottom-1);

      // horizontal border line
      g2d.drawLine(i.left,i.top,this.getWidth()-i.right-1,i.top);
      g2d.drawLine(i.left,i.top+1,this.getWidth()-i.right-1,i.top+1);
      
      // vertical shadow
      g2d.setColor(new Color(220,220,220));
      g2d.drawLine(this.getWidth()-i.right-1,i.top,this.getWidth()-i.right-1,this.getHeight()-i.bottom-1);
      g2d.drawLine(this.getWidth()-i.right-2,i.top+1,this.getWidth()-i.right-2,this.getHeight()-i.bottom-1);

      // horizontal shadow
      g2d.drawLine(i.left,this.getHeight()-i.bottom-1,this.getWidth()-i.right-1,this.getHeight()-i.bottom-1);
      g2d.drawLine(i.left+1,this.getHeight()-i.bottom-2,this.getWidth()-i.right-1,this.getHeight()-i.bottom-2);
      
      // draw copyright
      g2d.setColor(Color.blue);
      i.top += lasth; i.bottom += 3;
      g2d.drawString(copy,i.left+4,this.getHeight()-i.bottom-g2d.getFontMetrics().getDescent());
      i.bottom += h;
     
      // draw style lines
      g2d.setColor(Color.blue);
      // Blue rules mark the top and bottom edges of the chart area.
      g2d.drawLine(i.left,i.top-1,this.getWidth()-i.right,i.top-1);
      g2d.drawLine(i.left,this.getHeight()-i.bottom,this.getWidth()-i.right,this.getHeight()-i.bottom);

      // draw graphics itself      
      int x = i.left+2;
      int y = i.top;
      // The chart gets the inner width less 2 pixels on each side and all the height between the
      // adjusted insets.
      int w = this.getWidth()-i.left-i.right-4;
      int parh = this.getHeight()-i.top- i.bottom;
      // The chart engine draws through this Graphics only while it is bound; it is unbound after
      // drawing so no paint Graphics is kept between repaints.
      mx.setGraphics(g2d);
      
      // A new widget is built on every paint, so style changes need no cached state.
      MxWidget chart = getChart(count);
      chart.setBounds(x,y,w,parh);
      // A transparent background lets the white area painted above show behind the chart.
      chart.style.background.type = MxBackgroundStyle.BackgroundPaint.TRANSPARENT;
      chart.draw(mx);
      
      //cleanup
      mx.setGraphics(null);
     }

    /**
     * Cycles the three charts: count 0 gives the doughnut, 1 the stacked bars, 2 the area and bar
     * mix, 3 the doughnut again.
     */
    private MxWidget getChart(int count)
    {
      switch ((count % 3)) {
        case 0: return cutePieChart();
        case 1: return cuteBarChart();
        default: return funny3DBarArea(count);
      }
    }
    /**
     * Double-depth levelled doughnut with labels inside the slices, shadows instead of outlines
     * and no legend.
     */
    private MxWidget cutePieChart() {
      MxPieChartStyle pieStyle = new MxPieChartStyle();
      pieStyle.depth = MxPieChartStyle.Depth.DOUBLE;
      pieStyle.type = MxPieChartStyle.Type.DOUGHNUT;
      pieStyle.isLeveled = true;
      pieStyle.angle = 226;

      pieStyle.dataLabels.placement = MxDataLabelStyle.Placement.INSIDE;

      pieStyle.elements.drawOutline = false;
      pieStyle.elements.drawShadow = true;
      pieStyle.elements.morph.morph = MxMorphStyle.MorphStyle.GROW;

      pieStyle.paint.palette = MxPaletteStyle.SUNBURN;
      pieStyle.paint.paint = MxElementStyle.Paint.PLAIN;
      pieStyle.paint.isVertical = true;
      pieStyle.paint.min = 52;
      pieStyle.paint.max = 100;

      pieStyle.legend.isVisible = false;
      return DxChartGalleryBuilder.newComponent(pieStyle, new MxSampleChartModel(2, 5));
    }

    private MxWidget cuteBarChart() {
      MxFrameChartStyle bc = new MxFrameChartStyle();
      bc.is3D = false;
      bc.frame.xDepth = 12;
      bc.frame.yDepth = 11;
      bc.yAxis.scaleMin = "0";
      bc.yAxis.scaleMax = "450";

      // Flat stacked bars with a grid-bordered data table, legend on the left and a two-line title
      // at top left; the y scale is pinned to 0 through 450 through string values.
      bc.elements.place = MxElementStyle.Place.STACKED;
      bc.elements.drawShadow = true;
      bc.elements.morph.morph = MxMorphStyle.MorphStyle.GROW;

      bc.paint.palette = MxPaletteStyle.PASTEL;
      bc.paint.isVertical = true;
      bc.paint.min = 47;
      bc.paint.max = 83;

      bc.table.isVisible = true;

      bc.title.font = new Font("Arial", Font.BOLD, 10);

      MxTableStyle.LabelDecoration cl = bc.table.colLabels;
      MxTableStyle.LabelDecoration rl = bc.table.rowLabels;
      MxTableStyle.CellDecoration tab = bc.table.cells;
      Font fnt = new Font("Arial", Font.PLAIN, 10);

      // The chained assignment gives the column labels, cells, row labels and chart one shared
      // 10-point font.
      cl.font = tab.font = rl.font = bc.font = fnt;
      bc.table.decoration.style = MxStandardConstants.Decoration.SHADOW;

      bc.legend.placement = MxStandardConstants.Placement.LEFT;

      bc.table.border = MxTableStyle.TableBorder.GRID;
      bc.legend.valign = MxStandardConstants.VAlignment.BOTTOM;
      bc.title.valign = MxStandardConstants.VAlignment.TOP;
      bc.title.placement = MxStandardConstants.Placement.LEFT;
      bc.title.text.value = "Acme\nInc";

      bc.insets.top = bc.insets.bottom = bc.insets.left = bc.insets.right = 3;
      return DxChartGalleryBuilder.newComponent(bc, new MxSampleChartModel(3, 5));

    }

    private MxWidget cuteLineChart() {
      MxFrameChartStyle lc = new MxFrameChartStyle();
      lc.is3D = false;
      lc.frame.xDepth = 3;
      lc.frame.yDepth = 1;
      lc.frame.leftAxisPlacement = MxFrameStyle.AxisPlacement.BACK;
      lc.frame.isHStripVisible = true;
      lc.frame.background.minColor = new Color(253, 254, 246);

      lc.elements.place = MxElementStyle.Place.DEFAULT;
      lc.elements.shape = MxElementStyle.Shape.CURVE;
      lc.elements.drawShadow = true;
      lc.elements.morph.morph = MxMorphStyle.MorphStyle.GROW;
      return DxChartGalleryBuilder.newComponent(lc, new MxSampleChartModel(2, 5));
    }

    private MxWidget funny3DBarArea(int count) {
      MxFrameChartStyle ac3d = new MxFrameChartStyle();
      ac3d.frame.xDepth = 13;
      ac3d.frame.yDepth = 16;
      ac3d.frame.xTilt = 25;

      ac3d.frame.type = MxFrameStyle.FrameDecoration.THICK;

      ac3d.yAxis.scaleMin = "0";

      ac3d.elements.place = MxElementStyle.Place.DEFAULT;
      ac3d.elements.shape = MxElementStyle.Shape.AREA;
      ac3d.elements.drawOutline = false;
      ac3d.elements.morph.stage = MxMorphStyle.MorphStage.NONE;

      MxSeriesStyle bar;
      bar = new MxSeriesStyle();
      bar.shape = MxElementStyle.Shape.BAR;
      bar.morph.morph = MxMorphStyle.MorphStyle.GROW;
      bar.morph.stage = MxMorphStyle.MorphStage.COLS;
      // Every series is drawn as an area except series index 1, which gets a bar style that grows
      // column by column.
      ac3d.elements.series.set(1, bar);

      ac3d.paint.palette = MxPaletteStyle.MODERNTRANSLUENT;
      ac3d.paint.paint = MxElementStyle.Paint.LIGHT;
      ac3d.paint.max = 52;

      ac3d.insets.top = ac3d.insets.bottom = ac3d.insets.left = ac3d.insets.right = 3;

      ac3d.frame.isHStripVisible = true;
      ac3d.legend.isVisible = false;

      return DxChartGalleryBuilder.newComponent(ac3d, new MxSampleChartModel(2, 5));
    }

    // working thread    
    public void run() 
     {                    
      // Runs until destroy clears thread; each pass sleeps 3 seconds, then advances count and
      // requests a repaint.
      while (thread != null)
       {
        try      
         {
          Thread.sleep(3000);
         } 
        catch (InterruptedException e){return; }
 
        count++; 
        this.repaint();
       }
     }
     
    // paint window borders
    private Border SplashBorder = new Border()  
     {public void paintBorder(Component c,Graphics g,int x,int y,int w,int h){}
      public Insets getBorderInsets(Component c){ return new Insets(4,4,4,4); } 
      public boolean isBorderOpaque(){ return true;                           }
     };  
   } // private static class SplashPanel extends JComponent implements Runnable
} // public class DxSplashWindow extends JWindow
