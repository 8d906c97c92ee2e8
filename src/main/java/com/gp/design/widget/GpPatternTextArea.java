/*
 * Pattern editor: a word-wrapping text area that, after a '$', pairs an opening character with its
 * closing one and offers a keyword list inside "$()" or "${}". Typed keys pass through
 * processKeyEvent, which may insert a pair, step over a closing bracket, or send navigation keys
 * to an open popup. Each caret move runs caretUpdate, which opens the popup below the caret when
 * the caret sits between a matching pair after '$'. Picking a list entry inserts its text at the
 * caret. Scroller wraps the area in a GpPanel whose object value is the area's text.
 */
package com.gp.design.widget;

import com.gp.api.styles.support.MxPatternFormatter;
import com.gp.design.widget.misc.GpPanel;
import com.gp.design.widget.popup.GpPopupWindow;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;

public class GpPatternTextArea extends JTextArea implements CaretListener, AncestorListener {

	/**
	 * Returns the scrolling wrapper, not the text area itself, so callers get a fixed-size
	 * GpPanel.
	 */
	public static JComponent newGpPanel() {
		return new GpPatternTextArea().newScroller();
	}

	private Scroller newScroller() {
		return new Scroller(this);
	}

	/**
	 * GpPanel holding the text area in a scroll pane, with fixed size hints: minimum 120x40,
	 * preferred 220x80 and maximum 600x400.
	 */
	private static class Scroller extends GpPanel {

		private javax.swing.JScrollPane pane;
		private final GpPatternTextArea textArea;

		public Scroller(GpPatternTextArea area) {
			this.textArea = area;
			this.pane = new JScrollPane(textArea);
			this.add(pane);
		}

		public Object getObject() {
			return textArea.getText();
		}

		/**
		 * A null value clears the area instead of showing "null".
		 */
		public void setObject(Object o) {
			textArea.setText(o == null ? "" : o.toString());
		}

		public java.awt.Dimension getMinimumSize() {
			return new java.awt.Dimension(120, 40);
		}

		public java.awt.Dimension getPreferredSize() {
			return new java.awt.Dimension(220, 80);
		}

		public java.awt.Dimension getMaximumSize() {
			return new java.awt.Dimension(600, 400);
		}

		/**
		 * The panel does its own layout, so the scroll pane is stretched to cover the whole panel.
		 */
		public void doLayout() {
			pane.setBounds(0, 0, getWidth(), getHeight());
		}

		public void setEnabled(boolean b) {
			super.setEnabled(b);
			this.textArea.setEnabled(b);
		}

	}

	/**
	 * One popup per text area, built during field initialisation before the constructor body runs.
	 */
	private GpPatternPopup popup = new GpPatternPopup(this);

	public GpPatternTextArea() {
		// Enabling focus events makes processFocusEvent run even without a registered
		// FocusListener.
		this.enableEvents(AWTEvent.COMPONENT_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
		this.addCaretListener(this);
		this.addAncestorListener(this);
		this.setWrapStyleWord(true);
		this.setLineWrap(true);
	}

	public void ancestorAdded(AncestorEvent event) {
	}

	/**
	 * Keeps an open popup under the caret while an enclosing component moves.
	 */
	public void ancestorMoved(AncestorEvent event) {
		if (popup.isVisible()) {
			popup.setLocation(this.getPopupLocation());
		}
	}

	public void ancestorRemoved(AncestorEvent event) {
		if (popup.isVisible()) {
			popup.hidePopup();
		}
	}

	public void processFocusEvent(FocusEvent fe) {
		super.processFocusEvent(fe);
	}

	public void processKeyEvent(KeyEvent ke) {
		// While the popup is open, Enter and the arrow keys drive the list and never reach the
		// text.
		if (popup.isVisible()) {
			switch (ke.getKeyCode()) {
			case KeyEvent.VK_ENTER:
			case KeyEvent.VK_UP:
			case KeyEvent.VK_DOWN:
				popup.list.processKeyEvent(ke);
				return;
			default:
				// Any other key press closes the popup and is then handled as normal text input.
				if (ke.getID() == KeyEvent.KEY_PRESSED) {
					popup.hidePopup();
				}
			}
		}
		String text = this.getText();
		// Pairing needs a character before the caret, so an empty text or a caret at 0 skips it.
		if (ke.getID() == KeyEvent.KEY_TYPED && text.length() != 0) {
			if (this.getCaretPosition() > 0) {
				char c = ke.getKeyChar();
				char d = MxPatternFormatter.getClosingChar(ke.getKeyChar());
				// Pairs only when the typed char has a nonzero closing char, the preceding char is
				// '$', and the next char is not already that closing char, which stops a second
				// pair being inserted.
				if (d != 0
						&& text.charAt(this.getCaretPosition() - 1) == '$'
						&& (this.getCaretPosition() == text.length() || text
								.charAt(this.getCaretPosition()) != d)) {
					// insert the opening char together with its closing char
					try {
						int position = this.getCaretPosition();
						this.getDocument().insertString(position,
								String.valueOf(c) + String.valueOf(d), null);
						// The caret lands between the pair; with "x$" and caret 2, typing c
						// inserts "cd" at 2 and moves the caret to 3.
						this.setCaretPosition(position + 1);
						return;
					} catch (javax.swing.text.BadLocationException ex) {
					}
				} else if (ke.getKeyChar() == ')'
						&& this.getCaretPosition() < this.getText().length()
						&& this.getText().charAt(this.getCaretPosition()) == ')') {
					// Typing ')' just before an existing ')' moves past it instead of adding
					// another, so paired brackets are not doubled.
					this.setCaretPosition(this.getCaretPosition() + 1);
					return;
				} else if (ke.getKeyChar() == '}'
						&& this.getCaretPosition() < this.getText().length()
						&& this.getText().charAt(this.getCaretPosition()) == '}') {
					this.setCaretPosition(this.getCaretPosition() + 1);
					return;
				}
			}
		}
		super.processKeyEvent(ke);
	}

	/**
	 * Point at the left of the caret's view rectangle, just below its line, so the popup does not
	 * hide the line being typed.
	 */
	private Point getPopupLocation() {
		try {
			Rectangle rectangle = this.modelToView(this.getCaretPosition());
			return new Point(rectangle.x, rectangle.y + rectangle.height);
		} catch (javax.swing.text.BadLocationException bex) {
			throw new RuntimeException(bex);
		}
	}

	/**
	 * Opens the popup only when the caret has '$' two chars back and sits between "(" and ")" or
	 * "{" and "}"; for "x$()" with caret 3, charAt(1) is '$', charAt(2) '(' and charAt(3) ')'.
	 */
	public void caretUpdate(CaretEvent ce) {
		String text = this.getText();
		int caret = this.getCaretPosition();
		if (caret > 1) {
			if (caret < text.length()) {
				if (text.charAt(caret - 2) == '$') {
					if ((text.charAt(caret - 1) == '(' && text.charAt(caret) == ')')
							|| (text.charAt(caret - 1) == '{' && text
									.charAt(caret) == '}')) {
						showPopup();
						return;
					}
				}
			}
		}
	}

	private void showPopup() {
		// Refreshes the popup's UI delegates before each display, so it follows the current look
		// and feel.
		SwingUtilities.updateComponentTreeUI(popup);
		Point location = this.getPopupLocation();
		popup.showPopup(this, location.x, location.y);
	}

	/**
	 * Popup holding a single-selection list of the keywords from MxPatternFormatter.
	 */
	private static class GpPatternPopup extends GpPopupWindow {

		GpPatternList list;
		private final GpPatternTextArea textArea;

		public GpPatternPopup(GpPatternTextArea area) {
			this.textArea = area;
			this.list = new GpPatternList(this);
			this.setLayout(new GridLayout(1, 1));
			list.setBorder(new EtchedBorder());
			list.setBackground(new Color(243, 248, 246));
			list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			this.add(list);
		}

		/**
		 * Hides the popup first, then inserts the selected keyword at the caret; nothing is
		 * inserted when no row is selected.
		 */
		private void valueChanged() {
			this.hidePopup();
			Object value = list.getSelectedValue();
			if (value != null) {
				try {
					textArea.getDocument().insertString(
							textArea.getCaretPosition(), value.toString(), null);
				} catch (javax.swing.text.BadLocationException bex) {
					throw new RuntimeException(bex);
				}
			}
		}

		public void hidePopup() {
			super.hidePopup();
		}

		private static class GpPatternList extends JList {

			private final GpPatternPopup popup;

			public GpPatternList(GpPatternPopup popup) {
				super(MxPatternFormatter.keywords);
				this.popup = popup;
			}

			/**
			 * Only the release of Enter chooses the entry; its press and the arrow keys get the
			 * JList's normal handling.
			 */
			public void processKeyEvent(KeyEvent ke) {
				if (ke.getKeyCode() == KeyEvent.VK_ENTER
						&& ke.getID() == KeyEvent.KEY_RELEASED) {
					popup.valueChanged();
				} else {
					super.processKeyEvent(ke);
				}
			}

			/**
			 * A double click chooses the entry; single clicks just select a row.
			 */
			public void processMouseEvent(MouseEvent me) {
				if (me.getID() == MouseEvent.MOUSE_CLICKED
						&& me.getClickCount() > 1) {
					popup.valueChanged();
				} else {
					super.processMouseEvent(me);
				}
			}

		}

	}

}
