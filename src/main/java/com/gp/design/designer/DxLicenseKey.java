package com.gp.design.designer;

import com.gp.MxResourceRepository;
import com.gp.client.license.MxLicenseKey;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The designer's licence texts: the key of designer-built charts, the evaluation key, the -lic
 * report and the key editor of the option panels.
 */
public final class DxLicenseKey
{
  /** Key text of the charts the designer builds itself (gallery, previews). */
  public static String internal = "designer";

  private DxLicenseKey() {}

  /** Key text used when design.xml holds no licence. */
  public static String getEvaluationLicense()
  {
    return "evaluation";
  }

  /** Prints the state of the designer's licence (the -lic flag). */
  public static void check()
  {
    MxLicenseKey key = DxMainFrame.options.licenseKey;
    System.out.println("License: " + key);
    System.out.println("Edition: " + key.getEdition());
    System.out.println("Status: " + key.status + " (" + describe(key) + ")");
    // Indexed by status; statuses 2 and 3, and any outside 0 to 5, print no message.
    String[] marks = {"license_invalid", "license_expired", null, null, "license_upgrade", "license_exceeded"};
    String msg = key.status >= 0 && key.status < marks.length && marks[key.status] != null
      ? MxResourceRepository.getResourceAsString(marks[key.status]) : null;
    if (msg != null)
      System.out.println(msg.trim());
  }

  /** The state of a licence in words. */
  static String describe(MxLicenseKey key)
  {
    // Status 3 and any other unlisted value read as valid.
    switch (key.status)
    {
      case 0: return "invalid";
      case 1: return "expired";
      case 2: return key.getDaysLeft() + " days left";
      case 4: return "upgrade needed";
      case 5: return "exceeded";
      default: return "valid";
    }
  }

  /** Editor of a licence key text with its state read beside it. */
  public static class Panel extends JPanel implements DocumentListener
  {
    private final JTextField text = new JTextField(24);
    private final JLabel state = new JLabel();
    private boolean server;

    public Panel()
    {
      super(new BorderLayout(4, 4));
      add(text, BorderLayout.CENTER);
      add(state, BorderLayout.SOUTH);
      // Every edit to the text re-reads the key, so the state follows typing.
      text.getDocument().addDocumentListener(this);
      // Shows the state of the empty key from the start.
      update();
    }

    /** Shows a key; server tells whether it is an image server key. */
    public void setText(String key, boolean server)
    {
      // Set before the text, since setText fires the document events that read it.
      this.server = server;
      text.setText(key);
      update();
    }

    public String getText()
    {
      return text.getText();
    }

    public void setEnabled(boolean enabled)
    {
      // Disabling the panel alone would not disable the field inside it.
      super.setEnabled(enabled);
      text.setEnabled(enabled);
    }

    private void update()
    {
      String key = text.getText();
      // server picks which kind of key the text is read as.
      state.setText("Status: " + describe(server ? MxLicenseKey.newServerLicense(key) : MxLicenseKey.newClientLicense(key)));
    }

    public void insertUpdate(DocumentEvent e) { update(); }
    public void removeUpdate(DocumentEvent e) { update(); }
    public void changedUpdate(DocumentEvent e) { update(); }
  }
}
