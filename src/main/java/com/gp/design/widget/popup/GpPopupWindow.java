package com.gp.design.widget.popup;

import java.awt.Component;
import java.awt.Point;

import javax.swing.JPanel;
import javax.swing.Popup;
import javax.swing.PopupFactory;

/**
 * Content of a borderless popup that takes no focus. It is shown through the PopupFactory of the
 * invoker, so it also works over modal dialogs; it stays invisible while hidden.
 */
public class GpPopupWindow extends JPanel
{

private Popup popup;
private Component invoker;

public GpPopupWindow()
{
  super();
  // Starts hidden. Its visibility is what GpComponent.isPopupVisible reads.
  super.setVisible(false);
}

/**
 * Shows the popup at (x, y) relative to the invoker.
 */
public void showPopup(Component invoker, int x, int y)
{
  // A Popup cannot be moved, so each show hides the current one and takes a fresh one.
  doHide();
  this.invoker = invoker;
  // The invoker must be showing on screen for its location to be read.
  Point p = invoker.getLocationOnScreen();
  super.setVisible(true);
  // Sized before the factory takes it, because a popup uses the size its content has at that
  // point.
  setSize(getPreferredSize());
  popup = PopupFactory.getSharedInstance().getPopup(invoker, this, p.x + x, p.y + y);
  popup.show();
}

public void hidePopup()
{
  doHide();
}

private void doHide()
{
  if (popup != null) popup.hide();
  popup = null;
  super.setVisible(false);
}

/**
 * While shown, moves the popup to p, relative to the invoker.
 */
public void setLocation(Point p)
{
  // When no popup is shown, this is an ordinary component move.
  if (popup == null || invoker == null) { super.setLocation(p); return; }
  Point s = invoker.getLocationOnScreen();
  // Moving means hiding the current popup and taking a new one at the new place.
  popup.hide();
  popup = PopupFactory.getSharedInstance().getPopup(invoker, this, s.x + p.x, s.y + p.y);
  popup.show();
}

/**
 * Before the first show the sizes are the preferred ones.
 */
public int getWidth()
{ return popup == null ? getPreferredSize().width : super.getWidth(); }

public int getHeight()
{ return popup == null ? getPreferredSize().height : super.getHeight(); }

}
