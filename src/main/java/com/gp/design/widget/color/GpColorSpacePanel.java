/*
 * Draws a GpColorSpace as a grid of square cells, the standard rows first and then, if there are
 * custom rows, a beveled separator and the custom rows. A left press on a filled cell selects it
 * and fires a value-changed event. A right press, or a press on an empty cell, opens
 * GpDialog.EditColor with editorOpened set, stores the result and fires the event. A standard cell
 * is never overwritten: a color edited there goes to a custom slot, adding a row when none is
 * empty.
 */
package com.gp.design.widget.color;

import com.gp.design.widget.dialog.GpDialog;
import com.gp.design.widget.misc.GpPanel;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

public class GpColorSpacePanel extends GpPanel 
{

    /**
     * Package-visible flag read through the popup so it stays open while the modal editor is
     * showing.
     */
    boolean editorOpened = false;
    
  /**
   * Static variables
   */

  private final static int margin = 1;
  
  /**
   * class fields
   */
  
  private GpColorSpace   colors        = GpColorSpace.Default;
  private int            currentIndex  = -1;
  private Color          currentColor  = Color.white;

public void setModel(GpColorSpace model) { colors = model;        }
public GpColorSpace getModel()         { return colors;         }
/*
 * generic object accessors
 */
public void setObject(Object object) {  setColor((Color) object); }
public Object getObject()            {  return getColor();        }

/**
 * When no slot matches and no custom slot is empty, the color is still kept but currentIndex stays
 * -1 and no cell is marked.
 */
public void setColor(Color color) {

  currentColor = color;
  currentIndex = -1;
    
  // A colour already in the space is selected; any other goes to the first empty custom slot.
  for (int i=0; i < colors.size(); i++)
  { if (colors.get(i) != null && colors.get(i).equals(color)) { currentIndex = i; return; } }

  for (int i=colors.rowSize()*colors.stdSize(); i < colors.size(); i++)
  if (colors.get(i) == null)   
  {  colors.set(color, i); currentIndex = i; return; }
  
}

private void forceSetColor(Color color) {
  for (int i = colors.rowSize()*colors.stdSize(); i < colors.size(); i++)
  if (colors.get(i) == null) { colors.set(color, i); currentIndex = i; return;}
  // grow appends an empty row, so the recursive call finds a slot there.
  colors.grow();
  forceSetColor(color);
}

public Color getColor()  { return currentColor; }
 
public GpColorSpacePanel() 
{ 
  enableEvents(AWTEvent.MOUSE_EVENT_MASK);
}

/*
 *   overridngs
 */

public Dimension getPreferredSize() {
  int w = 138;
  int h = getPreferredHeight(w);
  return new Dimension(w, h);
}

public int getPreferredHeight(int width) {
	// Number of rows times cell size; e.g. 30 slots at width 138 give 30*134/6/6 = 111, plus 9 for
	// the separator gap.
	int h = colors.size() * (width-2*margin-2) / colors.rowSize() / colors.rowSize();
	if (colors.cstSize() != 0) h += 9; /* additional insets */
  else h += 2*margin + 2;
	return h;
}
  
public void paintComponent(Graphics g) {

  g.setColor(getBackground());
  g.fillRect(0, 0, getWidth(), getHeight());
  drawBeveledRect(g, 0,0,getWidth(), getHeight());
  
  // Cell pitch; width 138 with 6 per row gives (138-4)/6 = 22.
  int h = (getWidth()-2*margin - 2) / colors.rowSize();

  // y starts one pitch above the first row, so the first step puts it at 1 - 22 + 2 + 22 = 3.
  int y = 1 - h + 2;
  int x = 3;

  for(int i = 0; i < colors.rowSize() * colors.stdSize(); i++)  {
	if (i % colors.rowSize() == 0) 
	{ 
	   x = 3;
	   y = y + h;
	}
	else x = x + h;
    g.setColor(getBackground());
	drawColorRect(g, x, y, h-2, h-2, i);
  }
  
  if (colors.cstSize() == 0) return;
  
  // A 5-pixel gap holds the separator line between the standard and custom rows.
  y = y + 5;
  g.setColor(getBackground());
  drawBeveledLine(g, 3, y - 4 + h, getWidth() - 1 - 3, y - 4 + h);
  
  for (int i = colors.rowSize() *colors.stdSize();  i <colors.size(); i++)  
  {
	if (i % colors.rowSize() == 0)  { x =  3; y = y + h; }
	else x += h;
    g.setColor(getBackground());
	drawColorRect(g, x, y, h-2, h-2, i);
  }
}

private void drawColorRect(Graphics g, int x, int y, int w, int h, int i)
{
  // The selected cell is drawn in black and one pixel smaller.
  if (currentIndex == i)
  {
    g.setColor(Color.black);
    drawBeveledRect(g, x, y, w-1, h-1);
  }
  else drawBeveledRect(g, x, y, w, h);
  
  if (colors.get(i) == null) return;
  g.setColor(colors.get(i));
  g.fillRect(x + 2, y + 2, w - 4, h - 4);  
}

public void processMouseEvent(MouseEvent e) {
  
  if (!isEnabled()) return;
  if (e.getID() != MouseEvent.MOUSE_PRESSED) return;
  
  int h = (getWidth()-2*margin - 2) / colors.rowSize();

  // Reverses the paint layout; a row past the standard block is computed again with the 5-pixel
  // gap removed.
  int y = e.getY() - margin - 2;
  int j = y / h;
  if (j >= colors.stdSize()) j = (y - 5) / h;
  if (j < 0 || j >= (colors.size() / colors.rowSize())) return; 
  
  int i = (e.getX() - margin - 2) / h;
  if (i < 0 || i >= colors.rowSize()) return;
  i = (j * colors.rowSize()) + i;
  int modifier = e.getModifiers();


  

  // Without the third-button modifier, a press on a filled cell only selects it.
  if ((modifier & InputEvent.BUTTON3_MASK) == 0  && (colors.get(i) != null))
  {
    fireItemEvent(i); return;
  }
  
  // The editor opens on white for an empty cell.
  currentIndex = i; repaint(); editorOpened = true;
  Color newColor = GpDialog.EditColor(this, colors.get(i) == null ? Color.white : colors.get(i));
  editorOpened = false;
  if (newColor == null) return;
  
  {
    // An edited standard cell stays as it was, and the new color is placed in a custom slot and
    // selected instead.
    if (i < colors.rowSize() * colors.stdSize()) 
         forceSetColor(newColor);
    else colors.set(newColor, i);
    
    boolean isFull = true;
    for(int k = 0; k < colors.size() && isFull == true; k++) if (colors.get(k) == null) isFull = false;
    // Once every slot is filled a new empty row is added, so the next edit still has a free custom
    // slot.
    if (isFull) colors.grow();
	fireItemEvent(currentIndex);
  }  
}


/**
 * Selection and current color are taken from the slot before listeners are told.
 */
private void fireItemEvent(int i)
{
  currentIndex = i;
  currentColor = colors.get(i);
  fireChangedEvent();
}


}
