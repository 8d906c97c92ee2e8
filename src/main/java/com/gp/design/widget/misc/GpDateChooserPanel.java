/*
 * A Swing panel for picking a date, and optionally a time of day, drawn by hand. It shows a title
 * strip with month and year boxes, a row of weekday names, and a 6-by-7 grid of days. The Calendar
 * `date` holds the selection. `list` caches the grid built from it by build(); code that changes
 * the date sets `list` to null so the next paint rebuilds it. Presses on the grid adopt a cell's
 * Calendar. Presses on the title open a month popup or an inline year field, and acceptYear
 * commits that field. When a time pattern is given, a JTimeField edits the time, and getDate
 * copies it into `date`.
 */
package com.gp.design.widget.misc;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.text.Document;

/**
 * Date Chooser panel  
 */
public class GpDateChooserPanel  extends GpPanel {

	/**
	 * Selected day and time, read by the grid, the title and the time field; setDate copies a Date
	 * into it instead of keeping the Date.
	 */
	private Calendar date = GregorianCalendar.getInstance ();
	/**
	 * Weekday names indexed by DAY_OF_WEEK - 1, so index 0 holds Sunday; filled by populateLabels.
	 */
	private String []days;
	/**
	 * Month names indexed by Calendar.MONTH, 0 to 11.
	 */
	private String []months;
	/**
	 * Cell text alignment read by paintComponent; a value other than CENTER or RIGHT keeps the
	 * left offset of 4 pixels.
	 */
	private int hAlign = SwingConstants.LEFT;
	/**
	 * Vertical text alignment; a value other than CENTER or BOTTOM keeps the top placement.
	 */
	private int vAlign = SwingConstants.TOP;
	/**
	 * Hidden and disabled until the year box is pressed.
	 */
	private JTextField txtYear = new JYearField(this);
	/**
	 * Stays null when no time format is given, and every use checks for that.
	 */
	private JTimeField  timeField;
	private SimpleDateFormat dateFormat;
	private DateFormat timeFormat;
	private Locale locale = Locale.getDefault();

	public Locale getLocale() {
		return locale;
	}

	/**
	 * Rebuilds the format with the same pattern for the new locale. Constructors call this before
	 * the name arrays exist, which is why populateLabels creates them when null.
	 */
	public void setLocale(Locale locale) {
		this.locale = locale;
		dateFormat = new SimpleDateFormat (getDateFormat(). toPattern (), locale);
		populateLabels ();
		repaint ();
	}

	
	public void setObject (Object o) {
		setDate ((Date)o);
	}
	
	public Object getObject () {
		return getDate ();
	}

	/**
	 * Writes the edited time into `date` first, so the result carries it; this also changes `date`
	 * itself.
	 */
	public Date getDate (){
		if (timeField != null)
			timeField.getTime(date);
		return date.getTime ();
	}
	
	public void setDate (Date date){
		this.date.setTime (date);
		// Drops the cached grid so the next paint rebuilds it for the new month.
		list = null;
		if (timeField != null)
			timeField. setTime(this.date);
		repaint ();
		fireChangedEvent ();
	}
	
	/**
	 * Returns the date pattern used for the month and day names.
	 */
	public String getPattern (){
		return getDateFormat(). toPattern ();
	}
	
	public void setPattern (String pattern){
		// Only the names change; the grid and the selected date stay as they are.
		dateFormat = new SimpleDateFormat (pattern, getLocale ());
		populateLabels ();
		repaint ();
	}
	/**
	 * Creates an instance of GpDateChooserPanel
	 * @param datePattern a pattern suitable for java.text.SimpleDateFormat.
	 * @param timePattern a pattern suitable for java.text.SimpleDateFormat, if the parameter is <code>null</code>, 
	 * the time picker will not be visible.
	 * @param locale specifies number, date, currency, and time formatting.
	 **/
	public GpDateChooserPanel (String datePattern, String timePattern, Locale locale){
		// datePattern and timePattern take effect only with a non-null locale; otherwise the
		// default pattern is used and there is no time field.
		if (locale != null)
			setLocale (locale);
		if (datePattern != null && locale != null)
			dateFormat = new SimpleDateFormat (datePattern, locale);
		if (timePattern != null && locale != null)
			timeFormat = new SimpleDateFormat (timePattern, locale);
		// Allocated empty here; populateLabels in init fills them using the final dateFormat.
		days = new String [7];
		months = new String [12];
		init ();
	}
	/**
	 * Creates an instance of GpDateChooserPanel
	 * @param timePattern  a pattern of time in a format of java.text.DateFormat
	 * @param locale specifies number, date, currency, and time formatting.
	 */
	public GpDateChooserPanel (DateFormat timePattern, Locale locale){
		// The time format is used only when a locale is given too.
		if (timePattern != null && locale != null)
			timeFormat = timePattern;
		// A null locale keeps the default one, as in the other constructors.
		if (locale != null)
			setLocale (locale);
		// Covers a null locale, where setLocale did not run and the format would otherwise stay
		// unset.
		dateFormat = new SimpleDateFormat (getDateFormat(). toPattern (), getLocale ());
		days = new String [7];
		months = new String [12];
		init ();
	}

	/**
	 * Creates an instance of GpDateChooserPanel
	 * @param timePattern  a pattern of time in a format of java.text.DateFormat, if it is null
	 * the time picker will be not visible.
	 */
	public GpDateChooserPanel (DateFormat timePattern){
		// Uses the default locale and the default date pattern.
		if (timePattern != null)
			timeFormat = timePattern;
		days = new String [7];
		months = new String [12];
		init ();
	}

	private void init (){
		// The time field is added first, then the hidden year field; neither has a layout manager
		// to place it, so doLayout and processTitleEvent set their bounds.
		if (timeFormat != null ){
			timeField = new JTimeField (timeFormat);
			add (timeField);
		}
		populateLabels ();
		// Lets processMouseEvent receive presses without any listener being registered.
		enableEvents (AWTEvent. KEY_EVENT_MASK |
						AWTEvent. MOUSE_EVENT_MASK);
		txtYear. setVisible (false);
		txtYear. setEnabled (false);
		txtYear. setHorizontalAlignment (SwingConstants. CENTER);
		add (txtYear);
		setLayout (null);
	}

	/**
	 * Puts the time field at the right of the title strip, 2 px from the edge, but never over the
	 * month and year boxes. For example, with a month box 100 wide and "00000" 30 wide, the left
	 * limit is 100+8+30+16=154; a panel 300 wide with a field 80 wide gives max(218,154)=218. The
	 * field is centred vertically in the title.
	 */
	public void doLayout (){
		super. doLayout ();
		if (timeField != null){
			timeField.setSize (timeField. getPreferredSize ());
			int x = 0;
			int y = 0;
			x += preferredMonthWidth () + 8 + getFontMetrics (getFont ()).stringWidth ("00000") + 16;
			Dimension  d = timeField.getPreferredSize ();
			x = Math.max (getWidth () - d.width - 2, x);
			y = titleHeight () / 2 - d.height / 2;
			int height	= d. height ;
			timeField. setBounds (x, y + 1, getWidth () - x - 2, height);
		}
	}
	
	public void paintComponent (Graphics g){
			// Builds the grid if needed, since the loops below read `list`.
			build ();
			Color defaultColor = g.getColor ();
			Color holidayColor = new Color (128, 0, 0);
			FontMetrics fm =  g.getFontMetrics ();
			g.setColor (getBackground ());
			g.fillRect (0, 0, getWidth (), getHeight ());
			g.setColor (defaultColor);
			paintTitle (g);

			int x = 0;
			// Below the title comes one header row at font height, then six rows of rowHeight.
			int y = titleHeight ();
			int w = colWidth ();
			int h = fm.getHeight ();

			// Day headers start at the calendar's first day of week and wrap from 7 back to 1; each
			// row built by build starts on that day too and holds its cells by day of week.
			int j = date.getFirstDayOfWeek ();
			do {
				g. drawString
					(days [j - 1],
					 x + w / 2 - fm.stringWidth (days [j - 1]) / 2,
					y +	h / 2 + fm.getAscent () / 2);
				x += w;
				j ++;
				if (j == 8)
					j = 1;
			} while (j != date.getFirstDayOfWeek ());
			
			y += h;
			h = rowHeight ();
			String s;
			for (int i = 0; i < list.length; i ++, y += h){
				x = 0;
				j = date.getFirstDayOfWeek ();
				do {
					drawBevelRect (g, x, y, w, h);
					// Cell text is the day of the month.
					s = Integer. toString (list[i][j - 1].get(Calendar. DATE));
					int xx = x + 4;
					switch (hAlign){
						case SwingConstants. CENTER:
							xx = x + w / 2 - fm.stringWidth (s) / 2;
							break;
						case SwingConstants. RIGHT:
							xx = x + w - fm.stringWidth (s) - 3;
							break;
					}
					int yy = y + fm.getAscent () + 2;
					switch (vAlign){
						case SwingConstants. CENTER:
							yy = y + h / 2 + fm.getAscent () / 2;
							break;
						case SwingConstants. BOTTOM:
							yy = y + h - 4;
							break;
					}
					
					// Cells are clones of `date` with only the day moved, so they keep its time of
					// day and equals matches the selected day. That cell is drawn sunken, with a
					// darker fill, lighter top and left edges, and white text over a coloured
					// shadow.
					if (list[i][j - 1]. equals (date)){ // current date
						g. setColor (getBackground (). darker ());
						g. fillRect (x + 1, y + 1, w - 1, h - 1);
						g. setColor (getBackground ());
						g. drawLine (x + 1, y + 1, x + w - 2, y + 1);
						g. drawLine (x + 1, y + 1, x + 1, y + h - 2);
						// Sunday is drawn in the holiday colour.
						if (list[i][j - 1]. get (Calendar. DAY_OF_WEEK) != Calendar. SUNDAY)
							g. setColor (defaultColor);
						else
							g. setColor (holidayColor);
						g. drawString (s, xx - 1, yy - 1);
						g. setColor (Color. white);
					}
					else
						if (list[i][j - 1].get (Calendar. MONTH) == date.get (Calendar. MONTH)){
							g.setColor (Color.white);	
							g. drawString (s, xx - 1, yy - 1);
							if (list[i][j - 1]. get (Calendar. DAY_OF_WEEK) != Calendar. SUNDAY)
								g. setColor (defaultColor);
							else
								g. setColor (holidayColor);
						}
						else
							g. setColor (Color. gray);
					g. drawString (s, xx, yy);
					j ++;
					if (j == 8)
						j = 1;
					x += w;
				} while (j != date.getFirstDayOfWeek ());
			}
	}

	private int colWidth (){
		// Columns are never narrower than the widest weekday name, even if that pushes the grid
		// past the panel edge.
		return Math.max (getWidth () / 7, preferredWidth ());
	}

	public int rowHeight (){
		// The space left after the title and header rows is split evenly into six rows.
		return (getHeight () - getFontMetrics (getFont ()). getHeight () - titleHeight () ) / 6;
	}

	public void processMouseEvent (MouseEvent e) {
		  // Presses before the first paint are ignored, because the grid does not exist yet.
		  if (list == null)
			  return;
		int id = e.getID ();
		if (id != MouseEvent. MOUSE_PRESSED)
		  	return;
		// Any press first commits an open year edit and closes an open month popup.
		if (txtYear. isVisible ())
			acceptYear ();
		if (popup != null && popup. isVisible ()){
			popup. setVisible (false);
		}
		if (e. getY () <= titleHeight ()){
			processTitleEvent (e);
			return;
		}
		// i is the column and j the grid row below the header.
		int i = e. getX () / colWidth ();
		int j = (e. getY () 
					- getFontMetrics (getFont ()). getHeight () 
					- titleHeight ()) / rowHeight ();
		if (i < 0 || i > 6)
			return;
		if (j < 0 || j >= list.length)
			return;

		// Maps the column back to its day-of-week slot. With Monday (2) first, column 0 gives
		// (0+2-1)%7=1, Monday's slot, and column 6 gives 0, Sunday's. The clone keeps `date` from
		// sharing a cell; a gray day moves the month, so the grid is rebuilt.
		date = (Calendar)list [j][(i + date. getFirstDayOfWeek () - 1) % 7].clone ();
		list = null;
		repaint ();
		fireChangedEvent ();
	}
	
	/**
	 * Null means the grid must be rebuilt from `date`.
	 */
	private Calendar [] [] list;
	private void build (){
		if (list != null)
			return;
		Calendar tmp = (Calendar)date.clone ();
		int month = tmp. get (Calendar. MONTH);
		tmp. set (tmp. get (Calendar. YEAR), month, 1);
		// Steps back from the 1st to the first day of week on or before it, so the grid starts
		// where the day headers do; e.g. with Sunday (1) first, a month whose 1st is a Wednesday
		// (4) starts the grid 3 days earlier.
		tmp. add (Calendar. DATE, - ((tmp. get (Calendar. DAY_OF_WEEK) - tmp. getFirstDayOfWeek () + 7) % 7));
		// Six rows fit any month: at most 6 leading days plus 31 is 37, which is 42 cells or
		// fewer.
		list = new Calendar [6][];
		for (int i = 0; i < list.length; i ++){
			list [i] = new Calendar [7];
			for (int j = 0; j < 7; j ++) {
				// Each cell keeps its own Calendar, stored under its day of week as paint reads it;
				// cloning before advancing keeps later add calls from changing cells already stored.
				list [i][tmp. get (Calendar. DAY_OF_WEEK) - 1] = tmp;
				tmp = (Calendar)tmp.clone ();
				tmp. add (Calendar. DATE, 1);
			}
		}
	}
	
	public Dimension getPreferredSize (){
		// Columns are 1.5 times the widest day name, and rows 4/3 of the font height. For example,
		// with a font height of 15 and a widest name of 24: width 36*7+1=253, height
		// 20*6+15+21+1=157.
		int w = preferredWidth () * 3 / 2;
		int h = getFontMetrics (getFont ()). getHeight ();
		return new Dimension (w * 7 + 1, h * 4 / 3 * 6 + h + titleHeight () + 1);
	}
	
	private int preferredWidth (){
		// Needs `days` filled, which init ensures through populateLabels.
		int result = 0;
		FontMetrics fm = getFontMetrics (getFont ());
		for (int j = 0; j < 7; j ++)
			result = Math.max (fm. stringWidth (days[j]), result);
		return result;
	}

	private int preferredMonthWidth (){
		int result = 0;
		FontMetrics fm = getFontMetrics (getFont ());
		for (int j = 0; j < 12; j ++)
			result = Math.max (fm. stringWidth (months[j]), result);
		// Adds padding around the widest month name.
		result += 16;
		return result;
	}

	/**
	 * Dark outline with white inner top and left lines; it leaves the colour set to white, so
	 * callers reset it.
	 */
	private void drawBevelRect (Graphics g, int x, int y, int w, int h){
		g. setColor (Color.darkGray);
		g. drawRect (x, y, w, h);
		g. setColor (Color.white);
		g. drawLine (x + 1, y + 1, x + w - 1, y + 1);
		g. drawLine (x + 1, y + 1, x + 1, y + h - 1);
	}
	
	private int titleHeight (){
		FontMetrics fm = getFontMetrics (getFont ());
		return fm. getHeight () + 6;
	}

	private JPopupMenu popup;
	/**
	 * The box geometry here must match processTitleEvent: the month box is at x 0, and the year
	 * box starts 4 px to its right with the width of "00000" plus 16.
	 */
	private void paintTitle (Graphics g){
		Color defaultColor = g. getColor ();
		FontMetrics fm =  g.getFontMetrics ();
		int x = 0;
		int y = 1;
		int w = preferredMonthWidth ();
		int h = titleHeight () - 2;
		int yy = y + h / 2 + fm.getAscent () / 2 - 1;
		drawBevelRect (g, x, y, w, h);
		String s = months [date. get (Calendar. MONTH)];
		int xx = x + w / 2 - fm.stringWidth (s) / 2;
		g. setColor (Color. white);
		g. drawString (s, xx - 1, yy - 1); 
		g. setColor (defaultColor);
		g. drawString (s, xx, yy);

		x += w + 4;
		w = fm.stringWidth ("00000") + 16;
		s = Integer. toString (date. get (Calendar. YEAR));
		drawBevelRect (g, x, y, w, h);
		xx = x + w / 2 - fm.stringWidth (s) / 2;
		g.setColor (Color.white);
		g. drawString (s, xx - 1, yy - 1); 
		g. setColor (defaultColor);
		g. drawString (s, xx, yy);
	}
	
	private void processTitleEvent (MouseEvent e){
		int x = 0;
		int y = 1;
		int w = preferredMonthWidth ();
		int h = titleHeight () - 2;
		// Same rectangles as paintTitle; presses elsewhere in the title do nothing.
		if (new Rectangle (x, y, w, h). contains (e. getPoint ())){
			getPopup (). show (this, x, y + h);
			return;
		}
		x += w + 4;
		w = getFontMetrics (getFont ()).stringWidth ("00000") + 16;
		if (new Rectangle (x, y, w, h). contains (e. getPoint ())){
			txtYear. setText (Integer. toString (date. get (Calendar.YEAR)));
			// The field is laid over the year box and takes focus, so typing goes to it; Enter or
			// the next press on the panel commits it.
			txtYear. setBounds (x + 1, y + 1, w, h);
			txtYear. setVisible (true);
			txtYear. setEnabled (true);
			txtYear. requestFocus ();
			return;
		}
	}

	/**
	 * Hides the field before parsing, so a failed parse still closes it.
	 */
	private void acceptYear (){
		txtYear. setVisible (false);
		txtYear. setEnabled (false);
		// An empty or overlong entry, which Integer.parseInt cannot read, keeps the year;
		// YearDocument only keeps out non-digits.
		try {
			date. set (Calendar. YEAR, Integer. parseInt (txtYear. getText ()));
		} catch (NumberFormatException ex) {
		}
		// The year can move the grid, for example to February of a leap year, so the grid is
		// rebuilt.
		list = null;
		build ();
		repaint ();
		fireChangedEvent ();
	}
	
	private JPopupMenu getPopup (){
		// Built once, with one item per month, on first use.
		if (popup == null){
			popup = new JPopupMenu ();
			popup. setFont (null);
			for (int i = 0; i < months. length; i ++)
				popup. add (new JMonthItem (this, i));
		}
		return popup;
	}
	
	/**
	 * Popup entry for one month, painted with the panel's colours and font.
	 */
	private static class JMonthItem extends JMenuItem
			implements ActionListener{
		
		private final int month;
		private final GpDateChooserPanel panel;
		
		public JMonthItem (GpDateChooserPanel panel, int month){
			super (panel. months [month]);
			this. panel = panel;
			this. month = month;
			addActionListener (this);
		}
		
		public void actionPerformed (ActionEvent e){
			// keep the day within the chosen month instead of rolling over
			int day = panel. date. get (Calendar. DATE);
			// Setting the day to 1 first stops the month change from rolling over. From January
			// 31, choosing February gives day 1, then min(31,28)=28 in a non-leap year.
			panel. date. set (Calendar. DATE, 1);
			panel. date. set (Calendar. MONTH, month);
			panel. date. set (Calendar. DATE, Math. min (day, panel. date. getActualMaximum (Calendar. DATE)));
			panel. list = null;
			panel. build ();
			panel. repaint ();
			panel. fireChangedEvent ();
		}
		
		public void paintComponent (Graphics g){
			// Draws the month name with a white shadow 1 px up and left, in the panel's colours
			// rather than the menu's.
			g. setColor (panel.getBackground ());
			g. fillRect (0, 0, getWidth (), getHeight ());
			g. setColor (Color. white);
			g. setFont (panel.getFont ());
			g. drawString (panel. months [month], 
						3, getHeight () / 2 + g. getFontMetrics (). getAscent () / 2 - 1);
			g. setColor (panel.getForeground ());
			g. drawString (panel. months [month], 
						4, getHeight () / 2 + g. getFontMetrics (). getAscent () / 2);
		}
				
		public Dimension getPreferredSize (){
			// One pixel narrower than the month box, so the popup lines up under it.
			return new Dimension (panel.preferredMonthWidth () - 1, 
						getFontMetrics (getFont ()). getHeight ());
		}
	}
	
	/**
	 * Year editor that commits on Enter.
	 */
	static class JYearField extends JTextField {
		
		private final GpDateChooserPanel panel;

		public JYearField (GpDateChooserPanel panel){
			this.panel = panel;
			enableEvents (AWTEvent. KEY_EVENT_MASK);
		}
		
    @Override
    protected Document createDefaultModel () {
        // Digit-only model; the JTextField constructor installs it.
        return new YearDocument (this);
    }
	
	public void processKeyEvent (KeyEvent e) {
		// Normal editing runs first, so Enter commits the text already typed.
		super. processKeyEvent (e);
		int id = e. getID ();
		switch (id){
			case KeyEvent. KEY_PRESSED:
				switch (e. getKeyCode ()){
					case KeyEvent. VK_ENTER:
						panel. acceptYear ();
				}
		}
	}
	
	}
	
	/**
	 * Fills in the names of months and days of the week
	 */
	private void populateLabels (){
		// setLocale can run from a constructor before the arrays are allocated.
		if (months == null)
			months = new String [12];
		if (days == null)
			days = new String [7];
		// Names follow the pattern's own M and E runs. For "EEE, MMMM dd yyyy", months use "MMMM"
		// and days use "EEE".
		String pattern = getDateFormat (). toPattern ();
		SimpleDateFormat f1 = new SimpleDateFormat (getPattern (pattern, 'M'), getLocale ()); 
		SimpleDateFormat f2 = new SimpleDateFormat (getPattern (pattern, 'E'), getLocale ());
		Calendar c = Calendar.getInstance ();
		// Day 1 exists in every month, so setting MONTH below never rolls into the next month.
		c. set (Calendar. DATE, 1);
		for (int i = 0; i < 12; i ++){
			c. set (Calendar.MONTH, i);
			months [i] = f1. format (c.getTime ());
		}
		// Steps back to Sunday (DAY_OF_WEEK 1), so days[0] is Sunday, matching the DAY_OF_WEEK - 1
		// index. For example, a Thursday (5) steps back 4 days.
		c. add (Calendar. DATE, 1 - c. get (Calendar.DAY_OF_WEEK));
		for (int i = 0; i < 7; i ++){
			days [i] = f2. format (c.getTime ());
			c. add (Calendar. DATE, 1);
		}
	}

/**
 * Returns the run of <code>ch</code> starting at its first occurrence in <code>s</code>,
 * or 16 times <code>ch</code> if <code>s</code> does not contain it.
 */
	private static String getPattern (String s, char ch){
		// For "EEE, MMMM" and 'M', the first M is at index 5 and four M's are copied before the
		// loop stops; a missing letter yields 16 copies, a long form.
		StringBuffer result = new StringBuffer (16);
		int i = s. indexOf (ch);
		if (i == -1)
			for (int j = 0; j < 16; j ++)
				result. append (ch);
		else
			while (i < s. length ()){
				if (s. charAt (i ++) != ch)
					break;
				result. append (ch);
			}
		return result. toString ();
	}

/**
 * Default pattern <code>EEE, MMMM dd yyyy</code>
 */
	private SimpleDateFormat getDateFormat (){
		if (dateFormat == null)
			dateFormat = new SimpleDateFormat ("EEE, MMMM dd yyyy");
		return dateFormat;
	}
/**
 * Provides a component to edit time. 
 */

	public static class JTimeField extends JPanel {

		/**
		 * The range depends on the mode: 0 to 12 with AM/PM, 0 to 23 without; set in init.
		 */
		private GpIntegerField hour;
		private final GpIntegerField min = new GpIntegerField (0, 59);
		private final GpIntegerField sec = new GpIntegerField (0, 59);
		private JAmPmField  ampm;
		private JLabel sep1 = new JLabel (":");
		private JLabel sep2 = new JLabel (":");
		private JLabel sep3 = new JLabel (" ");

/**
 * Creates an instance of <code>JTimeField</code>
 * @param format a date format; an AM/PM field is shown if its output contains AM or PM.
 */
		public JTimeField (DateFormat format){
			// Formats the current time and looks for AM or PM in the upper-cased output. With
			// "h:mm a" in English, the text ends in "PM" or "AM", so the AM/PM field appears.
			String pattern = format. format (new Date ()).toUpperCase ();
			init (pattern. indexOf ("AM") != -1 || pattern. indexOf ("PM") != -1);
		}
/**
 * Creates an instance of <code>JTimeField</code>
 * @param am_pm whether an AM/PM field is shown.
 */
		public JTimeField (boolean am_pm){
			init (am_pm);
		}
		
		private void init (boolean am_pm){
			// Placement comes from the doLayout override below, which does not call the layout
			// manager.
			setLayout (new FlowLayout (FlowLayout. RIGHT, 0, 0));
			setBackground (Color. white);
			setBorder (new LineBorder (Color.black));
			if (am_pm){
				ampm = new JAmPmField ();
				hour = new GpIntegerField (0, 12);
				ampm. setBorder (new EmptyBorder (0, 0, 0, 0));
				ampm. setHorizontalAlignment (SwingConstants. RIGHT);
			}
			else{
				hour = new GpIntegerField (0, 23);
				ampm = null;
			}
			// Starts at 00:00:00 until setTime is called.
			hour. setInteger (0);
			min . setInteger (0);
			sec . setInteger (0);
			min . setHorizontalAlignment (SwingConstants. RIGHT);
			sec . setHorizontalAlignment (SwingConstants. RIGHT);
			hour. setHorizontalAlignment (SwingConstants. RIGHT);
			min. setBorder (new EmptyBorder (0, 0, 0, 0));
			sec. setBorder (new EmptyBorder (0, 0, 0, 0));
			hour. setBorder (new EmptyBorder (0, 0, 0, 0));
			min. setBackground (null);
			sec. setBackground (null);
			hour. setBackground (null);
			add (hour);
			add (sep1);
			add (min);
			add (sep2);
			add (sec );
			if (am_pm){
				add (sep3);
				add (ampm);
			}
		}

		public void setTime (Calendar c){
			if (ampm != null){
				// In 12-hour mode HOUR runs 0 to 11, and AM_PM sets the toggle.
				hour. setInteger (c.get (Calendar.HOUR));
				ampm. setPM (c. get (Calendar. AM_PM) == Calendar. PM);
			}
			else
				hour. setInteger (c.get (Calendar.HOUR_OF_DAY));
			min. setInteger (c.get (Calendar.MINUTE));
			sec. setInteger (c.get (Calendar.SECOND));
		}

		public void getTime (Calendar c){
			int h = hour. getInteger ();
			if (ampm == null)
				c.set (Calendar.HOUR_OF_DAY, h);
			else {
				// Using h % 12 turns an entered 12 into 0, so 12 PM becomes HOUR 0 PM, noon, and
				// 12 AM becomes midnight.
				c.set (Calendar.HOUR, h % 12);
				c.set (Calendar.AM_PM, ampm.isPM () ? Calendar. PM : Calendar. AM);
			}		
			c.set (Calendar.MINUTE, min.getInteger ());
			c.set (Calendar.SECOND, sec.getInteger ());
		}
		
		/**
		 * Places the children from right to left: AM/PM, space, seconds, colon, minutes, colon,
		 * hours. Each number is as wide as "00", and the colons are centred against the seconds
		 * field's height.
		 */
		public void doLayout (){
			FontMetrics fm = getFontMetrics (getFont ());
			int x, y, w, h;
			w = fm. stringWidth ("00");
			h = fm. getHeight ();
			Insets ins = getInsets ();
			x = getWidth () - ins. right;
			y = ins. top + sec. getHeight () / 2 - sep1. getHeight () / 2;
			if (ampm != null){
				int w1 = fm. stringWidth ("PM");
				ampm. setSize (ampm. getWidth (), min. getHeight ());
				x -= w1;
				ampm. setBounds (x, ins. top, w1, h);
				sep3. setSize (sep3. getPreferredSize ());
				x = x - sep3. getWidth ();
				sep3. setLocation (x, ins. top);
			}
			x -= w;
			sec. setBounds (x, ins. top, w, h);
			sep2. setSize (sep2. getPreferredSize ());
			x -= sep2. getWidth () + 1;
			sep2. setLocation (x, y);
			x -= w + 1;
			min. setBounds (x, ins. top, w, h);
			sep1. setSize (sep2. getPreferredSize ());
			x -= sep1. getWidth () + 1;
			sep1. setLocation (x, y);
			x -= w + 1;
			hour. setBounds (x, ins. top, w, h);
		}
		
		public Dimension getPreferredSize (){
			FontMetrics fm = getFontMetrics (getFont ());
			int w = fm. stringWidth ("00");
			Insets ins = getInsets ();
			Dimension d = new Dimension ();
			// Each hours or minutes cell is a "00" width plus a colon plus a 1 px gap, and the
			// seconds field adds a final "00"; the AM/PM text and its separator are added when
			// present.
			int cell = w + sep1. getPreferredSize (). width + 1;
			d. width += ins. left + ins. right + (cell * 2 + 3 + w ) + 
							(ampm == null ? 0 : fm. stringWidth ("PM") + sep3.getPreferredSize ().width);
			d. height += ins. top + ins. bottom + fm. getHeight ();
			return d;
		}
		
	}

	/**
	 * Two-letter AM/PM toggle that is never edited as free text.
	 */
	private static class JAmPmField extends JTextField {
		
		private boolean isPM = false;
		
		public JAmPmField (){
			super ();
			setText ("PM");
		}

		public boolean isPM (){
			return isPM;
		}
		
		/**
		 * The text always becomes exactly "AM" or "PM".
		 */
		public void setPM (boolean b){
			isPM = b;
			setText (isPM ? "PM" : "AM");
			setPreferredSize (getPreferredSize ());
		}

		/**
		 * super is not called, so typed characters never reach the text. Only A, P and the up and
		 * down arrows act.
		 */
		public void processKeyEvent (KeyEvent e) {
			int id = e. getID ();
			switch (id){
				case KeyEvent. KEY_PRESSED:
					switch (e. getKeyCode ()){
						case KeyEvent. VK_A: setPM (false); break;
						case KeyEvent. VK_P: setPM (true); break;
						case KeyEvent. VK_UP:
						case KeyEvent. VK_DOWN:
							setPM (! isPM);
					}
			}
		}

	    @Override
	    protected void processMouseEvent (MouseEvent e) {
			int id = e. getID ();
			switch (id){
				case MouseEvent. MOUSE_PRESSED:
					grabFocus ();
					setSelectionStart (0);
					setSelectionEnd (2);
					break;
			}
	    }
		
	    /**
	     * Left empty, so dragging cannot change the selection.
	     */
	    protected void processMouseMotionEvent (MouseEvent e) {
	    }
		
	}
	
}
