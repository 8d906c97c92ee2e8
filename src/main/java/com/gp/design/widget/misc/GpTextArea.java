package com.gp.design.widget.misc;

import com.gp.design.designer.DxAction;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.StringReader;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoManager;

import org.xml.sax.SAXParseException;

/**
 * GpTextArea defines a text area component 
 * capable of finding text and doing undo/redo acions.
 * Also predefines the cut, copy, paste, find, etc. -actions;
 */
public class GpTextArea extends JTextArea implements DocumentListener
{
	
	protected JPopupMenu rightClickMenu = new JPopupMenu();
	protected UndoManager undoManager = new UndoManager();
	
	//find-string 
	private int findPos;
	private String findStr = null;
	private boolean findCaseSensitive = false;
	
	private boolean modified = false;
	
	/**
	 * predefined paste-action
	 */
	public DxAction pasteAction = new DxAction( this, "Paste",
		"/toolbarButtonGraphics/general/Paste16.gif", "paste", null, "Ctrl+V");
	
	/**
	 * predefined copy-action
	 */
	public DxAction copyAction = new DxAction( this, "Copy",
		"/toolbarButtonGraphics/general/Copy16.gif", "copy", null, "Ctrl+C");
	
	/**
	 * predefined cut-action
	 */
	public DxAction cutAction = new DxAction( this, "Cut",
		"/toolbarButtonGraphics/general/Cut16.gif", "cut", null, "Ctrl+X");

	public DxAction selectAllAction = new DxAction( this, "Select All", null, 
		"selectAll", null, "Ctrl+A");

	/**
	 * predefined find-action
	 */
	public DxAction findAction = new DxAction( this, "Find",
		"/toolbarButtonGraphics/general/Find16.gif", "find", null, "Ctrl+F");
	
	/**
	 * Predefined findNext-action
	 */
	public DxAction findNextAction = new DxAction( this, "Find next",
		"/toolbarButtonGraphics/general/FindAgain16.gif", "findNext", null, "F3");

	/**
	 * predefined undo-action
	 */
	public DxAction undoAction = new DxAction( this, "Undo",
		"/toolbarButtonGraphics/general/Undo16.gif", "undo", null, "Ctrl+Z");
	
	/**
	 * predefined redo-action
	 */
	public DxAction redoAction = new DxAction( this, "Redo",
		"/toolbarButtonGraphics/general/Redo16.gif", "redo", null, "Ctrl+Shift+Z");

	/**
	 * By default an empty method. Variations of GpTextArea can override
	 * this add their menubar for the gp given frame.
	 * @param frame
	 */
	public void addToMenuBar(JFrame frame)
	{
		// Overriding-points
	}
	
	/**
	 * Tries to select the line where the SaxParseException was thrown
	 */
	protected void processSaxParseException( SAXParseException e) throws IOException
	{
		// skip to the line
		int lineno = e.getLineNumber()-1;
		// Set to 1 after a '\r' so that a following '\n' is skipped and "\r\n" counts as one line
		// break.
		int carReturn = 0;
		int charPtr = 0;
		int c;
		StringReader reader = new StringReader( getText());
		// Line 1 or an unknown line number (negative) skips the scan and selects from the start of
		// the text.
		if( lineno > 0) 
		{
			while( (c = reader.read()) != -1) 
			{
				charPtr++;
				if( carReturn == 1) 
				{
					carReturn = 0;
					if( c == '\n') 
					{
						c = reader.read();
						charPtr++;
					}
				}
				switch( c) 
				{
					case '\r':
					carReturn = 1;
					break;
					case '\n':
					break;
					default:
					continue;
				}
				// Each '\r', '\n' or "\r\n" ends one line; other characters fall through via
				// continue without counting.
				lineno--;
				if( lineno <= 0)
				{ break;}
			}
		}
		// The first character read after the scan is consumed by the whitespace loop, so leading
		// blanks are skipped relative to charPtr.
		int startPos = charPtr;
		while( (c=reader.read()) != -1) 
		{
			if( c == '\t' || c == ' ')
			startPos++;
			else
			{ break;}
		}
		// The selection spans at least one character even when the line holds only the first
		// non-blank character.
		int endPos = startPos + 1;
		while( (c=reader.read()) != -1) 
		{
			if( c != '\n' && c != '\r')
			endPos++;
			else
			{ break;}
		}
		requestFocus();
		setSelectionStart( startPos);
		setSelectionEnd( endPos);
	}

	/**
	 * Constructs a new text area. The component events are enabled; 
	 * undo-redo actions are preset, the pop-up menu is 
	 * prepared; the document listener is installed.
	 */
	public GpTextArea()
	{
		// Component events must be enabled for processComponentEvent to receive COMPONENT_HIDDEN.
		enableEvents( AWTEvent.COMPONENT_EVENT_MASK);
		getDocument().addDocumentListener( this);
		rightClickMenu.add( undoAction);
		rightClickMenu.add( redoAction);
		rightClickMenu.addSeparator();
		rightClickMenu.add( cutAction);
		rightClickMenu.add( copyAction);
		rightClickMenu.add( pasteAction);
		rightClickMenu.addSeparator();
		rightClickMenu.add( selectAllAction);
		rightClickMenu.addSeparator();
		rightClickMenu.add( findAction);
		rightClickMenu.add( findNextAction);
		getActionMap().put( findAction.getName(), findAction);
		getActionMap().put( findNextAction.getName(), findNextAction);
		getInputMap().put( findAction.getStroke(), findAction.getName());
		getInputMap().put( findNextAction.getStroke(), findNextAction.getName());
		getActionMap().put( undoAction.getName(), undoAction);
		getActionMap().put( redoAction.getName(), redoAction);
		getInputMap().put( undoAction.getStroke(), undoAction.getName());
		getInputMap().put( redoAction.getStroke(), redoAction.getName());
		// Edits made before this point, such as the initial empty document, are not undoable.
		resetUndoManager();
		getDocument().addUndoableEditListener( new UndoableEditListener()
		{
			public void undoableEditHappened( UndoableEditEvent evt) 
			{
				// Every document edit is recorded, including ones from setText, so
				// setModified(false) is the way to clear history after loading text.
				undoManager.addEdit( evt.getEdit());
				updateUndoManager();
			}
		});
	}

	protected void updateUndoManager()
	{
		undoAction.setEnabled( undoManager.canUndo());
		redoAction.setEnabled( undoManager.canRedo());
	}
	protected void resetUndoManager()
	{
		undoManager.discardAllEdits();
		undoAction.setEnabled( false);
		redoAction.setEnabled( false);
	}
	public void undo()
	{
		if( undoManager.canUndo()) 
		{ undoManager.undo();}
		updateUndoManager();
	}
	public void redo()
	{
		if( undoManager.canRedo())
		{ undoManager.redo();}
		updateUndoManager();
	}
	public void setText( String text)
	{
		super.setText( text);
	}

	/**
	 * Tracks SHIFT+DEL, CTRL+DEL, SHIFT+INS, CTRL+INS 
	 * Subclasses can override and extend.
	 * @param evt - the key event
	 */
	protected void processKeyEvent( KeyEvent evt) 
	{
		// Only KEY_PRESSED is intercepted; typed and released events for these keys still reach
		// the superclass.
		if( evt.getID() == KeyEvent.KEY_PRESSED)
		{
			switch( evt.getKeyCode())
			{
				case KeyEvent.VK_DELETE:
				if( evt.isShiftDown() || evt.isControlDown())
				{ cut(); return;}
				break;
				case KeyEvent.VK_INSERT:
				if( evt.isShiftDown())
				{ paste(); return;}
				else if( evt.isControlDown())
				{ copy(); return;}
				break;
			}
		}
		super.processKeyEvent( evt);
	}
	
	/**
	 * Checks for popUp-trigger. Otherwise
	 * passes execution to super.
	 * @param evt - the mouse event
	 */
	public void processMouseEvent( MouseEvent evt)
	{
		// Both middle and right buttons open the context menu, on any mouse event type, not just
		// the popup trigger.
		if( !isRightMouseEvent( evt))
		{ super.processMouseEvent( evt);}
		else
		{
			// The look and feel is refreshed each time so the menu follows any theme change made
			// while it was hidden.
			SwingUtilities.updateComponentTreeUI( rightClickMenu);
			rightClickMenu.show( this, evt.getX(), evt.getY());
		}
	}
	private boolean isRightMouseEvent( MouseEvent evt)
	{ return ((evt.getModifiers() & (InputEvent.BUTTON2_MASK | InputEvent.BUTTON3_MASK)) != 0);}
	
	/**
	 * Opens an InputDialog
	 * for defining the string to search for.
	 */
	public void find()
	{
		// dialog to get the value
		String str = (String)JOptionPane.showInputDialog( getTopLevelAncestor(), "Text to find:", "Find", JOptionPane.QUESTION_MESSAGE, null, null, getSelectedText());
		// finalize
		findStr = str;
		// A new search always starts from the beginning of the text, not from the caret.
		findPos = 0;
		// A cancelled or empty dialog leaves findStr null or empty, so later findNext calls just
		// beep.
		if( str == null || str.length() == 0) return;
		findnext();
	}
	/**
	 * Finds the next find-string.
	 * <p>
	 * Even if there still are pending find operations, 
	 * this stars a new operation, from the given caret-position.<br>
	 * Plays a beep when there no more find-strings.<br>
	 * Selects the find-string if found.
	 */
	public void findNext()
	{
		// allow starting a new find-sequence
		findPos = (findPos == -1) ? 0 : getCaretPosition();
		findnext();
	}
	private void findnext()
	{
		int pos = (findStr == null || findStr.length() == 0) ? -1 : indexOf();
		if( pos == -1)
		{
			Toolkit.getDefaultToolkit().beep();
			// -1 marks a finished search so the following findNext restarts at position 0.
			findPos = -1;
		}
		else
		{
			setCaretPosition( pos);
			setSelectionStart( pos);
			setSelectionEnd( pos + findStr.length());
		}
	}
	/**
	 * Searches the text for the find-string, starting at the find position.
	 */
	private int indexOf()
	{
		char[] text = getText().toCharArray();
		// For case-insensitive search the pattern is upper-cased once and each text character is
		// upper-cased while comparing.
		char[] subtext = findCaseSensitive ? findStr.toCharArray() : findStr.toUpperCase().toCharArray();
		if (findPos >= text.length)
		return subtext.length == 0 ? text.length : -1;
		if (subtext.length == 0)
		return findPos;
		char first = subtext[0];
		// Last index at which a match can start; e.g. text of 10 and pattern of 3 gives 7.
		int max = text.length - subtext.length;
		for (int i = findPos; i <= max; i++) 
		{
			/* Look for first character. */
			if( findCaseSensitive)
			{
				while(  i <= max && text[i] != first) 
				{ i++;}
			}
			else
			{
				while(  i <= max && Character.toUpperCase( text[i]) != first) 
				{ i++;}
			}
			/* Found first character, now look at the rest of text.
			* */
			if (i <= max) 
			{
				int j = i + 1;
				// end is one past the last text index of a candidate match; reaching it means
				// every pattern character agreed.
				int end = j + subtext.length - 1;
				if( findCaseSensitive)
				{
					for (int k = 1; j < end && text[j] == subtext[k]; j++, k++)
					/* noop */;
				}
				else
				{
					for (int k = 1; j < end && Character.toUpperCase( text[j]) == subtext[k]; j++, k++)
					/* noop */;
				}
				if (j == end)
				{
					/* Found whole string. */
					return i;
				}
			}
		}
		return -1;
	}
	
	/**
	 * Marks this component as changed by the user.
	 */
	public final void changedUpdate( DocumentEvent evt)
	{ setModified( true);}
	public final void removeUpdate( DocumentEvent evt)
	{ setModified( true);}
	public final void insertUpdate( DocumentEvent evt)
	{ setModified( true);}
	/**
	 * Marks this component change state; for internal use
	 */
	public void setModified( boolean value)
	{
		// Clearing the flag also discards undo history, marking the current text as the new
		// baseline.
		modified = value;
		if( value == false)
		{ resetUndoManager();}
	}
	/**
	 * Is this component changed by the user.
	 * If this property is only reset manually.
	 * @return is this field modified.
	 */
	public boolean isModified()
	{ return modified;}

	/**
	 * Sets the component editable, or not.
	 * <p>
	 * Also disables the cut- and paste-Actions; if
	 * they are set.
	 * @param value - whether to make the component editabila
	 */
	public void setEditable( boolean value)
	{
		// Null checks matter because JTextArea's constructor can call setEditable before these
		// field initializers have run.
		if( cutAction != null)
		{ cutAction.setEnabled( value);}
		if( pasteAction != null)
		{ pasteAction.setEnabled( value);}
		super.setEditable( value);
	}

	/**
	 * Hides the popupmenu if it is shown.
	 */
	public void hidePopupMenu()
	{
		rightClickMenu.setVisible( false);
	}

	/**
	 * the hiding condition 
	 * @param e
	 */
	public void processComponentEvent(ComponentEvent e) 
	{
		// The hidden event also hides the popup menu; every event then goes on to the registered
		// component listeners.
		if(e.getID() == ComponentEvent.COMPONENT_HIDDEN)
			hidePopupMenu();
		super.processComponentEvent(e);
	}
}
