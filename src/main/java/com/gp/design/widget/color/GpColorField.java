/*
 * Shows a color swatch followed by the color's text, and on a mouse press either drops down a
 * palette popup or opens a modal color dialog. The color is not stored here: getColor, setColor
 * and the color-space accessors all pass through to the GpColorSpacePopup installed as this
 * field's popup, so that popup must be set before any of them is called. When the popup's panel
 * reports a new color, the popup repaints this field and calls fireActionEvent, which notifies the
 * listeners registered here.
 */
package com.gp.design.widget.color;

import com.gp.design.designer.DxMainFrame;
import com.gp.design.widget.dialog.GpDialog;
import com.gp.design.widget.popup.GpComponent;
import com.gp.xml.util.XmlRegistry;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

public class GpColorField extends GpComponent
{


public void paintComponent(Graphics g)
{
  super.paintComponent(g);
  
  Insets i = getInsets();
  g.setColor(Color.white);
  g.fillRect(i.left, i.top, getWidth() - i.left - i.right, getHeight() - i.top - i.bottom);

  g.setColor(getColor());
  // Growing the bottom and right insets by one shrinks the swatch so its drawRect outline stays
  // inside the border; e.g. height 20 with 2-pixel insets gives h = 20-2-3 = 15, a 15x13 swatch at
  // (3,3).
  i.bottom++;
  i.right++;
  int w = getWidth() - i.left - i.right;
  int h = getHeight() - i.top - i.bottom;
  g.fillRect(i.left + 1, i.top + 1, h, h - 2 );
  g.setColor(getForeground());
  g.drawRect(i.left + 1, i.top + 1, h, h - 2);

  // A null color is shown as "<default>"; any other color is shown as its registry text in lower
  // case.
  char[] chars = (getColor() == null) ? "<default>".toCharArray() :
  	XmlRegistry.toString(getColor()).toLowerCase().toCharArray();
  
  int start = 0;
  // A leading '#' in the text is not drawn.
  if (chars[0] == '#') start = 1;  
  
  g.setColor(getForeground());
  // The text starts half a swatch width to the right of the swatch, and its baseline sits half an
  // ascent below the vertical middle so the text appears centred.
  g.drawChars(chars, start, chars.length - start, i.left + h + h / 2, i.top + h / 2 + g.getFontMetrics().getAscent() / 2 );
  
}

/**
 * Shared template field of ten wide characters, used only for the preferred size and the default
 * colors.
 */
private static JTextField sample = new JTextField("WWWWWWWWWW");

public GpColorField()
{ 
  super();
  
  setPopup(new GpColorSpacePopup(this));
  // Passing the popup's own color back through setColor makes the panel select or store it and
  // repaints this field.
  setColor(getColor());
  
  setBorder(new EtchedBorder());
  setBackground(sample.getBackground());
  setForeground(sample.getForeground());
}

/*
 *  overriden methods
 */


public Dimension getPreferredSize()
{
  // The template's look and feel is refreshed before measuring, so the size follows the current
  // look and feel.
  SwingUtilities.updateComponentTreeUI(sample);
  return sample.getPreferredSize();
}

public void setColorSpace(GpColorSpace space)
{
  ((GpColorSpacePopup)getPopup()).setColorSpace(space);
}

public GpColorSpace getColorSpace()
{
  return ((GpColorSpacePopup)getPopup()).getColorSpace();
}

public Color getColor()
{
  return ((GpColorSpacePopup)getPopup()).getColor();
}

public void setColor(Color color)
{
  ((GpColorSpacePopup)getPopup()).setColor(color);
  repaint();
}

public void dispatchMouseEvent(MouseEvent e)
{
  // Only presses act, and a press while the popup is open just closes it.
  if (e.getID() != MouseEvent.MOUSE_PRESSED) return;
  requestFocus();
  if (isPopupVisible())
  {
    hidePopup(); return;
  }
  getLocationOnScreen();
  int i = 0;
  if (DxMainFrame.options.useColorSpaces)
  {
    Point p = getLocationOnScreen();
    // Space left below the field within 90% of the screen height; e.g. screen 1000, field at y 700
    // and 20 high, popup 200 high gives 900-700-20-200 = -20, so the popup opens above at -200.
    int dist = Toolkit.getDefaultToolkit().getScreenSize().height * 9 / 10 - p.y - getHeight() - popup.getHeight();
    if (dist > 0) i = getHeight();
    else          i = -popup.getHeight();
    showPopup(0, i);
  }
  else
  {
    Color c = GpDialog.EditColor(this, getColor());
    // A null result from the dialog leaves the color unchanged.
    if (c != null) setColor(c);
  }
}

/*
 * ActionListeners 
 */

private ArrayList actionListeners;

public synchronized void addActionListener(ActionListener l)
{
    if (actionListeners == null) actionListeners = new ArrayList();
    // A listener that is already registered is not added twice.
    if (!actionListeners.contains(l)) actionListeners.add(l);
}

public synchronized void removeActionListener(ActionListener l)
{
    if (actionListeners != null) actionListeners.remove(l);
}

protected void fireActionEvent(ActionEvent e)
{
    ActionListener[] listeners;
    synchronized(this)
    {
        if (actionListeners == null) return;
        // Listeners are copied while the lock is held and called outside it, so a listener may add
        // or remove listeners during the event.
        listeners = (ActionListener[]) actionListeners.toArray( new ActionListener[actionListeners.size()]);
    }
    
    for(int i = 0; i < listeners.length; i++)  listeners[i].actionPerformed(e);
}

public void hidePopup()
{
  // The popup stays open while the panel's color editor dialog is open.
  if (popup != null && ! ((GpColorSpacePopup) popup).isEditorOpened() && popup.isVisible()) popup.hidePopup();
}

}
