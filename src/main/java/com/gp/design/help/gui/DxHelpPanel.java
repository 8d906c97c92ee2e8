/*
 * Builds the left-hand help navigator from one JpHelpModel: a button strip that switches between a
 * contents tree inside a scroll panel and a search panel. Layout is manual. The logo's height
 * becomes the top inset, the strip sits below it, and a black rule is drawn under the strip. The
 * tree and the search panel share the rest of the area, and only one is visible at a time. The
 * search panel is started during construction and follows the stop and start calls after that.
 */
package com.gp.design.help.gui;

import com.gp.MxResourceRepository;
import com.gp.design.designer.DxMainFrame;
import com.gp.design.help.build.JpHelpModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;

import javax.swing.JPanel;

public class DxHelpPanel extends JPanel {
  private JpHelpModel model;

  private final DxSearchPanel search = new DxSearchPanel();
  private final DxTreeComponent contents = new DxTreeComponent();
  private final DxScrollPanel scroll = new DxScrollPanel(contents);

  private final DxStateButtonGroup group = DxStateButtonGroup.newHelpButtonGroup();

  private final Image logo;

  /**
   * Height of the button strip, used by both doLayout and paintComponent so the rule is drawn
   * exactly where the lower panels begin.
   */
  private final int groupHeight = 40;

  public DxHelpPanel(JpHelpModel model) {
    this.model = model;

    setBackground(Color.white);
    setLayout(null);
    setHelpFont(DxMainFrame.options.gui.theme.helpFont);
    logo = MxResourceRepository.getLogo(this);
    // This replaces the white set above, so the panel ends up with the button group's background
    // color.
    setBackground(group.nbgcolor);

    try {
      contents.setModel(model.getRoot());
      search.setModel(model);
    }
    catch (IOException ex) {
      // Model I/O failures are rethrown unchecked, so construction fails rather than producing an
      // empty navigator.
      throw new RuntimeException(ex);
    }

    group.listener = new ItemListener() {
      public void itemStateChanged(ItemEvent event) {
        // A state change of zero selects the contents tree, and any other value selects the search
        // panel.
        if (event.getStateChange() == 0) {
          showContents();
        }
        else {
          showSearch();
        }
      }
    };

    add(group);
    add(scroll);
    add(search);

    search.setBackground(group.nbgcolor);
    contents.setBackground(group.nbgcolor);

    contents.setBackground(group.nbgcolor);

    showContents();

    start();
  }

  public void start() {
    search.start();
  }

  public void stop() {
    search.stop();
  }

  public void setActionListener(ActionListener listener) {
    contents.listener = listener;
    search.listener = listener;
  }

  public void setHelpFont(Font f) {
    search.setFont(f);
    contents.setFont(f);
    group.setFont(f);
    super.setFont(f);
  }

  public void paintComponent(Graphics g) {
    super.paintComponent(g);

    if (logo != null) {
      g.drawImage(logo, 0, 0, null);
    }

    g.setColor(Color.black);

    int y = getInsets().top + groupHeight;
    g.drawLine(0, y, getBounds().width, y);
  }

  public Insets getInsets() {
    Insets insets = new Insets(0, 0, 0, 0);

    if (logo != null) {
      insets.top = logo.getHeight(null);
    }

    return insets;
  }

  public void doLayout() {
    Insets ins = getInsets();

    group.setBounds(0, ins.top, 200, groupHeight);

    int dy = 1;
    if (scroll != null) {
      // Both lower panels fill the area starting one pixel below the rule. Example: a 60-pixel
      // logo in a 300x500 panel puts the strip at y=60, the rule at y=100, and the scroll panel at
      // (2,101) with size 298x399.
      scroll.setBounds(2, ins.top + groupHeight + dy, getBounds().width - 2, getBounds().height - groupHeight - ins.top - dy);
    }

    if (search != null) {
      search.setBounds(0, ins.top + groupHeight + dy, getBounds().width, getBounds().height - groupHeight - ins.top - dy);
    }

    super.doLayout();
  }

  public void toggle() {
    if (search.isVisible()) {
      showContents();
    }
    else {
      showSearch();
    }
  }

  public void showContents() {
    // The hidden panel is disabled as well as hidden, so it takes no input while the other view is
    // showing.
    search.setVisible(false);
    search.setEnabled(false);
    scroll.setVisible(true);
    scroll.setEnabled(true);
  }

  public void showSearch() {
    scroll.setVisible(false);
    scroll.setEnabled(false);
    search.setVisible(true);
    search.setEnabled(true);
  }
}
