/*
 * Metal-based look and feel that maps seven component UI keys to Mx classes in this package. It
 * also provides the static gradient painters those classes use. The gradient runs vertically from
 * a colour to white just above mid-height, then back to the colour at the bottom.
 */
package com.gp.design.lnf;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;

import javax.swing.JComponent;
import javax.swing.UIDefaults;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class MxLookAndFeel extends MetalLookAndFeel {

    private final static Color background = new Color(0xebebeb);

    public MxLookAndFeel() {
        super();
    }

    public String getName() {
            return "GreenPoint Look and Feel";
    }

    public String getID() {
            return "GreenpointLookAndFeel";
    }

    public boolean isSupportedLookAndFeel() {
            return true;
    }

    public boolean isNativeLookAndFeel() {
            return false;
    }

    public String getDescription() {
            return "WebCharts3D Look and Feel";
    }

  protected void initClassDefaults(UIDefaults table){
      super.initClassDefaults(table);
      // Class names are built from this package's name rather than written out.
      String name = MxLookAndFeel.class.getPackage().getName();
      Object[] uiDefaults = {
         "ButtonUI", name+".MxButtonUI",
         "ToggleButtonUI", name+".MxToggleButtonUI",
         "CheckBoxUI", name+".MxCheckBoxUI",
         "RadioButtonUI", name+".MxRadioButtonUI",
         "TabbedPaneUI", name+".MxTabbedPaneUI",
         "ComboBoxUI", name+".MxComboBoxUI",
         "TableHeaderUI", name+".MxTableHeaderUI"
      };
      // Added after Metal's defaults, so these entries replace Metal's for the same keys.
      table.putDefaults(uiDefaults);
   }

    public UIDefaults getDefaults() {
        return super.getDefaults();
    }

   public static Paint getPaint(JComponent c){
     return new GradientPaint(0,0,c.getBackground(),c.getWidth(),c.getHeight(),Color.white);
   }

   public static void update(Graphics g, JComponent c) {
     // Non-opaque components are left unpainted.
     if(c.isOpaque()){
       update(g,0,0,c.getWidth(),c.getHeight(),c.getBackground());
     }
   }

   /**
    * Example with h = 20: h >> 1 is 10. The top band runs from y, 8 rows high, colour to white;
    * the bottom band starts at y+8, 12 rows high, white to colour. When h < 4 the top band height
    * is negative, so fillRect draws nothing there.
    */
   public static void update(Graphics g,int x,int y,int w,int h,Color color){
     ((Graphics2D)g).setPaint(new GradientPaint(x,y,color,x,y+(h>>1)-2,Color.white));
     g.fillRect(x,y,w,(h >> 1)-2);
     ((Graphics2D)g).setPaint(new GradientPaint(x,y+(h >> 1)-2,Color.white,x,y+h,color));
     g.fillRect(x,y+(h >> 1)-2,w,h-(h >> 1)+2);
   }
   
    public static void update(Graphics g, int x, int y, int w, int h) {
      // Uses the fixed light gray 0xebebeb instead of a component colour.
      update(g, x, y, w, h,background);
    }

}
