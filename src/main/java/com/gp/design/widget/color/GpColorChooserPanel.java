/*
 * Shows a GpColorChooser beside a column of seven numeric rows (red, green, blue, alpha, hue,
 * saturation, brightness) and a colour swatch, and keeps both views of one colour in step. Chooser
 * changes reach chooserChanged through an EventHandler proxy; it rewrites every row's text and the
 * swatch, then fires the panel's own event. Typing in a row works the other way: the row's
 * document calls textChanged, which sets the chooser colour with that proxy detached. The radio
 * buttons share one ButtonGroup and pick the channel the chooser's square is built around.
 */
package com.gp.design.widget.color;

import com.gp.design.widget.ValueChangedListener;
import com.gp.design.widget.misc.GpPanel;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.beans.EventHandler;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * <p>Title: GpColorChooserPanel</p>
 * <p>Description: Colour chooser in RGB and HSB values. both as visual and numeric representation</p>
 */
public class GpColorChooserPanel extends com.gp.design.widget.misc.GpPanel{

  /**
   * Hidden label used only to measure the width of its text in a given font; getFieldWidth sizes
   * every text field from it. It is static, so every panel shares it.
   */
  private static JLabel pattern  = new JLabel("WWW");

  private GpColorChooser chooser = new GpColorChooser();
  /**
   * Calls chooserChanged() on this panel for each chooser event. textChanged removes and re-adds
   * this same instance, so the field must keep one proxy.
   */
  private ValueChangedListener chooserListener = EventHandler
      .create(ValueChangedListener.class,this, "chooserChanged");
  /**
   * Declared before the AspectElement fields because each element's constructor adds its radio
   * button to this group.
   */
  private ButtonGroup group = new ButtonGroup();
  private Sample label = new Sample();

  /**
   * Each element's constructor sets its field to "0", which already runs textChanged. That needs
   * chooser, chooserListener and label set above, and it zeroes that channel until the constructor
   * calls setColor.
   */
  private AspectElement alR = new AspectElement(this, Red, "R:",  "Red");
  private AspectElement alG = new AspectElement(this, Green, "G:", "Green"  );
  private AspectElement alB = new AspectElement(this, Blue, "B:",  "Blue" );
  private AspectElement alH = new AspectElement(this, Hue, "H:",   "Hue");
  private AspectElement alS = new AspectElement(this, Saturation, "S:", "Saturation" );
  private AspectElement alL = new AspectElement(this, Brightness, "B:",  "Brightness");
  private AspectElement alA = new AspectElement(this, Alpha, "A:",  "Alpha" );


  /**
   * Negative values pick red, green, blue and alpha in GpColorChooser's encoding, where -aspect-1
   * gives 0..3.
   */
  public static final int Red = -1;
  public static final int Green = -2;
  public static final int Blue = -3;
  public static final int Alpha = -4;

  /**
   * Non-negative values are indexes into the float array filled by Color.RGBtoHSB.
   */
  public static final int Hue = 0;
  public static final int Saturation = 1;
  public static final int Brightness = 2;

  /**
   * Casts to java.awt.Color, so any other type throws ClassCastException.
   */
  public void setObject(Object obj){
    this.setColor((java.awt.Color)obj);
  }
  
  public Object getObject(){
    return this.getColor();
  }
  
  public GpColorChooserPanel() {
    super();

    // With no layout manager, doLayout alone sets the children's positions.
    setLayout(null);

    chooser.addValueChangedListener(chooserListener);
    add(chooser);
    add(alR);
    add(alG);
    add(alB);
    add(alH);
    add(alS);
    add(alL);
    add(alA);
    pattern.setVisible(false);
    pattern.setEnabled(false);
    add(pattern);

    label.setBorder(new BevelBorder(2));
    add(label);
    // The colour is set first so the rows show values. setAspect(Hue) then selects the hue radio,
    // whose item listener passes Hue to the chooser.
    setColor(Color.green);
    setAspect(Hue);
    setKidsFont(getFont());
  }

  public void setFont(Font font){
    super.setFont(font);
    // alR is null only while the superclass constructor runs, before the field initializers, so
    // the children are skipped then.
    if ( alR != null )
      setKidsFont(font);
  }

  private void setKidsFont(Font font){
    // Rebuilt from name, style and size only, so no other attribute of the given font reaches the
    // children; a null font is passed through unchanged.
    if ( font != null )
      font = new Font(font.getName(), font.getStyle(),
                                        font.getSize());
    alR.setFont(font);
    alG.setFont(font);
    alB.setFont(font);
    alA.setFont(font);
    alH.setFont(font);
    alS.setFont(font);
    alL.setFont(font);
    pattern.setFont(font);
  }

  boolean useHexValues(){
    return true;
  }
  
  /**
   * Rows are stacked at the right edge, starting 2px down (handleSize/2-3), in the order R, G, B,
   * A. After a 3px gap come H, S and brightness, then after another 3px gap a square swatch as
   * wide as a row. The chooser gets at most the remaining width, with its height derived from that
   * width; its location is not set here.
   */
  public void doLayout() {
    Dimension dm = alR.getPreferredSize();
    int w = getWidth()-dm.width;
    int h = GpColorChooser.handleSize/2-3;
    alR.setBounds(w,h, dm.width, dm.height);
    h += dm.height;
    alG.setBounds(w,h, dm.width, dm.height);
    h += dm.height;
    alB.setBounds(w,h, dm.width, dm.height);
    h += dm.height;
    alA.setBounds(w,h, dm.width, dm.height);
    h += dm.height+3;
    alH.setBounds(w,h, dm.width, dm.height);
    h += dm.height;
    alS.setBounds(w,h, dm.width, dm.height);
    h += dm.height;
    alL.setBounds(w,h, dm.width, dm.height);
    h += dm.height+3;
    int cw = Math.min(w, chooser.getPreferredWidth(getHeight()));
    chooser.setSize(cw, chooser.getPreferredHeight(cw));
    label.setBounds(w,h, dm.width, dm.width);
  }

  /**
   * The height holds seven rows, a few pixels of spacing and the square swatch; the width adds the
   * chooser's preferred width at that height to one row's width.
   */
  public Dimension getPreferredSize() {
    int w = 3;
    Dimension dm = alR.getPreferredSize();
    int height = (dm.height*7+4+w+w+dm.width);
    return new Dimension(chooser.getPreferredWidth(height) + dm.width, height);
  }


  /**
   * Each row reloads its text with its own edit handling suppressed, the swatch takes the new
   * colour, and then the panel's listeners are notified.
   */
  public void chooserChanged(){
    alR.chooserChanged();
    alG.chooserChanged();
    alB.chooserChanged();
    alH.chooserChanged();
    alS.chooserChanged();
    alL.chooserChanged();
    alA.chooserChanged();
    label.setBackground(chooser.getColor());
    label.repaint();
    fireChangedEvent();
  }

  public void setColor(java.awt.Color cl){
    chooser.setColor(cl);
    chooserChanged();
    repaint();
  }

  /**
   * Selecting a radio makes the ButtonGroup deselect the others and triggers that row's
   * itemStateChanged, which updates the chooser. Alpha and unknown values change nothing.
   */
  public void setAspect(int aspect){
    switch(aspect){
      case GpColorChooserPanel.Red:   alR.rb.setSelected(true);break;
      case GpColorChooserPanel.Green: alG.rb.setSelected(true);break;
      case GpColorChooserPanel.Blue: alB.rb.setSelected(true);break;
      case GpColorChooserPanel.Hue: alH.rb.setSelected(true);break;
      case GpColorChooserPanel.Saturation: alS.rb.setSelected(true);break;
      case GpColorChooserPanel.Brightness: alL.rb.setSelected(true);break;
    }
  }

  public java.awt.Color getColor(){
    return chooser.getColor();
  }

  public int getAspect(){
    return chooser.getAspect();
  }

////////////////////////////////////////////////////////
////////inner implementation classes
////////////////////////////////////////////////////////

  /**
   * current color representation
   */
  private static class Sample extends JComponent{

    /**
     * Fills with the background colour, which chooserChanged and textChanged set to the current
     * colour, then draws a light gray bevelled frame.
     */
    public void paint(Graphics g){
      g.setColor(getBackground());
      g.fillRect(0,0,getWidth(),getHeight());
      g.setColor(Color.lightGray);
      GpPanel.drawBeveledRect(g, 0,0,getWidth()-1,getHeight()-1);
    }
  }

  /**
   * group of elements shared by numeric and view representation
   */
  static final class AspectElement extends JPanel implements ItemListener{
    final Insets insets = new Insets(0,0,0,0);
    final JRadioButton rb = new JRadioButton();
    final JLabel lbp;
    final JTextField tx = new AspectTextField(this);
    final int forAspect;

    static class AspectTextField extends JTextField{
      final AspectElement element;

      AspectTextField(AspectElement el){
        super();
        element = el;
        enableEvents(AWTEvent.KEY_EVENT_MASK+AWTEvent.FOCUS_EVENT_MASK);
      }
      /**
       * Enter moves focus through the rows R, G, B, H, S and brightness, then back to R, while the
       * alpha row keeps the focus. Enter is not passed on for these rows; other keys get the
       * normal handling.
       */
      public void processKeyEvent(KeyEvent ev){
        if ( ev.getID() == ev.KEY_PRESSED
          &&  ev.getKeyCode() == ev.VK_ENTER ){
          if ( element == element.panel.alR ){
            element.panel.alG.tx.requestFocus();
          }else if ( element == element.panel.alG ){
            element.panel.alB.tx.requestFocus();
          }else if ( element == element.panel.alB ){
             element.panel.alH.tx.requestFocus();
          }else if ( element == element.panel.alH ){
             element.panel.alS.tx.requestFocus();
          }else if ( element == element.panel.alS ){
             element.panel.alL.tx.requestFocus();
          }else if ( element == element.panel.alL ){
             element.panel.alR.tx.requestFocus();
          }else if ( element == element.panel.alA ){
             element.panel.alA.tx.requestFocus();
          }else{
            super.processKeyEvent(ev);
          }
        }else
          super.processKeyEvent(ev);
      }

      /**
       * On focus gain or loss, an empty field becomes "0" and values above the channel's maximum
       * are cut down (100 for HSB, 255 for RGB and alpha). Each setText goes through the document
       * and so runs textChanged.
       */
      public void processFocusEvent(FocusEvent ev){
        if ( this.getText().length() == 0 )
          this.setText("0");
        else{
          String val = getText();
          int ival = element.parseInt(val);
          if ( element.forAspect >= 0 ){
            if ( ival > 100 )
              setText("100");
          }else{
            if ( ival > 255 )
              setText("255");
          }
        }
        super.processFocusEvent(ev);
      }
      protected Document createDefaultModel() {
        return new PlainDocument() {
          /**
           * Accepts only decimal or hex digits and '#'; beeps and drops the input otherwise.
           */
          public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
            String v = str.toUpperCase();
            for(int i = 0; i < v.length(); i++){
              char ch = v.charAt(i);
              if ( Character.isDigit(ch) || (ch >= 'A' && ch <= 'F')
                    || ch == '#' ){
              }else{
                Toolkit.getDefaultToolkit().beep();
                return;
              }
            }

            // The uppercase text is stored, so "#ff" shows as "#FF". Every accepted insert or
            // removal ends in textChanged, including the remove and insert that setText performs.
            super.insertString(offset, v, attr);
            element.textChanged();
          }

          public void remove(int offs, int len) throws BadLocationException {
            super.remove(offs, len);
            element.textChanged();
          }
        };
      }
    }

    private final GpColorChooserPanel panel;
    /**
     * Set by chooserChanged while it writes the field, so the document callbacks do not turn that
     * write back into a colour change.
     */
    private boolean bDisableTextChangedProcessing = false;


    AspectElement(GpColorChooserPanel pn, int forAspect, String label, String toolTip){
      this.panel      = pn;
      this.forAspect  = forAspect;
      setLayout(null);
      lbp = new JLabel(label);

      add(rb);
      panel.group.add(rb);
      rb.addItemListener(this);
      rb.setToolTipText(toolTip);

      lbp.setVerticalAlignment(JLabel.CENTER);
      add(lbp);


      // setText runs the document callbacks at once, so panel must already be assigned above.
      tx.setText("0");
      tx.setHorizontalAlignment(JTextField.RIGHT);
      add(tx);
      tx.setToolTipText(toolTip);
    }

    /**
     * tx is null only while the superclass constructor runs, before the field initializers, so the
     * children get the font only after that.
     */
    public void setFont(Font font){
      super.setFont(font);
      if ( tx != null ){
        tx.setFont(font);
        lbp.setFont(font);
        rb.setFont(font);
      }
    }

    /**
     * The radio sits at the left, vertically centred. The label follows at the shared label width,
     * and the field sits 2px further right at the pattern width; all use the full row height.
     */
    public void doLayout() {
      rb.setSize(rb.getPreferredSize().width, this.getHeight());
      lbp.setSize(this.getLabelWidth(), this.getHeight());
      tx.setSize(this.getFieldWidth(), this.getHeight());

      rb.setLocation(0, this.getHeight()/2-rb.getHeight()/2);

      lbp.setLocation(rb.getWidth(), 0);
      tx.setBounds(rb.getWidth()+lbp.getWidth()+2, 0
                                , tx.getWidth(), this.getHeight());
    }

    public Insets getInsets(){
      return insets;
    }
    /**
     * Width adds the radio, the widest label, the field and 4px of spacing; height is the taller
     * of the radio and the field.
     */
    public Dimension getPreferredSize(){
      Dimension d1 = rb.getPreferredSize();
      lbp.getPreferredSize();
      Dimension d3 = tx.getPreferredSize();
      return new Dimension(d1.width+getLabelWidth()+getFieldWidth()+4
        , Math.max(d1.height, d3.height));
    }

    /**
     * Sets the shared pattern label to this row's font first, so the measured width follows the
     * current font.
     */
    private int getFieldWidth(){
      pattern.setFont(getFont());
      return pattern.getPreferredSize().width;
    }

    /**
     * Widest of all seven labels in this row's font, so every row's field starts at the same x;
     * all seven elements must already exist.
     */
    private int getLabelWidth(){
      FontMetrics fm = getFontMetrics(getFont());

      int width = 0;
      width = Math.max(width, fm.stringWidth(panel.alR.lbp.getText()));
      width = Math.max(width, fm.stringWidth(panel.alG.lbp.getText()));
      width = Math.max(width, fm.stringWidth(panel.alB.lbp.getText()));
      width = Math.max(width, fm.stringWidth(panel.alH.lbp.getText()));
      width = Math.max(width, fm.stringWidth(panel.alS.lbp.getText()));
      width = Math.max(width, fm.stringWidth(panel.alL.lbp.getText()));
      width = Math.max(width, fm.stringWidth(panel.alA.lbp.getText()));

      return width;
    }

    /**
     * Converts the text to a 0..1 ratio: RGB and alpha are divided by 255, HSB by 100, and the
     * result is capped at 1. For example, "#FF" in the red row gives 1.0, so red becomes 255. The
     * panel's listener is detached around setColor so the other rows are not rewritten while the
     * user types; the swatch and the panel event are updated here instead.
     */
    protected void textChanged(){
      if ( this.bDisableTextChangedProcessing ) return;
      int i = parseInt(tx.getText());
      float ratio = Math.min(1F, (forAspect < 0 ? (float)i/255F : (float)i/100F));
      this.panel.chooser.removeValueChangedListener(this.panel.chooserListener);
      panel.chooser.setColor(GpColorChooser.getColor(panel.chooser.getColor(), forAspect, ratio));
      this.panel.chooser.addValueChangedListener(this.panel.chooserListener);
      panel.label.setBackground(panel.chooser.getColor());
      panel.label.repaint();
      panel.fireChangedEvent();
    }
    /**
     * A leading '#' means hex, otherwise the text is read as decimal. Empty or unparsable text
     * yields 0, so "FF" gives 0 while "#FF" gives 255.
     */
    protected int parseInt(String val){
      if ( val.length() == 0 ) return 0;
      try{
        if ( val.charAt(0) == '#' ){
          return Integer.parseInt(val.substring(1), 16);
        }else{
          return Integer.parseInt(val);
        }
      }catch(NumberFormatException t){
      }
      return 0;
    }

    /**
     * Scales the channel ratio back to the row's units and rounds it: HSB in percent, RGB and
     * alpha in 0..255. For example, hue 0.333 gives 33.
     */
    protected void chooserChanged(){
      java.awt.Color color = this.panel.chooser.getColor();
      float fc =GpColorChooser.getRatio(color, forAspect);

      int cc = Math.round(forAspect >= 0 ? fc*100F : fc*255F);
      this.bDisableTextChangedProcessing = true;

      this.tx.setText(Integer.toString(cc));

      this.bDisableTextChangedProcessing = false;
    }

    /**
     * Runs on both selection and deselection; only the newly selected row passes its channel to
     * the chooser.
     */
    public void itemStateChanged(ItemEvent e) {
      if ( rb.isSelected() )
        panel.chooser.setAspect(forAspect);
    }
  }
}
