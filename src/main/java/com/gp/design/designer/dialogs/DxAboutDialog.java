package com.gp.design.designer.dialogs;

import com.gp.MxResourceRepository;
import com.gp.api.styles.MxStandardConstants;
import com.gp.client.text.MxTextRenderer;
import com.gp.design.designer.DxMainFrame;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class DxAboutDialog extends JPanel 
{
 // release logo
 private JLabel logo  = new JLabel(new ImageIcon(MxResourceRepository.getLogo(this)));
 
 private ILabel edit  = new ILabel();
 private JLabel build = new JLabel();
 private ILabel area  = new ILabel("Example Corp.\n100 Sample Street\nSpringfield, XX 00000");
 private ILabel addr  = new ILabel("tel:000-000-0000\nfax:000-000-0001\nwww.charts.example");
 private JLabel plb   = new JLabel("License:");
 private JLabel pid   = new JLabel();
 
 /**
  * The warning text is loaded by resource key and wrapped to the panel width in doLayout.
  */
 private ILabel bull  = new ILabel(MxResourceRepository.getResourceAsString("copyright_warning"));
 
 public DxAboutDialog()
  {
   super();
   
   this.setBackground(new Color(243,248,246));
   this.setBorder(border);
   
   // id
   init();
   
   // add all compponents
   this.add(logo);
   this.add(area);
   this.add(addr);
   this.add(edit);
   this.add(pid);
   this.add(plb);
   this.add(bull);
   
   build.setFont(new Font("Arial", Font.PLAIN, 11));
   edit.setFont(new Font("Arial", Font.PLAIN, 14));
   edit.setForeground(Color.black);
   // Edition text is centred both ways in the strip beside the logo.
   edit.renderer.setAlignH(MxStandardConstants.HAlignment.CENTER);
   edit.renderer.setAlignV(MxStandardConstants.VAlignment.MIDDLE);
   // init has already set build's text, so this preferred size fits the real build string;
   // doLayout only moves build and never resizes it.
   build.setSize(build.getPreferredSize());
   build.setHorizontalAlignment(SwingConstants.RIGHT);
   this.add(build);
   
   // fonts
   area.setFont(new Font("Arial", Font.PLAIN, 11));
   // The ILabel constructor switches multiline on; it is turned off here for the two contact
   // blocks.
   area.renderer.setMultiline(false);
   addr.setFont(new Font("Arial", Font.PLAIN, 11));
   addr.renderer.setMultiline(false);
   
   // bull
   bull.setForeground(Color.black);
      
   area.setOpaque(false);
   addr.setOpaque(false);
  }
  
 // size all components
 public void doLayout()
  {
   Insets i = this.getInsets();
   
   // set bounds
   logo.setLocation(i.left,i.top);
   logo.setSize(logo.getPreferredSize());
    
   // y and x start at the logo's bottom and right edges; the edition label fills the rest of the
   // logo's row.
   int y = i.top+logo.getHeight();
   int x = i.left+logo.getWidth();
   edit.setBounds(x,i.top,this.getWidth()-i.right-x,logo.getHeight());
   
   build.setLocation(i.left+8,y+2); y+=build.getHeight()+2;
   
   plb.setLocation(i.left+8,y+8);
   plb.setSize(plb.getPreferredSize());
    
   pid.setLocation(i.left+16,y+8+plb.getHeight());
   pid.setSize(pid.getPreferredSize());
    
   // The warning starts below the key with a gap of one more license-label height: if both labels
   // are 16 pixels tall it lands at y+56, 16 pixels under the key.
   bull.setLocation(i.left+8,y+8+pid.getHeight()+2*plb.getHeight());
   bull.setWidth(this.getWidth()-i.left-i.right-16);
   
   // area
   area.setWidth((this.getWidth()-i.left-i.right-32)/2);
   addr.setWidth((this.getWidth()-i.left-i.right-32)/2);
   
   // - set location
   area.setLocation(i.left+8,this.getHeight()-i.top-i.bottom-area.getHeight());
   // Both blocks use area's height for their top edge, so the tops align; addr sits flush with the
   // right inset, at x 166 for a 128-pixel block.
   addr.setLocation(this.getWidth()-i.right-addr.getWidth(),this.getHeight()-i.top-i.bottom-area.getHeight());
  }
  
 // preferred size
 public Dimension getPreferredSize()
  {
   Insets i = this.getInsets(); 
   // The result is always 300 by 300: the inset-based starting size is overwritten.
   Dimension dim = new Dimension(i.left+i.right,i.top+i.bottom); 
   dim.width  = 300;
   dim.height = 300;
   return dim;
  }  
 
 private void init()
  {
   build.setText("Build: "+MxResourceRepository.getBuild());
   edit.setText(DxMainFrame.options.licenseKey.getEdition()+" Edition "+"v5.0");
   pid.setText(DxMainFrame.options.licenseKey.toString());
   
   // Only status 2 changes the label text; every other status keeps the plain License: text.
   switch (DxMainFrame.options.licenseKey.status)
    {
     // license with limited days: show the days left
     case 2: 
      plb.setText("License ("+DxMainFrame.options.licenseKey.getDaysLeft()+" days left):"); 
      break;
    }
  }
  
 // paint window borders
 private Border border = new Border()  
  {public void paintBorder(Component c,Graphics g,int x,int y,int w,int h)
    {g.setColor(Color.black);
     // Black outer outline with a white line one pixel inside; the 6-pixel insets keep the
     // children clear of both.
     g.drawRect(x,y,w-1,h-1);
     g.setColor(Color.white);
     g.drawRect(x+1,y+1,w-3,h-3);
    }
   public Insets getBorderInsets(Component c){ return new Insets(6,6,6,6); } 
   public boolean isBorderOpaque(){ return false;  }
  };  
  
 // fast label - draws multi-lines fast
 private static class ILabel extends JComponent
  {
   /**
    * Painting, setWidth and getPreferredSize share this renderer, and each resets the font metrics
    * and maximum width and recomputes before using it.
    */
   private final MxTextRenderer renderer = new MxTextRenderer(); 
   
   // def ctor
   private ILabel()
    { 
     // init
     renderer.setText(""); 
     renderer.setMultiline(true);
     this.setBackground(new Color(243,248,246));
     this.setForeground(Color.black);
     this.setFont(new Font("Arial",Font.PLAIN,11));
    } 
    
   // string ctor
   public ILabel(String s){this(); setText(s);}
  
   // set text
   public void setText(String s){ renderer.setText(s); }
   
   // get text
   public String getText(){return renderer.getText();}
  
   // paint the component size
   public void paintComponent(Graphics g)
    {
     // backg
     g.setColor(this.getBackground());
     g.fillRect(0,0,getWidth(),getHeight());
     
     // draw text itself
     g.setColor(this.getForeground());
     Insets i = this.getInsets();
     
     // set metrics
     renderer.setFontMetrics(this.getFontMetrics(this.getFont()));
     // Wraps to the current width on every paint, so the text follows later resizes.
     renderer.setMaximumWidth(this.getWidth());
     
     // compute
     renderer.compute();
     
     // all draw
     renderer.draw(g,i.left,i.top,this.getWidth(),this.getHeight());
    } 
    
   // set width
   public void setWidth(int width)
    {
     renderer.setFontMetrics(this.getFontMetrics(this.getFont()));
     renderer.setMaximumWidth(width);
     renderer.compute();
     // The component gets the given width and exactly the wrapped text height, which doLayout
     // reads right after.
     this.setSize(width,renderer.requiredHeight());
    }
    
   public Dimension getPreferredSize()
    {
     // set metrics
     renderer.setFontMetrics(getFontMetrics(this.getFont()));
     // The current width is the wrap limit, so the preferred size changes after the component is
     // resized.
     renderer.setMaximumWidth(getWidth());
     
     // compute
     renderer.compute();
        
     // set bounds finally
     return new Dimension(renderer.requiredWidth(),renderer.requiredHeight());
    }
   public Dimension getMinimumSize()
    {
     // Minimum size equals preferred size, so a layout manager would keep the full text size.
     return getPreferredSize();
    }
   } // private static class ILabel extends JComponent  
} // public class DxAboutDialog extends JPanel
