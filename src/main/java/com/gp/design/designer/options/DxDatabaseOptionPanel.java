/*
 * Swing panel that edits the current project's database options, meaning the driver, connection
 * string, username, password, SQL text and the crosstab and row-label flags. reset copies these
 * from DxMainFrame.getCurrentProject().databaseOptions into the components, and apply writes the
 * components back into that same object. One instance is cached statically and handed out by
 * getDefaultInstance until onUIChanged drops it, so the next request builds a new panel. Under a
 * null layout, doLayout places everything by hand as fixed-height rows, and the SQL scroll pane
 * takes whatever height remains.
 */
package com.gp.design.designer.options;

import com.gp.design.designer.DxMainFrame;
import com.gp.design.designer.DxMainPanel;

import java.awt.Dimension;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * <p>Title: Database Option Panel</p>
 * <p>Description: Panel used to specify database-related options</p>
 */

public class DxDatabaseOptionPanel extends DxOptionPanel
{

   /**
    * Shared instance created lazily by getDefaultInstance; it is null before the first request and
    * again after onUIChanged.
    */
   private static DxDatabaseOptionPanel panel;

   /**
    * Builds the panel only on the first call; later calls return the cached one and ignore the
    * mainPanel argument.
    */
   public static DxDatabaseOptionPanel getDefaultInstance( DxMainPanel mainPanel) {
      if (panel == null)
         panel = new DxDatabaseOptionPanel( mainPanel);

      return panel;
   }

   /**
    * Drops the cached panel so the next getDefaultInstance call constructs a fresh one with new
    * components.
    */
   public static void onUIChanged() { panel = null;}

///////////////////////////////////////////////////////////////////////////////

   private JTextField driver    = new JTextField( "sun.jdbc.odbc.JdbcOdbcDriver"); //$NON-NLS-1$
   private JTextField connstr = new JTextField( "jdbc:odbc:..."); //$NON-NLS-1$
   private JTextField user       = new JTextField();
   private JPasswordField pass       = new JPasswordField();
   private JTextArea sql            = new JTextArea();
   private JCheckBox crosstab        = new JCheckBox("Crosstab");

   private JLabel driver_label  = new JLabel("Driver:"); //$NON-NLS-1$
   private JLabel conn_label = new JLabel("Connection:"); //$NON-NLS-1$
   private JLabel user_label     = new JLabel("Username:"); //$NON-NLS-1$
   private JLabel pass_label     = new JLabel("Password:"); //$NON-NLS-1$

   private JCheckBox rowlabs   = new JCheckBox("Row labels "); //$NON-NLS-1$

   private JLabel sql_label         = new JLabel("SQL:"); //$NON-NLS-1$

   /**
    * Wraps the SQL text area; it is created in the constructor, and the scroll pane, not the text
    * area, is what gets added and laid out.
    */
   private JScrollPane scroll;

///////////////////////////////////////////////////////////////////////////////

   private DxDatabaseOptionPanel( DxMainPanel mainPanel)
   {
      super( mainPanel);

         // With no layout manager, doLayout alone decides every component's bounds.
         setLayout(null);

         // All four text fields start at the driver field's preferred size; doLayout later
         // replaces these bounds.
         driver.setSize(driver.getPreferredSize());
         connstr.setSize(driver.getPreferredSize());
         user.setSize(driver.getPreferredSize());
         pass.setSize(driver.getPreferredSize());
         rowlabs.setSize(rowlabs.getPreferredSize());

         scroll = new JScrollPane( sql);

         add(rowlabs);

         add(driver_label);
         add(driver);

         add(conn_label);
         add(connstr);

         add(user_label);
         add(user);

         add(pass_label);
         add(pass);

         add(sql_label);
         add(scroll);

         add(crosstab);
   }

///////////////////////////////////////////////////////////////////////////////

   public void apply()
   {
      // Writes straight into the project's live options object, so changes take effect without any
      // separate commit step.
      DxDatabaseOption opt = DxMainFrame.getCurrentProject().databaseOptions;
      opt.driver        = driver.getText();
      opt.connection    = connstr.getText();
      opt.username      = user.getText();
      // The password field yields a char array; it is turned into a String and handed to
      // setPassword, which stores two letters per byte in encryptedPassword.
      opt.setPassword( new String( pass.getPassword()));
      opt.sql.value     = sql.getText();
      opt.isCrosstab    = crosstab.isSelected();
      opt.hasRowLabels  = rowlabs.isSelected();

   }

///////////////////////////////////////////////////////////////////////////////

   public void reset()
   {
      DxDatabaseOption opt = DxMainFrame.getCurrentProject().databaseOptions;
      driver.setText(opt.driver);
      connstr.setText(opt.connection);
      user.setText(opt.username);
      // getPassword rebuilds the text from encryptedPassword, the reverse of the encoding done in
      // apply.
      pass.setText(opt.getPassword());
      sql.setText(opt.sql.toString());
      crosstab.setSelected(opt.isCrosstab);
      rowlabs.setSelected(opt.hasRowLabels);
   }

///////////////////////////////////////////////////////////////////////////////

   public DxDatabaseOption getOptions() {
      // Returns the same live object that apply and reset work on.
      return DxMainFrame.getCurrentProject().databaseOptions;
   }

///////////////////////////////////////////////////////////////////////////////

   public String getTitle() {
      return "Database Options"; //$NON-NLS-1$
   }

///////////////////////////////////////////////////////////////////////////////

   public void doLayout()
   {
      // Label column width comes from the connection label and row height from the driver field.
      // With mw=80, mh=20 and a 400-wide panel, each field sits at x=85 with width 315, crosstab
      // at y=80, row labels at 100, the SQL label at 120 and the scroll pane from y=140 down to
      // the bottom.
      int mw = conn_label.getPreferredSize().width;
      int mh = driver.getPreferredSize().height;

      driver_label.setBounds( 0, 0, mw, mh);
      driver.setBounds( mw+5, 0, getWidth()-mw-5, mh);

      conn_label.setBounds( 0, mh, mw, mh);
      connstr.setBounds( mw+5, mh, getWidth()-mw-5, mh);

      user_label.setBounds( 0, mh*2, mw, mh);
      user.setBounds( mw+5, mh*2, getWidth()-mw-5, mh);

      pass_label.setBounds( 0, mh*3, mw, mh);
      pass.setBounds( mw+5, mh*3,  getWidth()-mw-5, mh);

      // The two checkboxes have no label column and span the full width minus 5.
      crosstab.setBounds( 0, mh*4, getWidth()-5, mh);
      rowlabs.setBounds( 0, mh*5, getWidth()-5, mh);

      sql_label.setBounds( 0, mh*6, mw, mh);
      scroll.setBounds( 0, mh*7, getWidth(), getHeight()-mh*7);
   }

///////////////////////////////////////////////////////////////////////////////

   public Dimension getPreferredSize()
   {
      int mw = conn_label.getPreferredSize().width;
      int mh = driver.getPreferredSize().height;
      int mw1 = driver.getPreferredSize().width;

      // Width is the label column plus the driver field's preferred width plus 10; height is ten
      // rows, so with mh=20 it is 200, leaving three rows for the SQL area below row seven.
      return new Dimension( mw+mw1+10, mh*10);
   }

///////////////////////////////////////////////////////////////////////////////

   public Dimension getMinimumSize() {
      // Minimum equals preferred, so a smaller size is never requested.
      return getPreferredSize();
   }

}
