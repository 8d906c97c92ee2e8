/*
 * A small button labelled "?" whose click opens a sizeable dialog showing the stored help text,
 * read-only and word-wrapped, under the stored title; with no help text a click does nothing.
 */
package com.gp.design.widget.misc;

import com.gp.design.widget.dialog.GpDialog;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A small "?" button that shows a help text under a title. setText stores the help text; the
 * label stays "?".
 */
public class GpHelpPopupButton extends JButton implements ActionListener
{
	private String title = "";
	private String help;

	public GpHelpPopupButton()
	{
		// Calls the superclass directly because setText is overridden here to store the help text.
		super.setText("?");
		setMargin(new java.awt.Insets(0, 0, 0, 0));
		addActionListener(this);
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setText(String text)
	{
		help = text;
	}

	public void actionPerformed(ActionEvent e)
	{
		if (help == null) return;
		JTextArea area = new JTextArea(help);
		area.setEditable(false);
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		JScrollPane panel = new JScrollPane(area);
		panel.setPreferredSize(new Dimension(360, 200));
		Point p = getLocationOnScreen();
		// The dialog is placed 380 pixels left of the button's right edge and 250 pixels above its
		// top.
		GpDialog.Open(this, panel, title, GpDialog.CLOSE | GpDialog.VERTICAL | GpDialog.SIZEABLE, p.x + getWidth() - 380, p.y - 250);
	}
}
