package com.gp.design.help.gui;

import java.awt.Color;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Exclusive state buttons: a click selects one button and tells the listener, with the index of
 * the button as the state change.
 */
public class DxStateButtonGroup extends DxStateButtonComponent implements ItemSelectable {
  /** background for the panels that the group switches */
  public Color nbgcolor = new Color(0xF3F8F6);
  public ItemListener listener;

  /** The Contents / Search group of the help panel, Contents selected */
  public static DxStateButtonGroup newHelpButtonGroup() {
    DxStateButtonGroup group = new DxStateButtonGroup();
    group.addButton("Contents").setState(SELECTED);
    group.addButton("Search");
    return group;
  }

  void setMouseClck(StateButton button) {
    // Computed before the loop clears SELECTED, which would make every button read as unselected.
    // A click on the button already selected fires no event.
    boolean changed = button != null && !button.isState(SELECTED);
    for (int i = 0; i < buttons.size(); i++)
      ((StateButton) buttons.get(i)).clrState(SELECTED);
    if (button != null)
      button.setState(SELECTED);
    super.setMouseClck(button);
    if (changed && listener != null)
      listener.itemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, button.label, buttons.indexOf(button)));
  }

  public Object[] getSelectedObjects() {
    for (int i = 0; i < buttons.size(); i++)
      if (((StateButton) buttons.get(i)).isState(SELECTED))
        return new Object[] {((StateButton) buttons.get(i)).label};
    return null;
  }

  /**
   * Only one listener is held, so adding a second one replaces the first.
   */
  public void addItemListener(ItemListener l) {
    listener = l;
  }

  public void removeItemListener(ItemListener l) {
    if (listener == l)
      listener = null;
  }
}
