package com.gp.design.designer.options;

import com.gp.design.designer.DxMainPanel;
import com.gp.design.widget.dialog.GpDialog;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JPanel;

/** <p> The <tt>DxOptionPanel</tt> is a base class for panels which
  * provide modal dialogs to set various options.
  */
public abstract class DxOptionPanel extends JPanel {

  /** @param frame the parent frame.
    */
  protected DxOptionPanel(DxMainPanel frame) {
    this.frame = frame;
  }

  /** Pops up a modal dialog containing this panel.
    * Returns <tt>true</tt> if the options were applied.
    */
  public boolean openDialog() {
    // Fields are reloaded from the stored options before each showing so edits cancelled earlier
    // do not linger.
    reset();
    // The dialog is built once, centred on the top-level window at that moment, and reused on
    // later openings.
    if (dialog == null) {
      Point p = frame.getTopLevelAncestor().getLocationOnScreen();
      Dimension d = frame.getTopLevelAncestor().getSize();
      dialog = GpDialog.newDialog(frame.getTopLevelAncestor(), this, getTitle(),
          GpDialog.OK | GpDialog.CANCEL | GpDialog.HIDE_ON_CLOSE, p.x + d.width / 2 - getPreferredSize().width / 2,
          p.y + d.height / 2 - getPreferredSize().height / 2, 5);
    }
    dialog.setVisible(true);
    // Only the OK button applies the edits; any other close restores the fields from the stored
    // options.
    if (dialog.getPressedButton() == GpDialog.OK)
      apply();
    else
      reset();
    return dialog.getPressedButton() == GpDialog.OK;
  }

  /** Returns the title string.
    */
  public abstract String getTitle();

  public abstract void reset();

  public abstract void apply();

  /** The parent frame. */
  protected final DxMainPanel frame;

  /** The dialog in which this options are presented. */
  private GpDialog dialog;
}
