/*
 * A plain text model for the year field that rejects any insertion holding a non-digit.
 */
package com.gp.design.widget.misc;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document that accepts digits only.
 */
class YearDocument extends PlainDocument {
	
	private final GpDateChooserPanel.JYearField yearField;
	
	YearDocument (GpDateChooserPanel.JYearField yearField) {
		this.yearField = yearField;
	}
	
	/**
	 * One non-digit drops the whole string, so pasting "20a4" inserts nothing.
	 */
	public void insertString (int offset, String str, AttributeSet a)
			throws BadLocationException {
		for (int i = 0; i < str.length (); i ++)
			if (! Character. isDigit (str. charAt (i)))
				return;
		super. insertString (offset, str, a);
	}	
}
