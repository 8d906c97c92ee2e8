/*
 * Picks a locale from the platform's available locales with two combo boxes: a language first,
 * then a country of that language. The chosen Locale is held in a field, and each choice the user
 * makes is announced through fireChangedEvent. The filling flag mutes the item events that the
 * panel raises itself while it selects or refills the combo boxes, so only the user's choices
 * notify listeners.
 */
package com.gp.design.widget.misc;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.Locale;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Chooses a locale by language and country, from the locales the platform offers.
 */
public class GpLocaleChooserPanel extends GpPanel implements ItemListener
{
	private final JComboBox language = new JComboBox();
	private final JComboBox country = new JComboBox();
	private Locale locale = Locale.getDefault();
	private boolean filling;

	public GpLocaleChooserPanel()
	{
		setLayout(new GridLayout(2, 2, 4, 2));
		// A TreeMap keyed by display name sorts the languages and keeps one entry per language,
		// since many locales share a language; locales with an empty language are skipped.
		TreeMap langs = new TreeMap();
		Locale[] all = Locale.getAvailableLocales();
		for (int i = 0; i < all.length; i++)
			if (all[i].getLanguage().length() > 0)
				langs.put(all[i].getDisplayLanguage(), new Item(new Locale(all[i].getLanguage()), all[i].getDisplayLanguage()));
		for (Iterator i = langs.values().iterator(); i.hasNext();)
			language.addItem(i.next());
		add(new JLabel("Language:"));
		add(language);
		add(new JLabel("Country:"));
		add(country);
		language.addItemListener(this);
		country.addItemListener(this);
		setModelLocale(locale);
	}

	/** Tall enough for the Ok and Cancel buttons beside it in the locale dialog. */
	public Dimension getPreferredSize()
	{
		// Two rows, each as tall as the taller of a combo box and an Ok button, plus 5 pixels.
		return new Dimension(300, 2 * Math.max(language.getPreferredSize().height, new JButton("Ok").getPreferredSize().height) + 5);
	}

	public void setModelLocale(Locale l)
	{
		// A null locale means the default locale.
		locale = l == null ? Locale.getDefault() : l;
		filling = true;
		try
		{
			// Matching is on the language only; when no entry matches, the language selection
			// stays as it was.
			for (int i = 0; i < language.getItemCount(); i++)
				if (((Item) language.getItemAt(i)).locale.getLanguage().equals(locale.getLanguage()))
					language.setSelectedIndex(i);
			fillCountries();
		}
		finally
		{
			filling = false;
		}
	}

	public Locale getModelLocale()
	{
		return locale;
	}

	public Object getObject()
	{
		return getModelLocale();
	}

	public void setObject(Object value)
	{
		setModelLocale((Locale) value);
	}

	/**
	 * Lists the countries of the chosen language; the first entry is the language alone.
	 */
	private void fillCountries()
	{
		country.removeAllItems();
		String lang = locale.getLanguage();
		// The first entry stands for the language alone, and it stays selected when the locale's
		// country matches no listed country, because the first item added to an empty combo box is
		// selected.
		country.addItem(new Item(new Locale(lang), "(none)"));
		TreeMap map = new TreeMap();
		Locale[] all = Locale.getAvailableLocales();
		for (int i = 0; i < all.length; i++)
			if (all[i].getLanguage().equals(lang) && all[i].getCountry().length() > 0)
				map.put(all[i].getDisplayCountry(), new Item(new Locale(lang, all[i].getCountry()), all[i].getDisplayCountry()));
		for (Iterator i = map.values().iterator(); i.hasNext();)
		{
			Object item = i.next();
			country.addItem(item);
			if (((Item) item).locale.getCountry().equals(locale.getCountry()))
				country.setSelectedItem(item);
		}
	}

	public void itemStateChanged(ItemEvent e)
	{
		// Only SELECTED events count, so the DESELECTED event for the previous item is ignored.
		if (filling || e.getStateChange() != ItemEvent.SELECTED) return;
		filling = true;
		try
		{
			if (e.getSource() == language)
			{
				// A new language drops the country, and the refilled list then selects "(none)".
				locale = ((Item) language.getSelectedItem()).locale;
				fillCountries();
			}
			else
				locale = ((Item) country.getSelectedItem()).locale;
		}
		finally
		{
			filling = false;
		}
		// Fired outside the guard, once per user choice.
		fireChangedEvent();
	}

	private static class Item
	{
		final Locale locale;
		final String label;
		Item(Locale locale, String label) { this.locale = locale; this.label = label; }
		public String toString() { return label; }
	}
}
