/*
 * Swing panel that edits one DxOptions object through four sub-panels: XML settings, GUI
 * look-and-feel and theme, miscellaneous flags, and a license key panel. setModel installs the
 * options object and calls reset, which pushes its values into every sub-panel. apply pulls the
 * edited values from each sub-panel back into that same object. The sub-panels reach the options
 * only through their owner's options field, so they always work on whatever object setModel last
 * installed. Layout is manual: the XML, license and miscellaneous panels stack in a left column of
 * shared width, and the GUI panel fills the space to their right.
 */
package com.gp.design.designer.options;

import com.gp.api.styles.primitives.MxConstants;
import com.gp.api.swing.designer.MxDesignTable;
import com.gp.design.designer.DxLicenseKey;
import com.gp.design.designer.DxMainFrame;
import com.gp.design.widget.misc.GpButtonField;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class DxDesignOptionsPanel extends JPanel
{
///////////////////////////////////////////////////////////////////////////////

   private DxOptions            options          = new DxOptions();
   /**
    * Each sub-panel gets this panel as owner while field initialisers run; their constructors only
    * store the reference and do not read options yet.
    */
   private XmlOptions        xmlOptions       = new XmlOptions( this);
   private GuiOptions         guiOptions     = new GuiOptions( this);
   private DxLicenseKey.Panel license      = new DxLicenseKey.Panel();
   private Miscellaneous         miscellaneous    = new Miscellaneous( this);

///////////////////////////////////////////////////////////////////////////////

   public DxDesignOptionsPanel()
   {
      setLayout( null);

      add( xmlOptions);
      add( guiOptions);
      add( miscellaneous);
      add( license);

      license.setBorder( new TitledBorder( new EtchedBorder(), "License")); //$NON-NLS-1$
      // These initial sizes matter because doLayout derives the column width from the panels'
      // current widths, not their preferred ones.
      license.setSize( license.getPreferredSize());

      xmlOptions.setSize( xmlOptions.getPreferredSize());
      miscellaneous.setSize( miscellaneous.getPreferredSize());
   }

   public void doLayout()
   {
      // Shared left-column width is the widest of the three stacked panels; for widths 300, 250
      // and 280 it is 300.
      int sw = Math.max( Math.max( xmlOptions.getWidth(),
                                   miscellaneous.getWidth()),
                         license.getWidth());
      int y = 0;

      // One pixel of gap follows the XML panel, none follows the license panel, and the
      // miscellaneous panel takes all remaining height.
      xmlOptions.setBounds( 0, y, sw, xmlOptions.getHeight()); y += xmlOptions.getHeight()+1;
      license.setBounds( 0, y, sw, license.getHeight());      y += license.getHeight();
      miscellaneous.setBounds( 0, y, sw, getHeight()-y);

      // The GUI panel starts 2 pixels right of the column and takes the rest of the width and the
      // full height.
      guiOptions.setBounds( 2+sw, 0, getWidth()-2-sw, getHeight());
   }

   public Dimension getPreferredSize()
   {
      Dimension sd1 = xmlOptions.getPreferredSize();
      Dimension sd2 = guiOptions.getPreferredSize();
      Dimension sd3 = miscellaneous.getPreferredSize();
      Dimension sd4 = license.getPreferredSize();

      // Example: XML 300x150, GUI 250x300, misc 200x70 and license 280x60 give width 300+250+2=552
      // and height max(150+60+70, 300)+4=304.
      return new Dimension( Math.max( sd4.width, Math.max( sd1.width, sd3.width))+sd2.width+2,
                            Math.max( sd1.height+sd4.height+sd3.height, sd2.height)+4);
   }

   public Dimension getMinimumSize() {
      return getPreferredSize();
   }

///////////////////////////////////////////////////////////////////////////////

   public void setModel( DxOptions opts)
   {
      // Later apply calls modify this same object in place.
      options = opts;
      reset();
   }

   public void reset()
   {
      xmlOptions.reset();
      guiOptions.reset();
      miscellaneous.reset();

      license.setText( options.license, false);
      // The license field stays editable unless the key's status equals 3.
      license.setEnabled( options.licenseKey.status != 3);
   }

   public void apply()
   {
      xmlOptions.apply();
      guiOptions.apply();
      miscellaneous.apply();

      // The license text is stored after the sub-panels have applied their own settings.
      options.license = license.getText();
   }

///////////////////////////////////////////////////////////////////////////////

   private final static class Miscellaneous extends JPanel
   {
      /**
       * Three boolean options, each mapped one-to-one to a DxOptions field by reset and apply.
       */
      private final JCheckBox        expertMode,
                                autoSaveProject,
                                useColorSpaces;
      private final DxDesignOptionsPanel owner;

      public Miscellaneous( DxDesignOptionsPanel owner_)
      {
         owner = owner_;

         expertMode      = new JCheckBox( "Use expert mode"); //$NON-NLS-1$
         autoSaveProject = new JCheckBox( "Autosave projects"); //$NON-NLS-1$
         useColorSpaces  = new JCheckBox( "Use color spaces"); //$NON-NLS-1$

         // A 2x2 grid holding three checkboxes, so the fourth cell stays empty.
         setLayout( new GridLayout(2,2));
         setBorder( BorderFactory.createTitledBorder(
                   BorderFactory.createEtchedBorder(), "Miscellaneous")); //$NON-NLS-1$

         add( expertMode);
         add( autoSaveProject);
         add( useColorSpaces);

         expertMode.setSize( expertMode.getPreferredSize());
         autoSaveProject.setSize( autoSaveProject.getPreferredSize());
         useColorSpaces.setSize( useColorSpaces.getPreferredSize());
      }

      public void reset()
      {
         // Mirrors apply: each checkbox reads the field that apply writes back.
         expertMode.setSelected( owner.options.expertMode);
         autoSaveProject.setSelected( owner.options.autoSave);
         useColorSpaces.setSelected( owner.options.useColorSpaces);
      }

      public void apply()
      {
         owner.options.expertMode    = expertMode.isSelected();
         owner.options.autoSave      = autoSaveProject.isSelected();
         owner.options.useColorSpaces= useColorSpaces.isSelected();
      }

   }

/////////////////////////////////////////////////////////////////////////////

   final static class GuiOptions extends JPanel
   {
      /**
       * Default only replaces the working theme shown in the table; stored options change only
       * when apply runs.
       */
      final JButton                        reset = new JButton( "Default"); //$NON-NLS-1$
      final JCheckBox                   useSystemLF = new JCheckBox( "Use system look and feel"); //$NON-NLS-1$
      private final JLabel                 tlabel = new JLabel( "Theme:"); //$NON-NLS-1$
      final MxDesignTable             table = new MxDesignTable();
      private final JScrollPane          scroll;
      /**
       * Working copy edited by the table, kept separate from owner.options.gui.theme so edits can
       * be compared and applied later.
       */
      DxOptions.GuiOptions.Theme theme;

      private final DxDesignOptionsPanel owner;

      public GuiOptions( DxDesignOptionsPanel owner_)
      {
         owner = owner_;

         scroll = new JScrollPane( table);

         setLayout( null);
         setBorder( BorderFactory.createTitledBorder(
                   BorderFactory.createEtchedBorder(), "Gui Options")); //$NON-NLS-1$

         add( useSystemLF);
         add( tlabel);
         add( scroll);
         add( reset);

         // While the system look and feel is chosen, the theme table is hidden and disabled and
         // the Default button is disabled. Because the listener reacts to state changes, reset's
         // setSelected call also updates these when the stored flag differs from the checkbox.
         useSystemLF.addItemListener( new ItemListener() {
            public void itemStateChanged( ItemEvent arg) {
               table.setEnabled( !useSystemLF.isSelected());
               table.setVisible( !useSystemLF.isSelected());
               reset.setEnabled( !useSystemLF.isSelected());
            }
         });

         // The label and button need real sizes because doLayout only moves them and reads their
         // heights.
         tlabel.setSize( tlabel.getPreferredSize());
         reset.setSize( reset.getPreferredSize());
         reset.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent arg) {
               theme = new DxOptions.GuiOptions.Theme();
               table.setTarget( theme);
            }
         });
      }

      public void doLayout()
      {
         Insets ins = getInsets();
         Dimension d = useSystemLF.getPreferredSize();

         useSystemLF.setBounds( ins.left, ins.top, getWidth()-ins.left-ins.right, d.height);
         tlabel.setLocation( ins.left, ins.top+d.height);
         // The scroll pane starts 4 pixels below the theme label. Its height leaves room for the
         // checkbox row, label, insets and button, so it ends at
         // getHeight()-bottom-buttonHeight-6, which is 4 pixels above the button's top at
         // getHeight()-buttonHeight-bottom-2.
         scroll.setBounds( ins.left, ins.top+d.height+tlabel.getHeight()+4,
                           getWidth()-ins.left-ins.right, getHeight()-d.height-ins.top-ins.bottom-tlabel.getHeight()-reset.getHeight()-10);
         reset.setLocation( ins.left, getHeight()-reset.getHeight()-ins.bottom-2);
      }

      public Dimension getPreferredSize()
      {
         Insets ins = getInsets();
         Dimension d = useSystemLF.getPreferredSize();

         // Height reserves ten checkbox-heights of space for the table, plus the label, the button
         // and the insets.
         return new Dimension( d.width+ins.left+ins.right, tlabel.getHeight() + d.height*10+ins.top+ins.bottom+reset.getHeight());
      }

      public Dimension getMinimumSize() {
         return getPreferredSize();
      }

      public void reset()
      {
         useSystemLF.setSelected( owner.options.gui.useSystemLF);
         // Copies the stored theme into a fresh object, so edits in the table do not touch the
         // options until apply.
         theme = new DxOptions.GuiOptions.Theme();
         owner.options.gui.theme.copyInto( theme);
         table.setTarget( theme);
      }

      public void apply()
      {
         // Tracks whether anything changed, so the look and feel is refreshed only when needed.
         boolean dirty = false;

         if (owner.options.gui.useSystemLF != useSystemLF.isSelected())
         {
            owner.options.gui.useSystemLF = useSystemLF.isSelected();
            dirty = true;
         }

         // The working theme may be a fresh default set by the Default button; in that case it is
         // copied into the stored theme if it differs.
         if (!theme.equals( owner.options.gui.theme))
         {
            theme.copyInto( owner.options.gui.theme);
            dirty = true;
         }

         if (dirty)
         {
            // Called at most once per apply, even when both the flag and the theme changed.
            DxMainFrame.updateLookAndFeel();
         }
      }

   }

/////////////////////////////////////////////////////////////////////////////

   final static class XmlOptions extends JPanel
   {
      private       JLabel                       lbase     = new JLabel( "Description:"); //$NON-NLS-1$
      private       JLabel                       lfile     = new JLabel( "Location:"); //$NON-NLS-1$
      private       JLabel                       lencd     = new JLabel( "Encoding:"); //$NON-NLS-1$
      private       JLabel                       lparser   = new JLabel( "Parser:"); //$NON-NLS-1$
      private       JComboBox                    base;
      private       GpButtonField.FileChooser file      = new GpButtonField.FileChooser( null);
      private       JComboBox                    encd      = new JComboBox();
      JCheckBox                 builtInParser = new JCheckBox( "Use built-in parser"); //$NON-NLS-1$
      JTextField                   parser    = new JTextField();
      private       JCheckBox                    writeExpanded = new JCheckBox( "Write expanded"); //$NON-NLS-1$
      private final DxDesignOptionsPanel         owner;

      public XmlOptions( DxDesignOptionsPanel owner_)
      {
         owner = owner_;

         setLayout( null);
         setBorder( BorderFactory.createTitledBorder(
                   BorderFactory.createEtchedBorder(), "Xml Options")); //$NON-NLS-1$

         // The model lists the XmlDocumentBase constants, which is why apply can cast the
         // selection back to that type.
         base = new JComboBox(); base.setModel( MxConstants.getComboBoxModel( DxOptions.XmlDocumentBase.class));
         // Only these two encodings are offered. On a non-editable combo, selecting any other
         // stored encoding in reset leaves the current selection unchanged.
         encd.addItem( "UTF-8"); //$NON-NLS-1$
         encd.addItem( "UTF-16"); //$NON-NLS-1$

         // The parser field can be edited only while the built-in parser is not chosen.
         builtInParser.addItemListener( new ItemListener() {
            public void itemStateChanged( ItemEvent arg) {
               parser.setEnabled( !builtInParser.isSelected());
            }
         });

         add( base);
         add( file);
         add( encd);
         add( builtInParser);
         add( parser);
         add( writeExpanded);
         add( lbase);
         add( lfile);
         add( lencd);
         add( lparser);
      }

      public void doLayout()
      {
         Insets ins = getInsets();
         int w = ins.left+ins.right;
         // Row height is the larger of the text field's and the checkbox's preferred heights, so
         // both kinds of rows fit.
         int h = Math.max( parser.getPreferredSize().height, builtInParser.getPreferredSize().height);

         // The label column is the description label's width plus 5 pixels of gap.
         int lw = lbase.getPreferredSize().width + 5;

         lbase.setBounds    ( ins.left       , ins.top , lw, h);
         base.setBounds     ( ins.left+lw    , ins.top, getWidth()-lw-w, h);
         lfile.setBounds    ( ins.left       , ins.top+h, lw, h);
         file.setBounds     ( ins.left+lw    , ins.top+h, getWidth()-lw-w, h);
         lencd.setBounds    ( ins.left       , ins.top+h*2, lw, h);
         encd.setBounds     ( ins.left+lw    , ins.top+h*2, getWidth()-lw-w, h);
         builtInParser.setBounds ( ins.left       , ins.top+h*3, getWidth()-w, h);
         // The parser label is right-aligned against the field column; with lw=85 and a 45-wide
         // label it starts at ins.left+38.
         lparser.setBounds  ( ins.left+lw-lparser.getPreferredSize().width-2, ins.top+h*4, lw, h);
         parser.setBounds   ( ins.left+lw    , ins.top+h*4, getWidth()-lw-w, h);
         writeExpanded.setBounds ( ins.left       , ins.top+h*5, getWidth()-w, h);
      }

      public Dimension getPreferredSize()
      {
         Insets ins = getInsets();
         int h = Math.max( parser.getPreferredSize().height, builtInParser.getPreferredSize().height);

         // Preferred width is four label columns wide.
         int width = (lbase.getPreferredSize().width+5)*4;

         // Six rows: description, location, encoding, parser checkbox, parser field and
         // write-expanded.
         return new Dimension( width+ins.left+ins.right, h*6+ins.top+ins.bottom);
      }

      public Dimension getMinimumSize() {
         return getPreferredSize();
      }

      public void reset()
      {
         base.setSelectedItem( owner.options.xml.base);
         file.setText( owner.options.xml.basefile);
         encd.setSelectedItem( owner.options.xml.encoding);
         builtInParser.setSelected( owner.options.xml.useBuiltinParser);
         parser.setText( owner.options.xml.parser);
         writeExpanded.setSelected( owner.options.xml.writeExpanded);
      }

      public void apply()
      {
         // Cast matches the combo model built from XmlDocumentBase in the constructor.
         owner.options.xml.base              = (DxOptions.XmlDocumentBase)base.getSelectedItem();
         owner.options.xml.basefile          = file.getText();
         // toString on the selection fails if nothing is selected.
         owner.options.xml.encoding          = encd.getSelectedItem().toString();
         owner.options.xml.useBuiltinParser  = builtInParser.isSelected();
         owner.options.xml.parser            = parser.getText();
         owner.options.xml.writeExpanded     = writeExpanded.isSelected();
      }
   }

}
