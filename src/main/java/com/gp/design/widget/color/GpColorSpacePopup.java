/*
 * A popup window holding one GpColorSpacePanel that passes the owning GpColorField's color and
 * color-space calls on to it. When the panel reports a new color the popup hides itself, repaints
 * the field and makes the field fire an action event to its listeners.
 */
package com.gp.design.widget.color;

import com.gp.design.widget.ValueChangedEvent;
import com.gp.design.widget.ValueChangedListener;
import com.gp.design.widget.popup.GpPopupWindow;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

public final class GpColorSpacePopup extends GpPopupWindow implements ValueChangedListener
{

private GpColorField parent;
private final GpColorSpacePanel panel = new GpColorSpacePanel();

public GpColorSpacePopup(GpColorField parent)
{
  super();
  
  this.parent = parent;

  setLayout(new GridLayout());
  add(panel);
  panel.addValueChangedListener(this);
  
}

/*
 *  overriding
 */

public void valueChanged(ValueChangedEvent event)
{
  
  hidePopup();
  parent.repaint();
  // The event comes from the field, and its command string is the field's class name.
  parent.fireActionEvent(new ActionEvent(parent, ActionEvent.ACTION_PERFORMED, parent.getClass().getName()));

}

public void addValueChangedListener(ValueChangedListener vcl)
{
  panel.addValueChangedListener(vcl);  
}

public void removeValueChangedListener(ValueChangedListener vcl)
{
  panel.removeValueChangedListener(vcl);  
}

public void setColor(Color color) { panel.setColor(color);        }
public Color getColor() { return panel.getColor(); }

public void setColorSpace(GpColorSpace colors)
{
  panel.setModel(colors);
}

public GpColorSpace getColorSpace() { return panel.getModel(); }

/**
 * Lets the field keep this popup open while the panel's color dialog is showing.
 */
public boolean isEditorOpened() { return panel.editorOpened; }

}
