/*
 * Search panel with a text field, a keyword list, a topic list and a Display button, laid out by
 * the panel itself at fixed positions. Typing only records a timestamp. A daemon thread started by
 * start() polls every 50 ms and, once typing has paused for over 500 ms, posts a refresh to the
 * event thread that looks up keywords and topics in the model. Each list exists twice in scroll
 * panes at the same bounds, and a refresh fills the hidden one and then swaps which is visible.
 * Double-click or Enter on keywords narrows the topics. On a topic, or from the button, it sends
 * the topic's location to listener.
 */
package com.gp.design.help.gui;

import com.gp.design.help.build.JpHelpModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

public class DxSearchPanel extends JPanel implements KeyListener, LayoutManager, ActionListener {
	private JTextField field = new JTextField();
	// keyword and topic lists; each has two instances that are shown alternately
	private MyList klist1 = new MyList(this, true);
	private MyList tlist1 = new MyList(this, false);
	private MyList klist2 = new MyList(this, true);
	private MyList tlist2 = new MyList(this, false);
	private JLabel l1 = new JLabel("1 Type the word(s) you want to find"),
			l2 = new JLabel("2 Select some words to narrow your search"),
			l3 = new JLabel("3 Click a topic, then click Display");
	private DxRoundButton btn = new DxRoundButton("Display");
	private JScrollPane js_klist1, js_tlist1, js_klist2, js_tlist2;
	private Thread thread = null;
	/**
	 * Milliseconds of the last typed key, or -1 once the monitor has scheduled a refresh for it.
	 */
	long lastKeyStrokeTime = -1;
	private JpHelpModel model;
	public ActionListener listener;

	public DxSearchPanel() {
		setLayout(this);
		add(l1);
		add(field);
		add(l2);
		add(js_klist1 = new JScrollPane(klist1));
		add(js_klist2 = new JScrollPane(klist2));
		add(l3);
		add(js_tlist1 = new JScrollPane(tlist1));
		add(js_tlist2 = new JScrollPane(tlist2));
		add(btn);
		btn.addActionListener(this);

		field.addKeyListener(this);

		js_klist2.setVisible(false);
		js_tlist2.setVisible(false);

		for (int i = 0; i < getComponentCount(); i++)
			getComponent(i).setFont(null); //use default application font
		klist1.setFont(null);
		klist2.setFont(null);
		tlist1.setFont(null);
		tlist2.setFont(null);

		setVisible(true);
	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
	}

	/**
	 * Only records the time; the monitor thread does the refresh, so the lists update once typing
	 * pauses rather than on every key.
	 */
	public void keyTyped(KeyEvent e) {
		lastKeyStrokeTime = e.getWhen();
	}

	// = = = = = LayoutManager = = = = =
	public void layoutContainer(Container target) {
		// Fixed rows from the top: label at 5, field at 22, second label at 53, keyword lists from
		// 71 to 171, third label at 5+17+24+5+17+5+100+5 = 178, topic lists from 195; both lists
		// of a pair share one set of bounds.
		l1.setBounds(5, 5, target.getBounds().width - 10, 15);
		field.setBounds(5, 5 + 17, getBounds().width - 10, 24);
		l2.setBounds(5, 53, target.getBounds().width - 10, 15);
		js_klist1.setBounds(5, 71, target.getBounds().width - 10, 100);
		js_klist2.setBounds(5, 71, target.getBounds().width - 10, 100);
		// listHeight is the button's y: for a 600-pixel-high panel it is 520, so the topic lists
		// are 320 high (195 to 515); below 400 pixels the floor of 320 applies.
		int listHeight = Math.max(320, getHeight() - 80);
		l3.setBounds(5, 5 + 17 + 24 + 5 + 17 + 5 + 100 + 5, target.getBounds().width - 10, 15);
		js_tlist1.setBounds(5, 195, target.getBounds().width - 10, listHeight - 200);
		js_tlist2.setBounds(5, 195, target.getBounds().width - 10, listHeight - 200);
		btn.setSize(120, 40);
		btn.setLocation(getBounds().width / 2 - btn.getBounds().width / 2, listHeight);
	}

	public Dimension minimumLayoutSize(Container target) {
		return new Dimension(0, 0);
	}

	public Dimension preferredLayoutSize(Container target) {
		return new Dimension(100, 100);
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	/**
	 * Starts the monitor only if none is running; it is a daemon so it does not keep the JVM
	 * alive.
	 */
	public synchronized void start() {
		if (thread == null) {
			thread = new Thread(monitor);
			thread.setDaemon(true);
			thread.start();
		}
	}

	/**
	 * Clearing thread makes the loop's identity check fail, and the interrupt cuts short a pending
	 * sleep so the thread exits at once.
	 */
	public synchronized void stop() {
		Thread t = thread;
		thread = null;
		if (t != null) t.interrupt();
	}

	// refreshes the lists once typing has paused for more than 500 ms
	public Runnable monitor = new Runnable() {
		public void run() {
			// Runs only while this thread is the one stored in thread, so after stop() or a
			// restart an older thread ends at its next check.
			while (Thread.currentThread() == thread) {
				if (model != null && lastKeyStrokeTime != -1 && new Date().getTime() - lastKeyStrokeTime > 500) {
					// Reset before posting so each pause triggers one refresh; invokeLater moves
					// the list changes onto the event thread.
					lastKeyStrokeTime = -1;
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							showKeywordsAndTopics();
						}
					});
				}
				try {
					Thread.sleep(50L);
				} catch (InterruptedException e) {
					break;
				}
			}
		}
	};

	/**
	 * Fills the lists at once from the current field text.
	 */
	public void setModel(JpHelpModel model) {
		this.model = model;

		showKeywordsAndTopics();
	}

	private void showKeywordsAndTopics() {
		// Each word of the field adds the keywords that start with it.
		String[] words = field.getText().trim().split("\\s+");
		// The TreeSet keeps keywords sorted and drops ones matched by more than one word; a blank
		// field gives a single empty word after split.
		Set keywords = new TreeSet();
		for (int i = 0; i < words.length; i++)
			keywords.addAll(model.getKeywords(words[i]));

		Set topics = model.getTopics((String[]) keywords.toArray(new String[keywords.size()]));

		subst(klist1, klist2, keywords);
		subst(tlist1, tlist2, topics);
	}

	/**
	 * Fills whichever list of the pair is hidden, then swaps visibility, so the shown list changes
	 * only after all items are added.
	 */
	private void subst(MyList l1, MyList l2, Set l) {
		MyList target;

		target = getListScroll(l1).isVisible() ? l2 : l1;

		((DefaultListModel) target.getModel()).removeAllElements();

		for (Iterator iter = l.iterator(); iter.hasNext();) {
			target.add(iter.next().toString());
		}

		getListScroll(target == l1 ? l2 : l1).setVisible(false);
		getListScroll(target).setVisible(true);
	}

	/**
	 * Any list other than the first three maps to js_tlist2.
	 */
	private JScrollPane getListScroll(MyList list) {
		return list == klist1 ? js_klist1 : (list == klist2 ? js_klist2 : (list == tlist1 ? js_tlist1 : js_tlist2));
	}

	/**
	 * Serves both the Display button and MyList.fireActionEvent: the passed event is ignored, the
	 * selection is read from the visible topic list, and the listener gets the topic's location as
	 * its command.
	 */
	public void actionPerformed(ActionEvent evt) {
		MyList l = getListScroll(tlist1).isVisible() ? tlist1 : tlist2;
		String sel = l.getSelectedItem();
		if (sel == null) return;
		if (listener != null) {
			listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, model.getTopic(sel).location));
		}
	}

	/**
	 * Keyword lists allow multiple-interval selection and topic lists single selection; a double
	 * click with a selection, or pressing Enter, calls fireActionEvent.
	 */
	private static class MyList extends JList {
		private DefaultListModel model;
		private DefaultListSelectionModel smodel;
		private final DxSearchPanel owner;

		public MyList(final DxSearchPanel owner, boolean multipleSel) {
			super();

			this.owner = owner;

			model = new DefaultListModel();
			smodel = new DefaultListSelectionModel();

			smodel.setSelectionMode(multipleSel ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
					: ListSelectionModel.SINGLE_SELECTION);

			setModel(model);
			setSelectionModel(smodel);

			setCellRenderer(new MyCellRenderer(owner));
		}

		public void add(String element) {
			model.addElement(element);
		}

		public String getSelectedItem() {
			Object o = getSelectedValue();
			return o == null ? null : o.toString();
		}

		public String[] getSelectedItems() {
			Object[] selVals = getSelectedValues();
			String[] selected = new String[selVals.length];
			for (int i = 0; i < selVals.length; i++) {
				selected[i] = selVals[i].toString();
			}
			return selected;
		}

		public void processMouseEvent(MouseEvent e) {
			super.processMouseEvent(e);

			if (e.getID() == MouseEvent.MOUSE_CLICKED && e.getClickCount() > 1 && getSelectedIndex() != -1)
				fireActionEvent();
		}

		public void processKeyEvent(KeyEvent e) {
			super.processKeyEvent(e);

			if (e.getKeyCode() == KeyEvent.VK_ENTER && e.getID() == KeyEvent.KEY_PRESSED) fireActionEvent();
		}

		public String[] getItems() {
			String[] items = new String[model.size()];
			for (int i = 0; i < model.size(); i++) {
				items[i] = model.elementAt(i).toString();
			}
			return items;
		}

		protected void fireActionEvent() {
			// we can have 2 cases here:
			// 1. a topic was selected and the action event must be fired
			// 2. a keyword was selected and the topics list must be filtered
			if (this == owner.tlist1 || this == owner.tlist2) { // topic selected
				ActionEvent eventToPass = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getSelectedItem());
				owner.actionPerformed(eventToPass);
			} else { // keyword selected
				String[] keywords = getSelectedItems();

				// if no keyword is selected, use all listed keywords
				if (keywords.length == 0) {
					keywords = getItems();
				}

				// The topics go into the hidden topic list, which then replaces the visible one.
				owner.subst(owner.tlist1, owner.tlist2, owner.model.getTopics(keywords));

			}
		}
	}

	/**
	 * One label is reused for every cell, taking the panel's font at render time and a fixed
	 * tinted background for selected rows.
	 */
	private static class MyCellRenderer extends JLabel implements ListCellRenderer {
		private final DxSearchPanel owner;

		public MyCellRenderer(DxSearchPanel owner) {
			this.owner = owner;
			setOpaque(true);
		}

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			setFont(owner.getFont());
			setText(value.toString());
			setBackground(isSelected ? new Color(227, 230, 248) : Color.white);
			return this;
		}
	}
}
