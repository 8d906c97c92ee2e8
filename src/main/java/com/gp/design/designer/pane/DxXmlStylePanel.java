/*
 * Shows the current widget style as editable XML on the left of a split pane and, on the right, a
 * generated DTD or XSD view chosen from the options. Each side is a DxXmlArea: a DxStyleTextArea
 * in a scroll pane plus Load, Save, Apply and Reset buttons. The text area renders the frame's
 * style into the panel's shared byte buffer and decodes it with the configured encoding. Apply
 * parses the text back into a style for the frame, falling back to the older format through
 * ExStyleHandler. onShow refreshes both sides unless they hold unapplied edits, and onHide closes
 * their popup menus.
 */
package com.gp.design.designer.pane;

import com.gp.api.styles.MxWidgetStyle;
import com.gp.api.styles.chart.MxChartStyle;
import com.gp.client.swing.MxFileFilter;
import com.gp.design.designer.DxMainFrame;
import com.gp.design.designer.DxMainPanel;
import com.gp.design.designer.DxPaneInterface;
import com.gp.design.designer.options.DxOptions;
import com.gp.design.widget.misc.GpTextArea;
import com.gp.xml.XmlDescription;
import com.gp.xml.XmlReader;
import com.gp.xml.XmlWriter;
import com.gp.xml.compatibility.ExStyleHandler;
import com.gp.xml.util.CodeDocumentWriter;
import com.gp.xml.util.XmlInputStream;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.DocumentListener;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class DxXmlStylePanel extends JSplitPane implements DxPaneInterface
{
    private DxXmlArea top;
    private DxXmlArea bot;
    private final DxOptions options;
    private final DxMainPanel frame;
    /**
     * Scratch buffer shared by both text areas: showText resets it before each render, so the two
     * sides never mix output; the 1024-byte capacity only sets the starting size.
     */
    private ByteArrayOutputStream stream=new ByteArrayOutputStream(1024);

    public DxXmlStylePanel(DxMainPanel frame)
    {
      super(JSplitPane.HORIZONTAL_SPLIT);
      this.frame=frame;
      options=DxMainFrame.options;
      top=new DxXmlArea(this, DxStyleTextArea.XML);
      // The right side shows DTD only when the options base is DTD; any other base, NONE included,
      // gives XSD.
      int sel=options.xml.base==DxOptions.XmlDocumentBase.DTD
              ?DxStyleTextArea.DTD : DxStyleTextArea.XSD;
      bot=new DxXmlArea(this, sel);
      setLeftComponent(top);
      setRightComponent(bot);
      setOneTouchExpandable(true);
      // A location of 10000 pixels pushes the divider to the far right, so the XML side fills the
      // pane until the user drags or one-touch expands the right side; the zero minimum sizes
      // below let the divider reach either edge.
      setDividerLocation(10000);
      Dimension min=new Dimension(0, 0);
      top.setMinimumSize(min);
      bot.setMinimumSize(min);
    }

    /**
     * Each side re-renders only when it is not modified, so unapplied edits survive a refresh.
     */
    public void reset()
    {
       top.updateText();
       bot.updateText();
    }

    /**
     * One side of the split: the text area plus its buttons and an error label, placed by hand in
     * doLayout.
     */
    private static class DxXmlArea extends JPanel implements ActionListener
    {
      private DxStyleTextArea text;
      private JScrollPane scrl;
      private JButton load, save, apply, reset;
      private JLabel error;
      private final DxXmlStylePanel panel;

      public DxXmlArea(DxXmlStylePanel panel, int mode)
      {
        this.panel=panel;
        load=new JButton("Load");
        save=new JButton("Save");
        apply=new JButton("Apply");
        reset=new JButton("Reset");
        error=new JLabel();
        text=new DxStyleTextArea(panel, this, mode);
        scrl=new JScrollPane(text);
        add(scrl);
        add(save);
        add(load);
        add(apply);
        add(reset);
        add(error);
        // Apply and Reset stay hidden and disabled until setModified(true) shows them.
        apply.setVisible(false);
        apply.setEnabled(false);
        reset.setVisible(false);
        reset.setEnabled(false);
        save.addActionListener(this);
        load.addActionListener(this);
        apply.addActionListener(this);
        reset.addActionListener(this);
        // Sizes are fixed here because doLayout only sets locations and reads getWidth and
        // getHeight; without this the buttons would keep a zero size.
        save.setSize(save.getPreferredSize());
        load.setSize(load.getPreferredSize());
        apply.setSize(apply.getPreferredSize());
        reset.setSize(reset.getPreferredSize());
      }


      /**
       * Bottom row as high as Save: Apply then Reset at the left, Load and Save at the right with
       * a 1-pixel gap, and the error label filling the space between with 2-pixel gaps. Example:
       * width 500, Save and Load 60 wide each, gives Save at x=440 and Load at x=379. The label
       * starts after Apply and Reset even while they are hidden.
       */
      public void doLayout()
      {
         apply.setLocation(0, getHeight()-save.getHeight());
         reset.setLocation(apply.getWidth()+1, getHeight()-save.getHeight());
         load.setLocation(getWidth()-save.getWidth()-load.getWidth()-1,
                   getHeight()-save.getHeight());
         save.setLocation(getWidth()-save.getWidth(),
                   getHeight()-save.getHeight());
         scrl.setBounds(0, 0, getWidth(),
               getHeight()-save.getHeight());
         error.setLocation(apply.getWidth()+reset.getWidth()+2, apply.getY());
         error.setSize(load.getX()-error.getX()-2, apply.getHeight());
      }

      public void updateText()
      {
        if (!text.isModified())
          text.showText();
      }


      /**
       * Reset re-renders from the frame's current style, discarding the edited text.
       */
      public void actionPerformed(ActionEvent e)
      {
        if (e.getSource()==save)
          text.save();
        else if (e.getSource()==load)
          text.load();
        else if (e.getSource()==apply)
          text.apply();
        else if (e.getSource()==reset)
          text.showText();
      }
    }


    /**
     * Text area whose mode picks what it renders: XML without defaults, DTD, XSD, XML with every
     * property (ALL), or Java code.
     */
    static class DxStyleTextArea extends GpTextArea implements DocumentListener
    {
      private final DxXmlArea area;
      private static final int XML=0;
      private static final int DTD=1;
      private static final int XSD=2;
      private static final int ALL=3;
      private static final int JAVA=4;
      int mode;
      private JMenu viewMenu;
      JCheckBoxMenuItem xml_item=new JCheckBoxMenuItem("XML");
      JCheckBoxMenuItem dtd_item=new JCheckBoxMenuItem("DTD");
      JCheckBoxMenuItem xsd_item=new JCheckBoxMenuItem("XSD");
      JCheckBoxMenuItem all_item=new JCheckBoxMenuItem("ALL");
      JCheckBoxMenuItem java_item=new JCheckBoxMenuItem("Java");
      /**
       * The menu items share one ButtonGroup, so just one source matches; the chosen mode is
       * stored and the text re-rendered at once.
       */
      private ActionListener modeListener=new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
           if (e.getSource()==xml_item)
              mode=XML;

            if (e.getSource()==dtd_item)
              mode=DTD;

            if (e.getSource()==xsd_item)
              mode=XSD;

            if (e.getSource()==all_item)
              mode=ALL;

            if (e.getSource()==java_item)
              mode=JAVA;

            showText();
          }
      };
      private final DxXmlStylePanel panel;

      public DxStyleTextArea(DxXmlStylePanel panel, DxXmlArea area, int mode)
      {
        this.panel=panel;
        this.mode=XML;
        this.mode=mode;
        this.area=area;
        rightClickMenu.addSeparator();
        viewMenu=new JMenu("View");
        ButtonGroup group=new ButtonGroup();
        xml_item.addActionListener(modeListener);
        // The initial check mark mirrors the mode passed in.
        xml_item.setSelected(mode == XML);
        group.add(xml_item);
        viewMenu.add(xml_item);
        dtd_item.addActionListener(modeListener);
        dtd_item.setSelected(mode == DTD);
        group.add(dtd_item);
        viewMenu.add(dtd_item);
        xsd_item.addActionListener(modeListener);
        xsd_item.setSelected(mode == XSD);
        group.add(xsd_item);
        viewMenu.add(xsd_item);
        all_item.addActionListener(modeListener);
        all_item.setSelected(mode == ALL);
        group.add(all_item);
        viewMenu.add(all_item);
        java_item.addActionListener(modeListener);
        java_item.setSelected(mode == JAVA);
        group.add(java_item);
        viewMenu.add(java_item);
        rightClickMenu.add(viewMenu);
      }


      /**
       * ALL and JAVA both fall back to the XML filter.
       */
      public MxFileFilter getFileFilter()
      {
        switch(mode)
        {
          case XML: return MxFileFilter.XML;
          case DTD: return MxFileFilter.DTD;
          case XSD: return MxFileFilter.XSD;
          case ALL: return MxFileFilter.XML;
          default: return MxFileFilter.XML;
        }
      }


      /**
       * Writes a fresh render of the frame's style, not the edited text, which is why setModified
       * disables Save while edits are pending. In XML and ALL modes, if the options name a DTD or
       * XSD file that does not exist, the user can choose an existing file, produce one, drop the
       * reference, or cancel before the save goes on.
       */
      public void save()
      {
        if (mode==JAVA)
          return;
        if (mode==XML || mode==ALL)
        {
          XmlDescription desc=getDescription();
          if (desc!=null)
          {
            File file=new File(desc.location);
            if (!file.exists())
            {
               String str=
                  "This XML uses '"+desc.getDescription()+"' that cannot be found "
                  +"("+desc.location+").\nPlease choose a different file, generate a new file,\n"
                  +"or remove "+desc.getDescription()+" reference from XML.";
               Object[] buts=new Object[]{"Choose", "Produce", "Remove", "Cancel"};
               // Closing the dialog returns -1, which matches no case, so the save continues with
               // the missing reference still in place.
               switch(JOptionPane.showOptionDialog(panel.frame, str, "Attention",
                             JOptionPane.YES_NO_CANCEL_OPTION,
                             JOptionPane.ERROR_MESSAGE, null, buts, "Choose"))
               {
                 case 0:
                   String ext=desc.getExtension();
                   MxFileFilter filter=MxFileFilter.forExtension(ext);
                   file=DxMainFrame.getFileToLoad(filter);
                   if (file==null)
                     return;
                   // The new base path is stored in the options and the text re-rendered so the
                   // XML refers to it.
                   panel.options.xml.basefile=file.getAbsolutePath();
                   showText();
                   break;
                 case 1:
                    try
                    {
                      ext=desc.getExtension();
                      filter=MxFileFilter.forExtension(ext);
                      file=DxMainFrame.getFileToSave(filter);
                      if (file==null)
                        return;
                      panel.options.xml.basefile=file.getAbsolutePath();
                      // getDescription is called again so the writer uses the path just chosen
                      // rather than the old one held in desc.
                      XmlWriter writer=XmlWriter.forWidget(panel.frame.getStyle(),
                           true, null, getDescription(), panel.options.xml.encoding);
                      writer.writeDescription();
                      showText();
                    } catch (Exception ex)
                    {
                      DxMainFrame.report(ex);
                      return;
                    }
                    break;
                 case 2:
                    panel.options.xml.base=DxOptions.XmlDocumentBase.NONE;
                    showText();
                    break;
                 case 3:
                    return;
              }
            }
          }
         }
         File file;
         try
         {
           file=DxMainFrame.getFileToSave(getFileFilter());
         } catch(SecurityException ex)
         {
            // A SecurityException from the file chooser only beeps and aborts.
            Toolkit.getDefaultToolkit().beep();
            return;
         }
         if (file==null)
            return;
         try
         {
           FileOutputStream stream=new FileOutputStream(file);
           writeText(stream, panel.options.xml.encoding);
           stream.close();
         } catch(IOException ex)
         {
            DxMainFrame.report(ex);
         }

      }


      /**
       * Reads the chosen file one character at a time through XmlInputStream into the text, then
       * marks it modified so Apply and Reset appear; the frame's style does not change until
       * Apply. The reader is closed in the finally block, and a failing close is rethrown
       * unchecked.
       */
      public void load()
      {
        File file;
        try
        {
          file=DxMainFrame.getFileToLoad(getFileFilter());
        } catch(SecurityException ex)
        {
          Toolkit.getDefaultToolkit().beep();
          return;
        }
        if (file==null)
          return;
        StringBuffer buf=new StringBuffer();
        Reader reader=null;
        try
        {
          reader=new BufferedReader(new XmlInputStream(file));
          int b;
          while ((b=reader.read())!=-1)
            buf.append((char)b);
          setText(buf.toString());
          setModified(true);
        }
        catch(IOException ex)
        {
          DxMainFrame.report(ex);
        } finally
        {
          if (reader!=null)
          {
             try {
             reader.close();
             } catch(IOException ex) { throw new RuntimeException(ex); }
          }
        }
      }


      /**
       * Parses the edited text with the parser class from the options. A null result beeps and
       * leaves the text modified. Any Throwable triggers a try in the old format; only if that
       * also fails is the error shown, and the text stays modified. Success clears the modified
       * flag and the error label.
       */
      public void apply()
      {
        try
        {
          MxWidgetStyle style=(MxWidgetStyle)XmlReader.ComponentStyleReader.read(
                   new XmlInputStream(new StringReader(getText())),
                   panel.options.xml.getParserClass());
          if (style==null)
          {
            Toolkit.getDefaultToolkit().beep();
            return;
          }
          panel.frame.setStyle(style);
        } catch(Throwable ex)
        {
          if (!parseOldFormat())
          {
            processParseException(ex);
            return;
          }
        }
        setModified(false);
      }

      /**
       * Beeps and shows the message in the area's error label; when the cause is a
       * SAXParseException the message gets a "[line, column]: " prefix, and an IOException from
       * processSaxParseException is ignored.
       */
      private void processParseException(Throwable ex)
      {
        Toolkit.getDefaultToolkit().beep();
        String msg=ex.getLocalizedMessage();
        if (ex.getCause()!=null &&
              ex.getCause() instanceof SAXParseException)
        {
           SAXParseException saxe=(SAXParseException)ex.getCause();
           msg="["+saxe.getLineNumber()+", "+
                saxe.getColumnNumber()+"]: "+
                saxe.getLocalizedMessage();
           try {
           processSaxParseException(saxe);
           } catch(IOException ex2) { }
        }
        area.error.setText(msg);
      }

      /**
       * Parses the text as an older chart style; success sets it on the frame and re-renders the
       * text in the current format, while a null result or SAXException returns false so apply
       * reports the first error.
       */
      private boolean parseOldFormat()
      {
        try
        {
           MxChartStyle style=ExStyleHandler.parse(getText());
           if (style==null)
             return false;
           panel.frame.setStyle(style);
           showText();
           return true;
        } catch(SAXException ex)
        {
          return false;
        }
      }


      /**
       * Routes to the writer for the current mode; ALL is XML written with no baseline style.
       */
      public void writeText(OutputStream stream, String encoding)
      {
        switch(mode)
        {
          case XML:
            writeXML(stream, false, encoding);
            break;
          case DTD:
            writeDTD(stream, encoding);
            break;
          case XSD:
            writeXSD(stream, encoding);
            break;
          case ALL:
            writeXML(stream, true, encoding);
            break;
          case JAVA:
            writeJAVA(stream, encoding);
            break;
        }
      }

      /**
       * Only XML and ALL are editable, so Load appears only in those modes, and Save is hidden in
       * JAVA. The render goes into the shared buffer and is decoded with the same encoding it was
       * written in; an unsupported encoding becomes a RuntimeException. The text then counts as
       * unmodified and the caret returns to the top.
       */
      public void showText()
      {
        boolean editable= mode==XML || mode==ALL;
        setEditable(editable);
        area.load.setEnabled(editable);
        area.load.setVisible(editable);
        area.save.setEnabled(mode!=JAVA);
        area.save.setVisible(mode!=JAVA);
        panel.stream.reset();
        writeText(panel.stream, panel.options.xml.encoding);
        try
        {
          setText(panel.stream.toString(panel.options.xml.encoding));
        } catch(UnsupportedEncodingException ex)
        {
          throw new RuntimeException(ex);
        }
        setModified(false);
        setCaretPosition(0);
      }

      /**
       * Built from the options base and base file; null when the base is neither DTD nor XSD,
       * which leaves the XML without a schema reference.
       */
      private XmlDescription getDescription()
      {
        switch(panel.options.xml.base.value())
        {
          case DxOptions.XmlDocumentBase.Dtd:
            return new XmlDescription.DTD(panel.options.xml.basefile);
          case DxOptions.XmlDocumentBase.Xsd:
            return new XmlDescription.XSD(panel.options.xml.basefile);
          default:
            return null;
        }
      }


      /**
       * With all false, a new instance of the style's type is passed as the baseline; with all
       * true, the baseline is null. Nothing is written when the frame has no style.
       */
      public void writeXML(OutputStream stream, boolean all, String encoding)
      {
        MxWidgetStyle style=panel.frame.getStyle();
        if (style!=null)
        {
          MxWidgetStyle standard=all ? null : (MxWidgetStyle)style.createNewInstance();

          XmlWriter writer=XmlWriter.forWidget(style,
            panel.options.xml.writeExpanded, standard,
            getDescription(), encoding);
          writer.write(stream);
        }
      }

      /**
       * Always writes an XSD for the base file, whatever base the options name.
       */
      public void writeXSD(OutputStream stream, String encoding)
      {
        MxWidgetStyle style=panel.frame.getStyle();
        if (style!=null)
          XmlWriter.forWidget(style, true, null, new XmlDescription.XSD(
                             panel.options.xml.basefile), encoding).writeDescription(stream);
      }

      /**
       * Always writes a DTD for the base file, whatever base the options name.
       */
      public void writeDTD(OutputStream stream, String encoding)
      {
        MxWidgetStyle style=panel.frame.getStyle();
        if (style!=null)
          XmlWriter.forWidget(style, true, null, new XmlDescription.DTD(
                             panel.options.xml.basefile), encoding).writeDescription(stream);
      }

      /**
       * The baseline comes from the style class's no-argument constructor by reflection; if that
       * cannot be created, or the encoding is unsupported, a RuntimeException is thrown.
       */
      public void writeJAVA(OutputStream stream, String encoding)
      {
        MxWidgetStyle style=panel.frame.getStyle();
        if (style==null)
          return;
        try
        {
          CodeDocumentWriter.write(new OutputStreamWriter(stream, encoding), style,
                 (MxWidgetStyle)style.getClass().newInstance());
        } catch(UnsupportedEncodingException ex)
        {
          throw new RuntimeException(ex);
        } catch (IllegalAccessException ex)
        {
          throw new RuntimeException(ex);
        }catch (InstantiationException ex)
        {
          throw new RuntimeException(ex);
        }
      }


      /**
       * While modified, Save and the View menu are disabled because both would re-render from the
       * frame's style and ignore the edits; Apply and Reset show only then, and clearing the flag
       * also clears the error label.
       */
      public void setModified(boolean modified)
      {
        super.setModified(modified);
        area.save.setEnabled(!modified);
        viewMenu.setEnabled(!modified);
        area.apply.setVisible(modified);
        area.apply.setEnabled(modified);
        area.reset.setVisible(modified);
        area.reset.setEnabled(modified);
        if (!modified)
          area.error.setText("");
      }

    }

    /**
     * Closes the right-click menus of both sides when the pane is hidden.
     */
    public void onHide()
    {
      top.text.hidePopupMenu();
      bot.text.hidePopupMenu();
    }

    public String getTitle()
    {
      return "Xml Style";
    }

    /**
     * Showing the pane refreshes both sides through reset.
     */
    public void onShow()
    {
      reset();
    }
}
