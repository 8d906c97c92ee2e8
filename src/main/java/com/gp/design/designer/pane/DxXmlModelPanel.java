/*
 * Edits the current widget model as XML text. showModel fills the text area from the model's toXML
 * and clears the modified flag. apply parses the text into a new model and hands it to the frame.
 * load reads a file into the text and marks it modified, and save writes the text as it stands.
 * The inner text area ties the controls to the modified flag, so each setModified call updates
 * Save, Apply, Reset and the error label together.
 */
package com.gp.design.designer.pane;

import com.gp.api.model.MxWidgetModel;
import com.gp.client.swing.MxFileFilter;
import com.gp.design.designer.DxMainFrame;
import com.gp.design.designer.DxMainPanel;
import com.gp.design.designer.DxPaneInterface;
import com.gp.design.widget.misc.GpTextArea;
import com.gp.xml.XmlReader;
import com.gp.xml.util.XmlInputStream;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The "Xml Model" view: the chart model as XML, with Load, Save, Apply and Reset. Apply and Reset
 * show only while the text holds unapplied edits.
 */
public class DxXmlModelPanel extends JPanel implements DxPaneInterface, ActionListener
{
    private final DxMainPanel frame;
    private final JButton load=new JButton("Load"), save=new JButton("Save"),
        apply=new JButton("Apply"), reset=new JButton("Reset");
    private final JLabel error=new JLabel();
    private final ModelTextArea text=new ModelTextArea();
    private final JScrollPane scrl=new JScrollPane(text);

    public DxXmlModelPanel(DxMainPanel frame)
    {
      this.frame=frame;
      // There is no layout manager: doLayout places every child by hand, so each button is sized
      // once here and keeps its preferred size.
      setLayout(null);
      add(scrl);
      JButton[] buttons={load, save, apply, reset};
      for (int i=0; i<buttons.length; i++)
      {
        add(buttons[i]);
        buttons[i].setSize(buttons[i].getPreferredSize());
        buttons[i].addActionListener(this);
      }
      add(error);
      // Sets the starting control state: Apply and Reset hidden, Save enabled and the error text
      // cleared.
      text.setModified(false);
    }

    public void doLayout()
    {
      // All buttons sit in one bottom row as tall as Save, and the scroll pane takes everything
      // above it.
      int y=getHeight()-save.getHeight();
      apply.setLocation(0, y);
      reset.setLocation(apply.getWidth()+1, y);
      save.setLocation(getWidth()-save.getWidth(), y);
      load.setLocation(save.getX()-load.getWidth()-1, y);
      scrl.setBounds(0, 0, getWidth(), y);
      // The error label fills the gap between Reset and Load, with a 2-pixel margin on each side.
      // For example, at width 600 with 70-pixel buttons, Reset is at 71, so the label starts at
      // 143; Load is at 459, so the label is 314 wide.
      error.setBounds(reset.getX()+reset.getWidth()+2, y, load.getX()-reset.getX()-reset.getWidth()-4, save.getHeight());
    }

    /**
     * Shows the current model, unless the text holds unapplied edits.
     */
    public void reset()
    {
      // Unapplied edits survive a tab switch; only the Reset button discards them.
      if (!text.isModified())
        showModel();
    }

    private void showModel()
    {
      MxWidgetModel model=frame.getWidgetModel();
      // A null model shows as empty text.
      text.setText(model==null ? "" : model.toXML());
      text.setModified(false);
      text.setCaretPosition(0);
    }

    public void apply()
    {
      try
      {
        // The current model builds the new one, using the parser class from the XML options. On
        // any exception the frame keeps the old model, the text stays modified, and the parse
        // message appears in the error label.
        MxWidgetModel model=frame.getWidgetModel().newInstance(text.getText(),
            DxMainFrame.options.xml.getParserClass());
        frame.setWidgetModel(model);
        text.setModified(false);
      } catch (Exception ex)
      {
        Toolkit.getDefaultToolkit().beep();
        error.setText(XmlReader.getParseExceptionMessage(ex));
      }
    }

    public void load()
    {
      File file=DxMainFrame.getFileToLoad(MxFileFilter.XML);
      if (file==null)
        return;
      StringBuffer buf=new StringBuffer();
      try
      {
        // Characters are copied one at a time until read returns -1.
        Reader reader=new BufferedReader(new XmlInputStream(file));
        try
        {
          int b;
          while ((b=reader.read())!=-1)
            buf.append((char)b);
        } finally
        {
          // The reader is closed in finally, so the file is released even when reading fails.
          reader.close();
        }
        text.setText(buf.toString());
        // Loaded text is not applied yet: marking it modified shows Apply and Reset and disables
        // Save.
        text.setModified(true);
      } catch (IOException ex)
      {
        DxMainFrame.report(ex);
      }
    }

    public void save()
    {
      File file=DxMainFrame.getFileToSave(MxFileFilter.XML);
      if (file==null)
        return;
      try
      {
        // Writes in the encoding from the XML options. Save is enabled only while the text is not
        // marked modified.
        Writer writer=new OutputStreamWriter(new FileOutputStream(file), DxMainFrame.options.xml.encoding);
        writer.write(text.getText());
        writer.close();
      } catch (IOException ex)
      {
        DxMainFrame.report(ex);
      }
    }

    public void actionPerformed(ActionEvent e)
    {
      // Reset calls showModel directly, so it discards edits, unlike reset(), which keeps them.
      if (e.getSource()==load) load();
      else if (e.getSource()==save) save();
      else if (e.getSource()==apply) apply();
      else if (e.getSource()==reset) showModel();
    }

    public void onShow()
    {
      reset();
    }

    public void onHide()
    {
      // Hides the text area's popup menu when the tab is left.
      text.hidePopupMenu();
    }

    public String getTitle()
    {
      return "Xml Model";
    }

    /**
     * While modified, Save is off and Apply and Reset are shown.
     */
    private class ModelTextArea extends GpTextArea
    {
      /**
       * Every change of the flag goes through here, so the button states never drift from it.
       */
      public void setModified(boolean modified)
      {
        super.setModified(modified);
        save.setEnabled(!modified);
        apply.setVisible(modified);
        reset.setVisible(modified);
        // Clearing the flag also clears any earlier parse error.
        if (!modified)
          error.setText("");
      }
    }
}
