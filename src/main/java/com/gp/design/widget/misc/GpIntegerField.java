package com.gp.design.widget.misc;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text field that accepts digits only, with a leading '-' when no minimum is set. Empty text
 * reads as 0; a (min, max) field clamps its value.
 */
public class GpIntegerField extends JTextField
{
	private final int min, max;

	public GpIntegerField()
	{
		this(0);
	}

	/**
	 * @param columns the width in characters, 0 for the natural width
	 */
	public GpIntegerField(int columns)
	{
		// With these bounds clamp never changes a value, and a leading '-' is accepted.
		this(columns, Integer.MIN_VALUE, Integer.MAX_VALUE);
	}

	public GpIntegerField(int min, int max)
	{
		// The column count is the number of digits in max: (0, 100) gives 3 columns.
		this(Integer.toString(max).length(), min, max);
	}

	private GpIntegerField(int columns, int min, int max)
	{
		super(columns);
		this.min = min;
		this.max = max;
		setDocument(new IntegerDocument());
	}

	public void setInteger(int n)
	{
		setText(Integer.toString(clamp(n)));
	}

	public int getInteger()
	{
		String text = getText().trim();
		// Empty text and a lone '-' read as 0 after clamping, so a (5, 10) field reads 5.
		if (text.length() == 0 || text.equals("-")) return clamp(0);
		try { return clamp(Integer.parseInt(text)); }
		catch (NumberFormatException e) { return text.startsWith("-") ? min : max; }
	}

	private int clamp(int n)
	{
		return Math.max(min, Math.min(max, n));
	}

	private class IntegerDocument extends PlainDocument
	{
		public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
		{
			if (str == null) return;
			for (int i = 0; i < str.length(); i++)
			{
				char c = str.charAt(i);
				// '-' is allowed only when min is negative, only at offset 0, and only once. A
				// single rejected character drops the whole insert, so pasting "12a" inserts
				// nothing.
				boolean sign = c == '-' && min < 0 && offs + i == 0 && !getText(0, getLength()).startsWith("-");
				if (!Character.isDigit(c) && !sign) return;
			}
			super.insertString(offs, str, a);
		}
	}
}
