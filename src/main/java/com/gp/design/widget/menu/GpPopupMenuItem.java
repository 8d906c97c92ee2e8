/*
 * Menu item that, when chosen, opens a color or font editor for its target near the item. If the
 * editor returns a new value, the item stores it as the target and notifies listeners. Listeners
 * added through addActionListener live in a private list, so they run only after such an edit, not
 * on every click.
 */
package com.gp.design.widget.menu;

import com.gp.design.widget.dialog.GpDialog;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JMenuItem;

public class GpPopupMenuItem extends JMenuItem
{
  private Object target;
  private int posX;
  private int posY;
  private List listeners=Collections.synchronizedList(new ArrayList());
  
  public GpPopupMenuItem(final String text)
  {
  	super(text);
  	// Registered on the superclass because this class overrides addActionListener to feed the
  	// private list.
  	super.addActionListener(new java.awt.event.ActionListener()
  	{
  		public void actionPerformed(ActionEvent e)
  		{
  			Object newTarget=null;
  			// Targets other than Color or Font open no dialog and fire nothing.
  			if (target instanceof Color)
	  			newTarget=GpDialog.EditColor(null, (Color)target, posX, posY);
	  		if (target instanceof Font)
	  			newTarget=GpDialog.EditFont(null, (Font)target, posX, posY);
  			if (newTarget!=null)
	  		{
	  			target=newTarget;
	  			fireActionEvent(new ActionEvent(GpPopupMenuItem.this,
	  				ActionEvent.ACTION_PERFORMED, GpPopupMenuItem.this.getActionCommand()));
	  		}
  		}
  	});
  }
  
  public Object getTarget()
  {return target;}
  
  public void processMouseEvent(MouseEvent e)
  {
  	// Records the item's screen position on every mouse event so the dialog opens at the item.
  	posX=this.getLocationOnScreen().x;
  	posY=this.getLocationOnScreen().y;
  	super.processMouseEvent(e);
  }
  
  public void addActionListener(ActionListener list)
  {
  	if (!listeners.contains(list))
  		listeners.add(list);
  }

  public void removeActionListener(ActionListener list)
  {
  	listeners.remove(list);
  }
  
  private void fireActionEvent(ActionEvent e)
  {
  	ActionListener[] list=null;
  	// Copying under the list lock lets listeners add or remove listeners while being called.
  	synchronized (listeners)
  	{
	  	list=(ActionListener[])listeners.toArray(new ActionListener[listeners.size()]);
  	}
  	for (int i=0;i<list.length;i++)
  		list[i].actionPerformed(e);
  }
  
  public void setTarget(Object newTarget)
  {
  	this.target=newTarget;
  }
  
}
