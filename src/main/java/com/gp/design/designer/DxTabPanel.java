/*
 * Base panel that stacks several panes in one area, shows one at a time, and puts a DxTabView
 * strip and a help button along the bottom edge. The constructor calls the subclass's buildTabs,
 * which registers panes through addPane, and only then runs init, which builds the tab strip from
 * the titles collected so far. A tab click, via itemStateChanged, or a call to setSelectedIndex
 * runs currentView, which hides the old pane, calls onHide, onTabChange and onShow in that order,
 * and loads help text keyed by the pane title plus " Help". doLayout places everything by hand
 * because the layout manager is null.
 */
package com.gp.design.designer;

import com.gp.MxResourceRepository;
import com.gp.design.widget.misc.GpHelpPopupButton;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.MenuSelectionManager;

public abstract class DxTabPanel extends JPanel implements ItemListener {

	/**
	 * Parallel lists: index i holds the title and the pane for tab i, and the tab view reports its
	 * selection by that same index.
	 */
	private ArrayList
		labels = new ArrayList(),
		widgets = new ArrayList();

	private JComponent currentPane;

	private DxTabView tabs;
	private GpHelpPopupButton help = new GpHelpPopupButton();

	public final Insets getInsets() {
		return new Insets(1, 1, 1, 1);
	}

	private boolean doInit = true;

	public void onTabChange() {
	}

	protected DxTabPanel() {
		buildTabs();
		init();
	}

	protected abstract void buildTabs();

	/**
	 * The help button is added on each call; Swing moves a component that is already a child
	 * rather than adding it twice.
	 */
	public void addPane(DxPaneInterface pane) {
		String name = pane.getTitle();
		((JComponent) pane).setName(name);
		labels.add(name);
		widgets.add(pane);
		add(help);
	}

	public int indexOf(DxPaneInterface pane) {
		return widgets.indexOf(pane);
	}

	/**
	 * The pane must have been added, since its list index is passed straight to the tab view.
	 */
	public void setEnabled(DxPaneInterface pane, boolean how) {
		int index = indexOf(pane);
		tabs.enableTab(index, how);
	}

	/**
	 * doInit lets this body run once. It adds every pane, hooks itself to tab changes, and selects
	 * tab 0 so the first pane is visible from the start.
	 */
	private final void init() {
		if (doInit) {
			doInit = false;
			tabs = new DxTabView();
			tabs.setActiveBackground(Color.white);
			tabs.setInactiveBackground(Color.lightGray);
			tabs.setBackground(Color.lightGray);
			tabs.setItems(labels.toArray());
			tabs.setBorder(DxTabView.Border);
			help.setSize(24, 24);
			help.setBorder(DxTabView.Border);
			help.setBackground(Color.lightGray);
			setLayout(null);
			setSize(550, 400);
			JComponent[] children = (JComponent[]) widgets.toArray(new JComponent[widgets.size()]);
			for (int i = 0; i < children.length; i++) {
				add(children[i]);
			}
			tabs.addItemListener(this);
			add(tabs);
			setSelectedIndex(0);
		}
	}

	/**
	 * Visibility and enabled state change together, and only when visibility actually differs.
	 */
	private void doEnable(JComponent widget, boolean show) {
		if (widget.isVisible() != show) {
			widget.setVisible(show);
			widget.setEnabled(show);
		}
	}

	private void doEnable(JComponent widget) {
		doEnable(widget, currentPane == widget);
	}

	public final void itemStateChanged(ItemEvent e) {
		if (e.getSource() == tabs) {
			currentView();
		}
	}

	public void setSelectedIndex(int index) {
		tabs.select(index);
		currentView();
	}

	/**
	 * Closes any open popup menu first, then hides the old pane before the new one is shown, so
	 * only one pane is visible at a time.
	 */
	private void currentView() {
		//* just in case
		MenuSelectionManager.defaultManager().setSelectedPath(null);
		if (currentPane != null) {
			doEnable(currentPane, false);
		}
		JComponent next = (JComponent) widgets.get(tabs.getSelectedIndex());
		if (currentPane instanceof DxPaneInterface) {
			((DxPaneInterface) currentPane).onHide();
		}
		this.onTabChange();
		currentPane = next;
		if (currentPane instanceof DxPaneInterface) {
			((DxPaneInterface) currentPane).onShow();
			String name = ((DxPaneInterface) currentPane).getTitle();
			String helpText = MxResourceRepository.getTranslatedOrNil(name + " Help");
			help.setTitle(name);
			help.setText(helpText);
			// The help button is disabled when no translation exists for the title.
			help.setEnabled(helpText != null);
		}
		if (currentPane != null) {
			doEnable(currentPane, true);
		}
	}

	/**
	 * Each pane fills the panel minus a 1 px edge and 26 px at the bottom for the tab strip.
	 * Example at 550x400 with a 24 px strip and 24x24 help: panes are 548x374 at (1,1), help sits
	 * at (522,375), widthAux becomes 520 and the tabs get 518x24 at (1,375).
	 */
	public final void doLayout() {

		for (int i = 0; i < widgets.size(); i++) {
			JComponent widget = (JComponent) widgets.get(i);
			widget.setLocation(1, 1);
			widget.setSize(getBounds().width - 2, getBounds().height - 26);
			doEnable(widget);
		}

		int 
			heightAux = tabs.getPreferredSize().height, 
			widthAux = getWidth();

		if (help.isVisible()) {
			widthAux -= 4;
			help.setLocation(widthAux - help.getWidth(), getHeight() - heightAux / 2 - help.getHeight() / 2 - 1);
			widthAux -= help.getWidth() + 2;
		}

		tabs.setLocation(1, getBounds().height - heightAux - 1);
		tabs.setSize(widthAux - 2, heightAux);
	}
}
