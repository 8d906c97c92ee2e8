/*
 * Edits the current project's import options (file path, separator, quote, encoding, row/column
 * label and crosstab flags) in a hand-laid-out panel that also shows a read-only preview of the
 * chosen file. reset copies the stored options into the widgets and apply writes them back; both
 * fetch the options from DxMainFrame.getCurrentProject() on every call. getDefaultInstance builds
 * one shared panel on first use, and onUIChanged discards it so the next call rebuilds it. Picking
 * a file with the browse button, or changing the encoding, rereads the whole file into the
 * preview.
 */
package com.gp.design.designer.options;

import com.gp.design.designer.DxMainFrame;
import com.gp.design.designer.DxMainPanel;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.SortedMap;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

/** <p> A panel to set the options for importing data files.
  */
public class DxImportOptionPanel extends DxOptionPanel implements ActionListener {

  /**
   * Shared instance: null until the first request and again after onUIChanged.
   */
  private static DxImportOptionPanel panel;

  /**
   * The frame is used only when no instance exists yet, so later calls return the same panel even
   * for a different frame.
   */
  public static DxImportOptionPanel getDefaultInstance(DxMainPanel frame) {
    if (panel == null)
      panel = new DxImportOptionPanel(frame);
    return panel;
  }

  public static void onUIChanged() {
    panel = null;
  }

  private DxImportOptionPanel(DxMainPanel frame) {
    super(frame);
    // With a null layout every child is sized here and positioned in doLayout.
    setLayout(null);
    add(fillab);
    fillab.setSize(fillab.getPreferredSize());
    add(fil);
    fil.setSize(fil.getPreferredSize());
    add(filbut);
    // The browse button is a square whose side is the separator field's preferred height.
    filbut.setSize(sep.getPreferredSize().height, sep.getPreferredSize().height);
    filbut.addActionListener(this);
    add(sep);
    int ht = sep.getPreferredSize().height;
    sep.setSize(ht, ht);
    add(qte);
    qte.setSize(ht, ht);
    add(seplab);
    // Uses sep's height set just above, so this must follow sep.setSize.
    seplab.setSize(seplab.getPreferredSize().width, sep.getHeight());
    add(qtelab);
    qtelab.setSize(qtelab.getPreferredSize().width, sep.getHeight());
    add(rowlabs);
    rowlabs.setSize(rowlabs.getPreferredSize());
    add(collabs);
    collabs.setSize(collabs.getPreferredSize());
    add(crosstab);
    crosstab.setSize(crosstab.getPreferredSize());
    crosstab.addActionListener(this);
    // Index 0, "DEFAULT", stands for the platform charset; reset, apply and updatePreview all
    // treat index 0 or no selection that way.
    charsets.addItem("DEFAULT");
    for (Iterator iterator = charsetsByName.keySet().iterator(); iterator.hasNext();)
      charsets.addItem(iterator.next());
    charsets.setSelectedIndex(0);
    // Gets seplab's width so the encoding combo lines up with the separator field in doLayout.
    enclab.setSize(seplab.getPreferredSize().width, sep.getHeight());
    add(enclab);
    add(charsets);
    charsets.setSize(charsets.getPreferredSize());
    // Added after the initial selection, so filling the combo does not trigger a file read.
    charsets.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent ev) {
        updatePreview();
      }
    });
    preview.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
    preview.setEditable(false);
    add(preview);
    // Shows the stored options as soon as the panel is built.
    reset();
  }

  /**
   * Sorted map from canonical charset name to Charset; its keys fill the combo after "DEFAULT".
   */
  private final SortedMap charsetsByName = Charset.availableCharsets();

  private JLabel fillab = new JLabel("File:"), seplab = new JLabel("Separator:"),
      qtelab = new JLabel("Quote:"), enclab = new JLabel("Encoding:");

  private JTextField fil = new JTextField(), sep = new JTextField(","), qte = new JTextField("");
  private JButton filbut = new JButton("..");
  private JCheckBox rowlabs = new JCheckBox("Row labels "),
      collabs = new JCheckBox("Column labels"),
      crosstab = new JCheckBox("Crosstab");
  private JComboBox charsets = new JComboBox();
  private JTextArea preview = new JTextArea();

  @Override
  public void reset() {
    DxImportOption opts = DxMainFrame.getCurrentProject().importOptions;
    fil.setText(opts.filename);
    // A null separator shows as the text "null".
    sep.setText("" + opts.sep);
    qte.setText(opts.quote);
    // A null or empty encoding selects DEFAULT.
    if (opts.encoding == null || opts.encoding.length() == 0)
      charsets.setSelectedIndex(0);
    else
      // the combo box holds the charset names, not Charset objects
      charsets.setSelectedItem(Charset.forName(opts.encoding).name());
    crosstab.setSelected(opts.isCrosstab);
    collabs.setSelected(opts.hasColLabels);
    rowlabs.setSelected(opts.hasRowLabels);
    updateWidgets();
  }

  @Override
  public void apply() {
    DxImportOption opts = DxMainFrame.getCurrentProject().importOptions;
    opts.filename = fil.getText();
    // DEFAULT is stored as null, which reset maps back to index 0.
    opts.encoding = charsets.getSelectedIndex() <= 0 ? null :
        ((Charset) charsetsByName.get(charsets.getSelectedItem())).displayName();
    opts.sep = sep.getText();
    opts.quote = qte.getText();
    opts.isCrosstab = crosstab.isSelected();
    opts.hasColLabels = collabs.isSelected();
    opts.hasRowLabels = rowlabs.isSelected();
  }

  /**
   * Returns the project's stored options, so edits not yet applied are not in it.
   */
  public DxImportOption getOptions() {
    return DxMainFrame.getCurrentProject().importOptions;
  }

  @Override
  public String getTitle() {
    return "Import Options";
  }

  @Override
  public void doLayout() {
    final Insets in = getInsets();
    final int w = getWidth() - in.left - in.right;
    final int lh = fil.getHeight();
    fillab.setBounds(in.left, in.top, fillab.getWidth(), lh);
    filbut.setBounds(w - filbut.getWidth(), in.top, lh, lh);
    // The field fills the gap between label and button, e.g. w=300, label 30, button 20 gives
    // 300-30-5-20=245.
    fil.setBounds(fillab.getWidth() + 5 + in.left, in.top, w - fillab.getWidth() - 5 - filbut.getWidth(), lh);
    // Later rows use the tallest of the separator field, a checkbox and the combo, so no row clips
    // its widgets.
    final int lh1 = lineHeight();
    seplab.setLocation(in.left, in.top + lh1 + 2);
    sep.setLocation(in.left + seplab.getWidth() + 5, in.top + lh1 + 2);
    qtelab.setLocation(in.left + seplab.getWidth() + 5 + sep.getWidth() + 5,
        in.top + lh1 + 2);
    qte.setLocation(in.left + seplab.getWidth() + 5 + sep.getWidth() + 5 + qtelab.getWidth() + 5, in.top + lh1 + 2);
    rowlabs.setBounds(in.left, in.top + lh1 * 2 + 2, getWidth() - in.left - in.right, rowlabs.getHeight());
    collabs.setBounds(in.left, in.top + lh1 * 3 + 2, getWidth() - in.left - in.right, collabs.getHeight());
    crosstab.setLocation(in.left, in.top + lh1 * 4 + 2);
    enclab.setLocation(in.left, in.top + lh1 * 5 + 4);
    charsets.setBounds(in.left + seplab.getWidth() + 5, in.top + lh1 * 5 + 2, w - seplab.getWidth() - 5, lh1);
    // The preview takes all height left below the six rows.
    preview.setBounds(in.left, in.top + lh1 * 6 + 4, w, getHeight() - lh1 * 6 - 6 - in.top - in.bottom);
  }

  private int lineHeight() {
    return Math.max(Math.max(sep.getHeight(), rowlabs.getHeight()), charsets.getHeight());
  }

  @Override
  public Dimension getPreferredSize() {
    final Insets in = getInsets();
    final int lh = lineHeight();

    // Width is the separator/quote row plus 120 of slack, or the column-labels checkbox plus 5 if
    // wider; height allows nine rows plus 4.
    return new Dimension(Math.max(qtelab.getWidth() + qte.getWidth() + seplab.getWidth() + 120 + sep.getWidth(), collabs.getWidth() + 5) + in.left + in.right,
        lh * 9 + 4 + in.top + in.bottom);
  }

  @Override
  public Dimension getMinimumSize() {
    // Minimum equals preferred, so the dialog cannot shrink below it.
    return getPreferredSize();
  }

  public void actionPerformed(ActionEvent ev) {
    // The crosstab box only changes which label boxes are enabled; every other event comes from
    // the browse button.
    if (ev.getSource() == crosstab) {
      updateWidgets();
      return;
    }
    File f = null;
    try {
      f = DxMainFrame.getFileToLoad(null);
    } catch (SecurityException e) {
      Toolkit.getDefaultToolkit().beep();
      return;
    }
    // A cancelled chooser keeps the old path, but the preview is still refreshed from it.
    if (f != null) {
      fil.setText(f.getAbsolutePath());
    }
    updatePreview();
  }

  private void updateWidgets() {
    // Crosstab disables both label boxes without clearing them, so apply still stores their
    // checked state.
    rowlabs.setEnabled(!crosstab.isSelected());
    collabs.setEnabled(!crosstab.isSelected());
  }

  private void updatePreview() {
    // Reads the path from the text field, so a typed path is previewed too.
    File f = new File(fil.getText());
    // Cleared first, so a missing file or a read error leaves the preview empty.
    preview.setText("");
    if (!f.exists()) return;
    InputStream in = null;
    int c;
    try {
      StringBuffer sb = new StringBuffer();
      in = new BufferedInputStream(new FileInputStream(f));
      // Index 0 or no selection decodes with the platform default charset.
      Reader r = charsets.getSelectedIndex() <= 0 ? new InputStreamReader(in) :
          new InputStreamReader(in, (Charset) charsetsByName.get(charsets.getSelectedItem()));
      // The whole file is read into memory a character at a time; the buffered stream keeps each
      // read cheap.
      while ((c = r.read()) != -1)
        sb.append((char) c);
      preview.setText(sb.toString());
    } catch (IOException ev) {
      return;
    } finally {
      // Closing the underlying stream also releases the reader that wraps it.
      if (in != null)
        try { in.close(); } catch (IOException ev) {}
    }
  }

}
