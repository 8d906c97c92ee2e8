/*
 * Provides a text field with a square button at its right, plus subclasses whose button opens a
 * font, file, indexed map, date or object editor and shows the result as text. The base class only
 * lays out the two parts and forwards listeners, text and enabling. Each subclass registers itself
 * on the button and mostly calls fireChangedEvent once a new value is accepted. Permanent focus
 * loss from the field also fires that event, so typed edits are reported too.
 */
package com.gp.design.widget.misc;

import com.gp.api.styles.primitives.MxIndexedMap;
import com.gp.api.support.MxRuntimeException;
import com.gp.client.swing.MxFileFilter;
import com.gp.design.designer.dialogs.DxFileChooser;
import com.gp.design.widget.dialog.GpDialog;
import com.gp.xml.util.XmlRegistry;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public class GpButtonField extends GpPanel implements FocusListener 
{
  JButton button=new JButton("..");
  JTextField field=new JTextField();
  
  public GpButtonField()
  {
    this.add(button); this.add(field);
    // The sample text is set only to measure a preferred field size and is then cleared. The width
    // reserves the field, plus a square button as wide as the field is tall, plus 2.
    field.setText(getPatternText());
    field.setSize(field.getPreferredSize());
  	field.addFocusListener(this);
  	field.setText("");  			  	
  	field.setBorder(null);
  	preferredWidth=field.getWidth()+field.getHeight()+2;
  }
  
  final int preferredWidth;
  /**
   * The width is fixed at construction and the height follows the field's current height, so
   * setPreferredSize does not change what this returns.
   */
  public Dimension getPreferredSize()
  {return new Dimension(preferredWidth,field.getHeight());}
  
  public final void setPreferredSize(Dimension size)
  {super.setPreferredSize(size);}
  
  protected String getPatternText()
  {return "c:\\Program Files\\SampleCorp\\ChartViewer";}
  
  public void doLayout()
  {
  	// Example: a 200x20 panel gives a 180-wide field and a 20x20 button at x 180.
  	button.setBounds(getWidth()-getHeight(),0,getHeight(),getHeight());
  	field.setBounds(0,0,getWidth()-getHeight(),getHeight());
  }
  
  /**
   * Listeners go straight to the button, so they fire on button clicks and not on text edits.
   */
  public void addActionListener(ActionListener l)
  {this.button.addActionListener(l);}

  public void removeActionListener(ActionListener l)
  {this.button.removeActionListener(l);}

  public Document getDocument()
  {return field.getDocument();}

  public void requestFocus()
  {super.requestFocus();field.requestFocus();}

  public void setText(String str)
  {field.setText(str);}

  public String getText()
  {return field.getText();}

  public Object getObject()
  {return getText();}
  
  public void setObject(Object value)
  {setText(value.toString());}

  public void setEnabled(boolean value)
  {super.setEnabled(value);field.setEnabled(value);button.setEnabled(value);}

  public void addDocumentListener(DocumentListener list)
	{field.getDocument().addDocumentListener(list);}

  public void focusGained(FocusEvent e)
  {}
     
  /**
   * Temporary focus loss, such as to a popup, is ignored.
   */
  public void focusLost(FocusEvent e)
  {if (!e.isTemporary()) fireChangedEvent();}
     
  
  public static final class FontChooser extends GpButtonField implements ActionListener
  {
    public FontChooser()
    {
    	final Color bg=field.getBackground();
    	field.setEditable(false);
    	field.setBackground(new Color(bg.getRed(),bg.getGreen(),bg.getBlue()));
      button.addActionListener(this);
    }
  
    public void actionPerformed(ActionEvent ev)
    {
      Point p=getLocationOnScreen();
      // The dialog opens just below the field; a null result leaves the font unchanged.
      Font f=GpDialog.EditFont(this,model,p.x,p.y+getHeight());
      if (f!=null) setModelFont(f);
    }
    
    private Font model;
    public void setModelFont(Font value)
    {
      model=value;
      // A null font is shown as <default>.
      setText((model==null)?"<default>":XmlRegistry.toString(model));
    }
  
    public Font getModelFont()
    {return model;}
    
    protected String getPatternText()
    {return "Arial-italic";}
    
  }
  
  public static final class FileChooser extends GpButtonField
  	implements ActionListener
  {
  	private MxFileFilter[] filters;
  	private final DxFileChooser chooser;
  	private boolean isRead=false;

  	public FileChooser(MxFileFilter[] filters, DxFileChooser appOpener)
  	{
  		this.chooser=appOpener;
  		this.filters=filters;
  		button.addActionListener(this);
  	}

  	public FileChooser(MxFileFilter[] filters)
  	{this(filters,DxFileChooser.getDefaultInstance());}

  	public void setReadMode(boolean value)
		{isRead=value;}

  	public void actionPerformed(ActionEvent ev)
    {
    	String path=getText();
    	// An empty or null text gives the chooser no starting file.
    	File file=(path!=null && path.length()>0) ? new File(path) : null; 

      try
      {
      	// Read mode asks for a file to load; otherwise it asks for a file to accept. A
      	// SecurityException only beeps and leaves the text as it was.
      	file=(isRead) ? chooser.getFileToLoad(this.getTopLevelAncestor(),filters,file)
      		: chooser.getFileToAccept(this.getTopLevelAncestor(),filters,file);
      }
      catch (SecurityException ex)
      {Toolkit.getDefaultToolkit().beep();return;}

      // A null result leaves the text unchanged and fires nothing.
      if (file!=null)
      {
        setText(file.getPath());
        fireChangedEvent();
      }
    }
  }
  
  public static final class IndexedMapField extends GpButtonField
	implements ActionListener
  {
  	public IndexedMapField()
  	{
  		field.setEditable(false);
  		field.setBackground(Color.white);
  		button.addActionListener(this);
  	}
  	
  	private MxIndexedMap model;
  	public void setModel(MxIndexedMap value)
  	{model=value;updateTextView();}
    
  	public MxIndexedMap getModel()
  	{return model;}
  	
  	private void updateTextView()
  	{field.setText(XmlRegistry.toString(model));}
 		
    public void actionPerformed(ActionEvent ev)
    {
      Point p=getLocationOnScreen();
      // The text is rebuilt from model after the dialog closes, whatever the dialog did.
      GpDialog.EditIndexedMap(this,model,p.x,p.y+getHeight());
      updateTextView();
    }
    
    public Dimension getPreferredSize()
    {
    	Dimension ret=super.getPreferredSize();
    	// Keeps the base height but uses a fixed width of 60.
    	return new Dimension(60,ret.height);
    }
    
  }
  
	public static final class DateChooser extends GpButtonField 
		implements ActionListener
	{
		private DateFormat format;
		public DateChooser()
		{
			// The date is kept only as text in this format. getDate parses it back and wraps any
			// ParseException in MxRuntimeException.
			this.format=DateFormat.getDateInstance(DateFormat.SHORT);
			setDate(new Date());
			button.addActionListener(this);
		}
		
		/**
		 * Does not reformat the current text, so later getDate calls parse that text with the new
		 * format.
		 */
		public void setDateFormat(DateFormat value)
		{format=value;}
    
	  public void setDate(Date value)
	  {setText(format.format(value));}
	  
	  public Date getDate()
	  {try{return format.parse(getText());}catch(ParseException ex){throw new MxRuntimeException(ex);}}
	  
    public void actionPerformed(ActionEvent ev)
    {
    	Date newDate=GpDialog.EditDate(this,getDate(),null);
    	if (newDate!=null)
    	{setDate(newDate);fireChangedEvent();}
    }
	}
  
  public static final class StructureEditor extends GpButtonField
  	implements ActionListener
  {
  	public StructureEditor(GpPanel panel)
  	{panel2Edit=panel;field.setEditable(false);button.addActionListener(this);}
  	private final GpPanel panel2Edit;  	
		private Object model;
		/**
		 * The value must not be null, because its toString becomes the field text.
		 */
		public void setModel(Object value)
		{model=value;setText(model.toString());}
		public Object getModel()
		{return model;}
		
    public void actionPerformed(ActionEvent ev)
    {
      // A null result leaves the model and text unchanged.
      Object newModel=GpDialog.EditObject(this,panel2Edit,model,getX(),getY()+getHeight());
      if (newModel!=null)
      {setModel(newModel);fireChangedEvent();}
    }
 	}
 	
}
