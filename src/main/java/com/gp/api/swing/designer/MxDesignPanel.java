package com.gp.api.swing.designer;

import com.gp.api.swing.MxComponent;
import com.gp.client.MxWidget;

import java.awt.Color;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * A chart component at its own size on the left, the property table of its style on the right.
 * Every value edited in the table redraws the chart.
 */
public class MxDesignPanel extends JSplitPane {

  /**
   * Blank room on every side of the chart inside the holder.
   */
  private static final int MARGIN = 8;

  private MxComponent target;
  private final MxDesignTable table = new MxDesignTable();

  /**
   * Holds the target at its own size.
   */
  private final JPanel holder = new JPanel(null) {
    // With a null layout the holder sizes nothing itself; the target keeps its own size and is
    // only moved to the margin.
    public void doLayout() {
      if(target != null) target.setLocation(MARGIN, MARGIN);
      }
    public Dimension getPreferredSize() {
      // The target's size plus the margin on both sides, so the scroll pane can reach the whole
      // chart.
      return target == null ? new Dimension() : new Dimension(target.getWidth() + 2 * MARGIN, target.getHeight() + 2 * MARGIN);
      }
    };

  /**
   * Follows a style set on the target from outside.
   */
  private final PropertyChangeListener follow = new PropertyChangeListener() {
    public void propertyChange(PropertyChangeEvent e) {
      // Repoints the table only when the style object itself was replaced, not when the same one
      // was set again.
      if(target.getStyle() != table.getTarget()) updateDesignTable();
      }
    };

  public MxDesignPanel() {
    super(JSplitPane.HORIZONTAL_SPLIT);
    holder.setBackground(Color.white);
    setLeftComponent(new JScrollPane(holder));
    setRightComponent(new JScrollPane(table));
    table.getModel().addTableModelListener(new TableModelListener() {
      public void tableChanged(TableModelEvent e) {
        // a value edit updates single rows; opening or closing rows updates all
        if(e.getLastRow() != Integer.MAX_VALUE) target.setStyle(target.getStyle());
        }
      });
    // Gives the panel a target before any of the listeners above can fire.
    setTarget(new MxComponent());
    }

  public MxComponent getTarget() {
    return target;
    }

  public void setTarget(MxComponent target) {
    // The old target leaves the holder and stops driving this table.
    if(this.target != null) {
      holder.remove(this.target);
      this.target.removePropertyChangeListener("widget", follow);
      }
    this.target = target;
    holder.add(target);
    target.addPropertyChangeListener("widget", follow);
    updateDesignTable();
    }

  public MxDesignTable getDesignTable() {
    return table;
    }

  /**
   * Points the table at the target's current style.
   */
  public void updateDesignTable() {
    table.setTarget(target.getStyle());
    holder.revalidate();
    holder.repaint();
    }

  /**
   * Puts w (null for none) on the target at the given size.
   */
  public void setWidget(MxWidget w, int width, int height) {
    target.setWidget(w); // the table follows through the "widget" listener
    target.setSize(width, height);
    holder.revalidate();
    holder.repaint();
    // Divider just right of the left pane's preferred width, so the chart shows at its full size.
    setDividerLocation(getInsets().left + getLeftComponent().getPreferredSize().width);
    }

  }
