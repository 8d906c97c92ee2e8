/*
 * Editor for an MxIndexedMap: a list of the map's integer indices on the left and an MxDesignTable
 * on the right showing one MxStructure. Selecting an index shows the stored value and enables
 * Remove. Clearing the selection, for instance by focusing the index field, shows a fresh instance
 * of the map's component type and enables Add. Add stores that instance under the field's integer.
 * Remove deletes the selected row. After each change, the list gets a new model so that it reads
 * the map again.
 */
package com.gp.design.widget.collection;

import com.gp.api.styles.MxStructure;
import com.gp.api.styles.primitives.MxIndexedMap;
import com.gp.api.swing.designer.MxDesignTable;
import com.gp.design.widget.misc.GpIntegerField;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.AbstractListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class GpIndexedMapPanel extends JPanel implements ListSelectionListener, ActionListener, FocusListener {

	private javax.swing.JList keys;
	private javax.swing.JScrollPane skeys;
	private MxDesignTable table;
	private JButton add, del;
	private GpIntegerField field;
	/**
	 * Map being edited in place; the list model reads it directly.
	 */
	private MxIndexedMap map;
	/**
	 * Structure shown in the table: the selected entry, or a fresh instance that Add will store.
	 */
	private MxStructure target;

	public GpIndexedMapPanel(MxIndexedMap map) {
		this.keys = new JList();
		this.skeys = new javax.swing.JScrollPane(keys);
		this.add = new JButton("Add");
		this.del = new JButton("Remove");
		this.field = new GpIntegerField(1);
		this.map = map;
		this.keys.setModel(new IndexListModel(this));
		this.keys.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		try {
			target = (MxStructure)map.getComponentType().newInstance();
		} catch (InstantiationException iex) {
			iex.printStackTrace();
		} catch (IllegalAccessException aex) {
			aex.printStackTrace();
		}

		table = new MxDesignTable();
		table.setTarget(target = this.newTarget());
		table.setExpertMode(true);
		table.expandAll();
		table.setBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.white, Color.black));
		this.setBackground(null);

		this.add(skeys);
		this.add(table);
		this.add(field);
		this.add(add);
		this.add(del);
		this.hookup();
		del.setEnabled(false);

	}

	private void hookup() {
		add.addActionListener(this);
		del.addActionListener(this);
		field.addFocusListener(this);
		keys.getSelectionModel().addListSelectionListener(this);
	}

	private void unhook() {
		add.removeActionListener(this);
		del.removeActionListener(this);
		field.removeFocusListener(this);
		keys.getSelectionModel().removeListSelectionListener(this);
	}

	/**
	 * Left half: the field on top, the list below it, and Remove-sized buttons at the bottom; the
	 * table fills the right half. With width 400 the half is 200, Add is centred at x=50, Remove
	 * at x=150, and the table starts at x=201 with width 199.
	 */
	public void doLayout() {
		int width = this.getWidth() / 2;
		field.setBounds(0, 0, width - 1, field.getPreferredSize().height);
		add.setSize(del.getPreferredSize());
		del.setSize(del.getPreferredSize());
		add.setLocation((width / 4) - (add.getWidth() / 2), this.getHeight() - add.getHeight());
		del.setLocation((width * 3 / 4) - (del.getWidth() / 2), this
				.getHeight()
				- del.getHeight());
		skeys.setBounds(0, field.getHeight() + 1, width - 1, this.getHeight() - field.getHeight() - del.getHeight() - 3);
		table.setBounds(width + 1, 0, this.getWidth() - 1 - width, this
				.getHeight());
	}

	/**
	 * A row of -1 means new-entry mode: a fresh target, Add enabled and Remove disabled; otherwise
	 * the reverse.
	 */
	private void select(int ridx) {
		if (ridx == -1) {
			target = this.newTarget();
		} else {
			target = (MxStructure)map.valueAt(ridx);
		}
		table.setTarget(target);
		del.setEnabled(ridx != -1);
		add.setEnabled(ridx == -1);
	}

	public void valueChanged(ListSelectionEvent lse) {
		// Ignores intermediate events while a selection is still being dragged.
		if (lse.getValueIsAdjusting())
			return;
		this.select(keys.getSelectedIndex());
		// Selecting an existing entry blanks the index field, which then holds only an index for a
		// new entry.
		if (keys.getSelectedIndex() != -1)
			field.setText("");
		table.expandAll();
	}

	public void focusGained(final FocusEvent fe) {
		// Focusing the index field clears the selection, and through valueChanged this switches to
		// new-entry mode.
		keys.clearSelection();
	}

	public void focusLost(FocusEvent fe) {
	}

	public void actionPerformed(ActionEvent ae) {
		if (ae.getSource() == add) {
			if (keys.getSelectedIndex() == -1) {
				int n = field.getInteger();
				// Indices must be unique; a duplicate beeps and is reported without changing the
				// map.
				if (map.containsKey(n)) {
					java.awt.Toolkit.getDefaultToolkit().beep();
					javax.swing.JOptionPane.showMessageDialog(this, "Element with index " + n + " already exists.");
					return;
				}
				map.set(n, target);
				// IndexListModel fires no change events, so a new instance is installed to make
				// the list read the map again.
				keys.setModel(new IndexListModel(this));
				ListModel model = keys.getModel();
				int size = model.getSize();
				// Row order comes from the map, so the new index is found by scanning; selecting
				// it switches the table to the stored entry.
				for (int i = 0; i < size; i++) {
					if (((Integer)model.getElementAt(i)).intValue() == n) {
						keys.setSelectedIndex(i);
						keys.ensureIndexIsVisible(i);
						this.repaint();
						return;
					}
				}
			} else {
				keys.clearSelection();
			}
		} else if (ae.getSource() == del) {
			if (keys.getSelectedIndex() == -1)
				return;
			// Removes by list position, not by index value.
			map.removeAt(keys.getSelectedIndex());
			keys.setModel(new IndexListModel(this));
			keys.clearSelection();
		}
	}

	public Dimension getPreferredSize() {
		Dimension dim = del.getPreferredSize();
		// The left column is sized as three times the preferred size of the Remove button. With a
		// button of 80x25 and a table of 300x200, the result is 542x200.
		dim.width *= 3;
		dim.height *= 3;
		Dimension dim2 = table.getPreferredSize();
		dim2.width += dim.width + 2;
		dim2.height = Math.max(dim2.height, dim.height + 2);
		return dim2;
	}

	public Dimension getMinimumSize() {
		return this.getPreferredSize();
	}

	/**
	 * Returns null after printing the stack trace when the component type cannot be instantiated.
	 */
	private MxStructure newTarget() {
		MxStructure target = null;
		try {
		   target = (MxStructure)map.getComponentType().newInstance();
		} catch(InstantiationException iex) {
			 iex.printStackTrace();
		} catch(IllegalAccessException aex) {
			aex.printStackTrace();
		}
		return target;
	}

	/**
	 * Live view of the map's indices by position; getElementAt boxes map.indexAt(index).
	 */
	private static class IndexListModel extends javax.swing.AbstractListModel {

		private final GpIndexedMapPanel panel;

		private IndexListModel(GpIndexedMapPanel panel) {
			this.panel = panel;
		}

		public int getSize() {
			return panel.map.size();
		}

		public Object getElementAt(int index) {
			return new Integer(panel.map.indexAt(index));
		}

	}

}
