package com.gp.design.widget.popup;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * A panel that owns a GpPopupWindow; mouse events reach dispatchMouseEvent first.
 */
public class GpComponent extends JPanel
{

protected GpPopupWindow popup;
private Group group;

public GpComponent()
{
  // Enabled so that processMouseEvent, and with it dispatchMouseEvent, runs even when no mouse
  // listener is added.
  enableEvents(AWTEvent.MOUSE_EVENT_MASK);
}

public void setPopup(GpPopupWindow popup) { this.popup = popup; }
public GpPopupWindow getPopup() { return popup; }

public boolean isPopupVisible()
{
  return popup != null && popup.isVisible();
}

/**
 * Shows the popup at (x, y) relative to this component; the other members of its group hide
 * theirs.
 */
public void showPopup(int x, int y)
{
  // The other members hide their popups before this one shows, so at most one popup in the group
  // is visible.
  if (group != null) group.hideOthers(this);
  if (popup != null) popup.showPopup(this, x, y);
}

public void hidePopup()
{
  if (popup != null && popup.isVisible()) popup.hidePopup();
}

/**
 * Hook for subclasses, called for every mouse event before the normal processing.
 */
public void dispatchMouseEvent(MouseEvent e)
{
}

protected void processMouseEvent(MouseEvent e)
{
  dispatchMouseEvent(e);
  super.processMouseEvent(e);
}

/**
 * Components of which at most one shows its popup.
 */
public static class Group
{
  private final ArrayList members = new ArrayList();

  public Group()
  {
  }

  public void add(GpComponent c)
  {
    members.add(c);
    // A component keeps a reference to the last group it joined.
    c.group = this;
  }

  void hideOthers(GpComponent c)
  {
    for (int i = 0; i < members.size(); i++)
      if (members.get(i) != c) ((GpComponent) members.get(i)).hidePopup();
  }
}

}
