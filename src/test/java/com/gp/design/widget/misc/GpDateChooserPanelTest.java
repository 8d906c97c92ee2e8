package com.gp.design.widget.misc;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class GpDateChooserPanelTest {

    private Locale saved;

    /** The grids below are those of a week from Sunday. */
    @Before
    public void setUp() {
        saved = Locale.getDefault();
        // A fixed US locale makes weeks start on Sunday and month names English. tearDown restores
        // the saved default.
        Locale.setDefault(Locale.US);
    }

    @After
    public void tearDown() {
        Locale.setDefault(saved);
    }

    /** A panel at its preferred size showing the date, painted once as the dialog does. */
    private static GpDateChooserPanel shown(int year, int month, int day) {
        // The cast picks the DateFormat constructor for the null argument.
        GpDateChooserPanel p = new GpDateChooserPanel((DateFormat) null);
        p.setDate(new GregorianCalendar(year, month, day).getTime());
        p.setSize(p.getPreferredSize());
        paint(p);
        return p;
    }

    private static void paint(GpDateChooserPanel p) {
        Graphics g = new BufferedImage(p.getWidth(), p.getHeight(), BufferedImage.TYPE_INT_RGB).createGraphics();
        p.paint(g);
        g.dispose();
    }

    private static void press(GpDateChooserPanel p, int x, int y) {
        p.processMouseEvent(new MouseEvent(p, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false));
    }

    /** Presses the cell at column and row of the grid and returns the date selected. */
    private static Calendar pick(GpDateChooserPanel p, int col, int row) {
        int h = p.getFontMetrics(p.getFont()).getHeight();
        // Columns are a seventh of the width, and rows begin two text lines plus 6 pixels down.
        // The press lands 5 pixels into the column at mid-row. With a line height of 16 and a row
        // height of 20, row 2 is pressed at y = 32 + 6 + 40 + 10 = 88.
        press(p, p.getWidth() / 7 * col + 5, 2 * h + 6 + p.rowHeight() * row + p.rowHeight() / 2);
        Calendar c = Calendar.getInstance();
        c.setTime(p.getDate());
        return c;
    }

    /** Presses the year box of the title and returns the year field that it shows. */
    private static JTextField yearField(GpDateChooserPanel p) {
        FontMetrics fm = p.getFontMetrics(p.getFont());
        // The title's month label is as wide as the widest month name, so the press is placed w +
        // 28 pixels in, past that label, near the middle of the first text line.
        SimpleDateFormat month = new SimpleDateFormat("MMMM");
        Calendar c = new GregorianCalendar(2000, 0, 1);
        int w = 0;
        for (int i = 0; i < 12; i++, c.add(Calendar.MONTH, 1))
            w = Math.max(w, fm.stringWidth(month.format(c.getTime())));
        press(p, w + 16 + 4 + 8, fm.getHeight() / 2 + 3);
        for (Component k : p.getComponents())
            if (k instanceof GpDateChooserPanel.JYearField && k.isVisible()) return (JTextField) k;
        throw new AssertionError("no year field");
    }

    private static void key(JTextField f, int id, int code, char ch) {
        f.dispatchEvent(new KeyEvent(f, id, 0, 0, code, ch));
    }

    /** Needs a display (xvfb-run): the year box takes the digits typed in and applies them on Enter. */
    @Test
    public void typedYearIsApplied() throws Exception {
        GpDateChooserPanel p = shown(2020, Calendar.MARCH, 15);
        JFrame frame = new JFrame();
        frame.add(p);
        Calendar c = Calendar.getInstance();
        // The frame must be showing before key events are dispatched to the field, and all of it
        // runs on the event thread.
        SwingUtilities.invokeAndWait(() -> {
            frame.pack();
            frame.setVisible(true);
            JTextField year = yearField(p);
            // Selecting all makes the typed digits replace the year instead of adding to it.
            year.selectAll();
            for (char ch : "1999".toCharArray())
                key(year, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, ch);
            key(year, KeyEvent.KEY_PRESSED, KeyEvent.VK_ENTER, '\n');
            c.setTime(p.getDate());
            frame.dispose();
        });
        assertEquals(1999, c.get(Calendar.YEAR));
        // The day of the month must survive the change of year.
        assertEquals(15, c.get(Calendar.DATE));
    }

    /** In a locale whose week starts on Monday each row runs Monday to Sunday, as its headers do. */
    @Test
    public void weekStartsOnTheLocalesFirstDay() {
        // In Germany the week starts on Monday. In March 2020, row 1 runs from Monday the 2nd
        // (column 0) to Sunday the 8th (column 6).
        Locale.setDefault(Locale.GERMANY);
        GpDateChooserPanel p = shown(2020, Calendar.MARCH, 15);
        assertEquals(2, pick(p, 0, 1).get(Calendar.DATE));
        paint(p);
        assertEquals(8, pick(p, 6, 1).get(Calendar.DATE));
    }

    /** A date set after the panel has painted shows its own month's grid. */
    @Test
    public void setDateShowsTheNewMonth() {
        GpDateChooserPanel p = shown(2020, Calendar.JANUARY, 15);
        p.setDate(new GregorianCalendar(2020, Calendar.JUNE, 10).getTime());
        // The June grid is laid out only when the panel is painted again after setDate.
        paint(p);
        // In June 2020 with weeks from Sunday, row 2 runs from the 14th to the 20th, so column 3
        // is the 17th.
        assertEquals(Calendar.JUNE, pick(p, 3, 2).get(Calendar.MONTH));
    }

    /** In twelve-hour mode the hour 12 is noon with PM and midnight with AM, on the same day. */
    @Test
    public void twelveOClockStaysOnItsDay() {
        GpDateChooserPanel.JTimeField time = new GpDateChooserPanel.JTimeField(true);
        JTextField hour = (JTextField) time.getComponent(0);
        // Starting from 13:30 the shown half is PM, so 12 gives noon (hour 12). From 1:30 it is
        // AM, so 12 gives midnight (hour 0). Both stay on the 15th.
        for (int h : new int[] {13, 1}) {
            Calendar c = new GregorianCalendar(2020, Calendar.MARCH, 15, h, 30);
            time.setTime(c);
            hour.setText("12");
            time.getTime(c);
            assertEquals(15, c.get(Calendar.DATE));
            assertEquals(h == 13 ? 12 : 0, c.get(Calendar.HOUR_OF_DAY));
        }
    }

    /** A cleared year box keeps the year, and the click that ends the edit still picks its cell. */
    @Test
    public void clearedYearKeepsTheYear() {
        GpDateChooserPanel p = shown(2020, Calendar.MARCH, 15);
        JTextField year = yearField(p);
        // Empty text has no year to apply, so 2020 must be kept.
        year.setText("");
        Calendar c = pick(p, 3, 2);
        assertFalse(year.isVisible());
        assertEquals(2020, c.get(Calendar.YEAR));
        // In March 2020 with weeks from Sunday, row 2 runs from the 15th to the 21st, so column 3
        // is the 18th.
        assertEquals(18, c.get(Calendar.DATE));
    }

    /** A null locale keeps the default one. */
    @Test
    public void nullLocaleKeepsTheDefault() {
        GpDateChooserPanel p = new GpDateChooserPanel(DateFormat.getTimeInstance(), null);
        // The default locale here is US, as set in setUp.
        assertEquals(Locale.US, p.getLocale());
        assertEquals("EEE, MMMM dd yyyy", p.getPattern());
    }
}
