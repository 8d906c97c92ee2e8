package com.gp.client.chart.axis.axis;

import com.gp.api.styles.MxStandardConstants;
import com.gp.api.styles.axis.MxAxisStyle;
import com.gp.api.styles.axis.MxLogScaleStyle;
import com.gp.api.styles.format.MxFormatStyle;
import com.gp.client.awt.MxInsets;
import com.gp.client.chart.axis.MxLayoutFailedException;
import com.gp.client.chart.axis.axis.util.MxDoubleOrderedCollection;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.text.MxTextRenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.text.DateFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;

/**
 * One chart axis: its scale (category, numeric, logarithmic or date-time, from the style's type),
 * the ticks and labels at the scale's values, and the room they take beside the plot.
 * <p>
 * Placement 0 = left, 1 = top, 2 = right, 3 = bottom. Positions run from the origin over the
 * laid-out length; a reversed axis runs from the far end, which is how y axes (given
 * !isReversed) put small values at the bottom.
 */
public class MxChartAxis
{
	/**
	 * SIGMA is set only by the mean-and-deviation initializer; the others follow the style's scale
	 * type.
	 */
	private static final int CATEGORY = 0, SCALE = 1, LOG = 2, DATETIME = 3, SIGMA = 4;
	/**
	 * About 0.7071. Used to project 45-degree slanted labels onto and across the axis.
	 */
	private static final double SIN45 = Math.sqrt(0.5);

	protected final MxAxisStyle style;
	protected final Color axisColor;
	private final int placement;
	private final boolean reversed;
	/** tick length */
	private final int offset;

	private int kind;
	private final MxScaleAxisRange range;
	/** the values of the labels given to initialize(String[]) (category index, number or time) */
	private double[] labelValues = new double[0];
	private int categories;
	private Format format;

	/** major ticks and, at label positions, their texts (null = no label) */
	private double[] ticks = new double[0], labelAt = new double[0], minor = new double[0];
	private String[] texts = new String[0];
	private MxTextRenderer[] renderers;
	private MxTextRenderer title;
	/** along and across size of each label */
	private int[] along, across;
	/** the font the labels were measured with */
	private Font font;
	private int every = 1, levels = 1, depth, labelDepth;

	private int originX, originY, length;

	public MxChartAxis(MxAxisStyle style, Color axisColor, int placement, boolean reversed, int offset)
	{
		this.style = style;
		this.axisColor = axisColor;
		this.placement = placement;
		this.reversed = reversed;
		this.offset = offset;
		// Starts from 0..1 so that positions have a scale before any initialize call.
		this.range = new MxScaleAxisRange(style, null);
		range.init(0, 1);
	}

	// ---------------------------------------------------------------- scales

	/**
	 * Category names, numbers or dates by the style's type; null entries carry no label.
	 */
	public void initialize(String[] labels)
	{
		if (labels == null)
			labels = new String[0];
		int type = style.type.value();
		// Any type other than Category, DateTime or Logarithmic is treated as a plain numeric
		// scale.
		kind = type == MxAxisStyle.ScaleType.Category ? CATEGORY : type == MxAxisStyle.ScaleType.DateTime ? DATETIME
				: type == MxAxisStyle.ScaleType.Logarithmic ? LOG : SCALE;
		categories = labels.length;
		labelValues = new double[labels.length];
		// If no label reads as a value (or there are none), lo stays above hi and scale() falls
		// back to 0..1.
		double lo = Double.MAX_VALUE, hi = -Double.MAX_VALUE;
		for (int i = 0; i < labels.length; i++)
		{
			// Unreadable labels become NaN and are left out of lo and hi.
			labelValues[i] = kind == CATEGORY ? i : parse(labels[i]);
			if (!Double.isNaN(labelValues[i]))
			{
				lo = Math.min(lo, labelValues[i]);
				hi = Math.max(hi, labelValues[i]);
			}
		}
		if (kind == CATEGORY)
		{
			// Bucketed axes, or axes with fewer than two labels, get half a slot of padding at
			// each end so labels sit in slot centres. For example, 3 labels give -0.5..2.5, and 0
			// labels give -0.5..0.5. Unbucketed axes put the first and last labels on the ends.
			range.min = style.isBucketed || labels.length < 2 ? -0.5 : 0;
			range.max = style.isBucketed || labels.length < 2 ? Math.max(0.5, labels.length - 0.5) : labels.length - 1;
			// Bucketed ticks mark slot boundaries, one more than there are labels: 3 labels give
			// -0.5, 0.5, 1.5, 2.5.
			ticks = new double[style.isBucketed ? labels.length + 1 : labels.length];
			for (int i = 0; i < ticks.length; i++)
				ticks[i] = style.isBucketed ? i - 0.5 : i;
			labelAt = new double[labels.length];
			texts = new String[labels.length];
			for (int i = 0; i < labels.length; i++)
			{
				labelAt[i] = i;
				texts[i] = labels[i];
			}
			minor = new double[0];
			renderers = null;
		}
		else
			scale(lo, hi);
	}

	/**
	 * A numeric (or, by the style's type, logarithmic or date-time) scale over min..max.
	 * 
	 * @param labelFormat formats the labels; null uses the style's label format
	 */
	public void initialize(double min, double max, Format labelFormat)
	{
		int type = style.type.value();
		kind = type == MxAxisStyle.ScaleType.DateTime ? DATETIME : type == MxAxisStyle.ScaleType.Logarithmic ? LOG : SCALE;
		format = labelFormat;
		labelValues = new double[0];
		scale(min, max);
	}

	/**
	 * A secondary axis over min..max (taken as is) with ticks at the mean and at whole standard
	 * deviations from it, labelled "\u00b5", "\u00b5+\u03c3", "\u00b5-2\u03c3" ...; withValues
	 * adds the value to each label.
	 */
	public void initialize(double min, double max, double mean, double stddev, boolean withValues)
	{
		kind = SIGMA;
		labelValues = new double[0];
		range.min = min;
		// An empty or inverted span is widened to one unit so positions never divide by zero.
		range.max = max > min ? max : min + 1;
		range.step = stddev;
		MxDoubleOrderedCollection c = new MxDoubleOrderedCollection();
		// A NaN mean gives no ticks at all.
		if (!Double.isNaN(mean))
			for (int k = -3; k <= 3; k++)
			{
				// A non-positive stddev puts all seven candidates on the mean.
				double v = mean + k * (stddev > 0 ? stddev : 0);
				if (v >= range.min && v <= range.max)
					c.add(v);
			}
		ticks = labelAt = c.toArray();
		texts = new String[ticks.length];
		NumberFormat nf = style.labelFormat.getNumberFormat();
		for (int i = 0; i < ticks.length; i++)
		{
			// Rounds to the nearest whole deviation. With mean 10, stddev 2 and tick 14, k is 2,
			// giving "µ+2σ". A count of 1 is written without the digit.
			long k = stddev > 0 ? Math.round((ticks[i] - mean) / stddev) : 0;
			String s = "\u00b5" + (k == 0 ? "" : (k > 0 ? "+" : "-") + (Math.abs(k) == 1 ? "" : String.valueOf(Math.abs(k))) + "\u03c3");
			texts[i] = withValues ? s + " " + nf.format(ticks[i]) : s;
		}
		minor = new double[0];
		renderers = null;
	}

	private void scale(double lo, double hi)
	{
		if (lo > hi)
		{
			lo = 0;
			hi = 1;
		}
		MxDoubleOrderedCollection major = new MxDoubleOrderedCollection(), small = new MxDoubleOrderedCollection();
		if (kind == LOG)
		{
			// Any base not above 1 falls back to 10.
			int base = style.logStyle.base > 1 ? style.logStyle.base : 10;
			double lb = Math.log(base);
			// Non-positive bounds cannot be logged. hi becomes one power of the base, and lo
			// becomes one power below hi.
			if (hi <= 0)
				hi = base;
			if (lo <= 0)
				lo = hi / base;
			// The 1e-9 slack keeps exact powers whose logarithm rounds slightly off from moving
			// out a decade. For example, lo=3 and hi=250 in base 10 give l0=0 and l1=3, so the
			// range is 1..1000.
			double l0 = Math.floor(Math.log(lo) / lb + 1e-9), l1 = Math.ceil(Math.log(hi) / lb - 1e-9);
			// lo and hi on the same power would leave no span, so one decade is forced.
			if (l1 <= l0)
				l1 = l0 + 1;
			range.min = Math.pow(base, l0);
			range.max = Math.pow(base, l1);
			for (double e = l0; e <= l1; e++)
			{
				major.add(Math.pow(base, e));
				// Minor ticks fall at 2..base-1 times each power below the top one: 20, 30 ... 90
				// between 10 and 100.
				for (int m = 2; m < base && e < l1; m++)
					small.add(m * Math.pow(base, e));
			}
		}
		else if (kind == DATETIME)
		{
			range.init(lo, hi);
			// dates keep the data bounds unless scaleMin or scaleMax set them
			if (style.scaleMin.trim().length() == 0)
				range.min = lo;
			if (style.scaleMax.trim().length() == 0)
				range.max = hi > range.min ? hi : range.min + 86400000d;
			if (style.isBucketed && labelValues.length > 1)
			{
				// Half the average spacing between labels. For example, 5 labels over 4 days pad
				// half a day at each end.
				double pad = (hi - lo) / (labelValues.length - 1) / 2;
				range.min -= pad;
				range.max += pad;
			}
			// Steps below 1 are raised to 1 so the tick loop always advances.
			calendarTicks(major, style.dateTimeStyle.majorUnit.value(), Math.max(1, style.dateTimeStyle.majorStep));
			calendarTicks(small, style.dateTimeStyle.minorUnit.value(), Math.max(1, style.dateTimeStyle.minorStep));
		}
		else
		{
			range.init(lo, hi);
			// One power of ten below the span's magnitude: a span of 250 gives 10. MIN_VALUE keeps
			// log10 away from 0 on a zero span.
			double nf = Math.pow(10, Math.floor(Math.log10(Math.max(range.max - range.min, Double.MIN_VALUE))) - 1);
			// The last flag is true only when the range crosses zero.
			MxScaleLabelProducer p = new MxScaleLabelProducer(range, nf, false, range.max * range.min < 0);
			p.produce(major, style.labelCount, false);
			p.produce(small, style.labelCount, true);
		}
		ticks = labelAt = major.toArray();
		minor = small.toArray();
		texts = new String[ticks.length];
		for (int i = 0; i < ticks.length; i++)
			texts[i] = formatValue(ticks[i]);
		renderers = null;
	}

	/**
	 * Values at whole multiples of step calendar units inside the range.
	 */
	private void calendarTicks(MxDoubleOrderedCollection out, int unit, int step)
	{
		// Uses the default time zone and locale, which also decide the first day of the week.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis((long) Math.floor(range.min));
		// truncate to the unit
		int[] fields = { Calendar.MILLISECOND, Calendar.SECOND, Calendar.MINUTE, Calendar.HOUR_OF_DAY, Calendar.DATE, Calendar.MONTH };
		int[] units = { Calendar.SECOND, Calendar.MINUTE, Calendar.HOUR_OF_DAY, Calendar.DATE, Calendar.MONTH, Calendar.YEAR };
		for (int i = 0; i < fields.length; i++)
		{
			// Weeks keep the date field but move back to the locale's first day of the week.
			if (unit == Calendar.WEEK_OF_YEAR && fields[i] == Calendar.DATE)
			{
				c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
				break;
			}
			c.set(fields[i], fields[i] == Calendar.DATE ? 1 : 0);
			if (units[i] == unit)
				break;
		}
		// Truncation lands at or before range.min. Stepping by single units reaches the first
		// whole unit inside the range.
		while (c.getTimeInMillis() < range.min)
			c.add(unit, 1);
		// Capped at 1000 ticks, for example second ticks over a long range.
		for (int n = 0; c.getTimeInMillis() <= range.max && n < 1000; n++)
		{
			out.add(c.getTimeInMillis());
			c.add(unit, step);
		}
	}

	private String formatValue(double v)
	{
		if (format != null)
			return format.format(kind == DATETIME ? (Object) new Date((long) v) : (Object) Double.valueOf(v));
		if (kind == DATETIME)
			return style.labelFormat.getDateFormat().format(new Date((long) v));
		if (kind == LOG && style.logStyle.type == MxLogScaleStyle.LogScaleType.EXPONENTS)
			return style.labelFormat.getNumberFormat().format(Math.log(v) / Math.log(style.logStyle.base > 1 ? style.logStyle.base : 10));
		return style.labelFormat.getNumberFormat().format(v);
	}

	/**
	 * A label as a number or, on a date-time axis, a time in milliseconds; NaN if it reads as
	 * neither.
	 */
	private double parse(String s)
	{
		if (s == null || (s = s.trim()).length() == 0)
			return Double.NaN;
		// A parse format with style NONE defers to the label format.
		MxFormatStyle f = style.parseFormat.style == MxFormatStyle.Style.NONE ? style.labelFormat : style.parseFormat;
		if (kind == DATETIME)
		{
			// Tried in order: the style's date format, then the locale's short date, then its
			// default date-time. A failed parseObject returns null and the next format is tried.
			Format[] formats = { f.getDateFormat(), DateFormat.getDateInstance(DateFormat.SHORT), DateFormat.getDateTimeInstance() };
			for (int i = 0; i < formats.length; i++)
			{
				Object o = formats[i].parseObject(s, new ParsePosition(0));
				if (o instanceof Date)
					return ((Date) o).getTime();
			}
		}
		// Reached also on a date axis when no date format matched, so raw millisecond numbers
		// still read.
		try
		{
			return Double.parseDouble(s);
		}
		catch (NumberFormatException e)
		{
		}
		// Parses from the start and ignores trailing text, so "12 kg" reads as 12.
		Object o = f.getNumberFormat().parseObject(s, new ParsePosition(0));
		return o instanceof Number ? ((Number) o).doubleValue() : Double.NaN;
	}

	// ---------------------------------------------------------------- layout

	/**
	 * Lays out a horizontal axis of the given length; out receives the room needed outside the
	 * plot (below or above, and what the end labels stick out left and right).
	 * 
	 * @param height the height left for the plot beside the axis; below 0 the layout fails
	 */
	public void layoutX(MxGraphics g, int length, int height, MxInsets out) throws MxLayoutFailedException
	{
		if (height < 0)
			throw new MxLayoutFailedException();
		layout(g, length, out);
	}

	/**
	 * Lays out a vertical axis of the given length; out receives the room needed left or right of
	 * the plot and what the end labels stick out above and below.
	 */
	public void layoutY(MxGraphics g, int length, MxInsets out) throws MxLayoutFailedException
	{
		layout(g, length, out);
	}

	private void layout(MxGraphics g, int length, MxInsets out) throws MxLayoutFailedException
	{
		// Fewer than 2 pixels leave no room to place values.
		if (length < 2)
			throw new MxLayoutFailedException();
		this.length = length;
		// Cleared first so an invisible axis asks for no room.
		out.clear();
		if (!style.isVisible)
			return;
		measure(g);
		int across = isLeftRight() ? requiredRendererWidth() : requiredRendererHeight();
		int lo = 0, hi = 0;
		// lo and hi are how far shown labels stick out past the axis start and end. A 40-pixel
		// label centred at position 0 gives lo = 20.
		for (int i = 0; i < labelAt.length; i += every)
			if (renderers[i] != null)
			{
				int p = along(labelAt[i], length), half = along[i] / 2;
				lo = Math.max(lo, half - p);
				hi = Math.max(hi, p + half - length);
			}
		switch (placement)
		{
		case MxStandardConstants.Placement.Left:
			out.left = across;
			break;
		case MxStandardConstants.Placement.Top:
			out.top = across;
			break;
		case MxStandardConstants.Placement.Right:
			out.right = across;
			break;
		default:
			out.bottom = across;
			break;
		}
		if (isLeftRight())
		{
			out.top = lo;
			out.bottom = hi;
		}
		else
		{
			out.left = lo;
			out.right = hi;
		}
	}

	private boolean slanted()
	{
		return !isLeftRight() && style.labelStyle.orientation == MxStandardConstants.TextOrientation.SLANTED;
	}

	private boolean rotated()
	{
		return isLeftRight() && style.labelStyle.orientation == MxStandardConstants.TextOrientation.PARALLEL;
	}

	/**
	 * Measures labels and title with the current font and picks which labels show and on how
	 * many levels.
	 */
	private void measure(MxGraphics g)
	{
		font = g.getFont();
		FontMetrics fm = g.getFontMetrics();
		int n = labelAt.length;
		renderers = new MxTextRenderer[n];
		along = new int[n];
		across = new int[n];
		// Room per category along the axis, minus 4, at least 8. Used to wrap multiline labels. 10
		// bucketed categories over 400 pixels give 36.
		int slot = kind == CATEGORY && categories > 0 ? Math.max(8, Math.abs(along(1, length) - along(0, length)) - 4) : 0;
		int lineH = fm.getHeight();
		for (int i = 0; i < n; i++)
		{
			if (texts[i] == null || texts[i].length() == 0)
				continue;
			MxTextRenderer r = new MxTextRenderer();
			r.setFontMetrics(fm);
			r.setMultiline(style.labelStyle.isMultiline && slot > 0 && !slanted());
			r.setAlignH(isLeftRight() && !rotated() ? (placement == MxStandardConstants.Placement.Left ? MxStandardConstants.HAlignment.Right : MxStandardConstants.HAlignment.Left) : MxStandardConstants.HAlignment.Center);
			r.setMaximumWidth(slot > 0 && !isLeftRight() && !slanted() && style.labelStyle.isMultiline ? slot : 0);
			r.setText(texts[i]);
			r.compute();
			renderers[i] = r;
			int w = r.requiredWidth(), h = r.requiredHeight();
			if (slanted())
			{
				// A slanted label takes its line height times √2 along the axis and
				// (w+lineH)·0.7071 across. w=60 and lineH=14 give 19 and 52.
				along[i] = (int) (lineH / SIN45);
				across[i] = (int) ((w + lineH) * SIN45);
			}
			else if (isLeftRight() != rotated())
			{
				along[i] = h;
				across[i] = w;
			}
			else
			{
				along[i] = w;
				across[i] = h;
			}
		}
		// thinning: categories only when the style hides overlapped labels; values always
		boolean thin = kind != CATEGORY || style.labelStyle.isHideOverlapped;
		levels = style.labelStyle.isMultilevel && !isLeftRight() ? 2 : 1;
		every = 1;
		// Shows every n-th label, raising n until no two labels on the same level collide; n never
		// exceeds the label count.
		while (thin && every < n && overlaps())
			every++;
		labelDepth = 0;
		// Labels alternate between levels. Each level is as deep as its widest shown label, and
		// labelDepth stacks the levels.
		int[] lvl = new int[levels];
		for (int i = 0, k = 0; i < n; i += every, k++)
			if (renderers[i] != null)
				lvl[k % levels] = Math.max(lvl[k % levels], across[i]);
		for (int l = 0; l < levels; l++)
			labelDepth += lvl[l];
		// Tick length plus a 2-pixel gap before the labels.
		depth = offset + 2 + labelDepth;
		title = null;
		if (style.titleStyle.isVisible && style.titleStyle.text.isDefined())
		{
			Font f = style.titleStyle.font != null ? style.titleStyle.font : g.getFont();
			title = new MxTextRenderer();
			title.setFontMetrics(g.getFontMetrics(f));
			title.setMultiline(style.titleStyle.isMultiline);
			title.setAlignH(MxStandardConstants.HAlignment.Center);
			title.setMaximumWidth(style.titleStyle.isMultiline ? length : 0);
			title.setText(style.titleStyle.text.toString());
			title.compute();
			// A 4-pixel gap plus the title's height.
			depth += 4 + title.requiredHeight();
		}
	}

	/** whether two neighbouring labels on one level overlap with the present thinning */
	private boolean overlaps()
	{
		// With two levels, a label only meets the one two shown places on, since the label between
		// sits on the other level.
		int step = every * levels;
		for (int i = 0; i + step < labelAt.length; i += every)
		{
			int j = i + step;
			if (renderers[i] != null && renderers[j] != null
					&& Math.abs(along(labelAt[j], length) - along(labelAt[i], length)) < (along[i] + along[j]) / 2 + 6)
				return true;
		}
		return false;
	}

	protected int requiredRendererWidth()
	{
		return isLeftRight() ? depth : 0;
	}

	protected int requiredRendererHeight()
	{
		return isLeftRight() ? 0 : depth;
	}

	// ---------------------------------------------------------------- location

	/**
	 * Sets the start of the axis: the bottom-left corner of the plot for an x axis, its top-left
	 * (top-right for a right axis) for a y axis.
	 */
	public void setOrigin(int x, int y)
	{
		originX = x;
		originY = y;
	}

	/**
	 * Places a stand-alone axis at this screen location; same as setOrigin.
	 */
	public void setScreenLocation(int x, int y)
	{
		setOrigin(x, y);
	}

	public int getOriginX()
	{
		return originX;
	}

	public int getOriginY()
	{
		return originY;
	}

	public int getExtentX()
	{
		return isLeftRight() ? 0 : length;
	}

	public int getExtentY()
	{
		return isLeftRight() ? length : 0;
	}

	/** the far end of a horizontal axis */
	public int getCornerX()
	{
		return originX + getExtentX();
	}

	public int getPlacement()
	{
		return placement;
	}

	public boolean isLeftRight()
	{
		return placement == MxStandardConstants.Placement.Left || placement == MxStandardConstants.Placement.Right;
	}

	public MxScaleAxisRange getRange()
	{
		return range;
	}

	// ---------------------------------------------------------------- positions

	/** the offset along the axis of a value, for the given length */
	private int along(double v, int len)
	{
		double f;
		if (kind == LOG)
		{
			// Non-positive values are pinned to the axis start, or its end when reversed.
			if (!(v > 0))
				v = range.min;
			f = (Math.log(v) - Math.log(range.min)) / (Math.log(range.max) - Math.log(range.min));
		}
		else
			f = (v - range.min) / (range.max - range.min);
		if (reversed)
			f = 1 - f;
		// Range 0..100 over 400 pixels puts 25 at 100, or at 300 when reversed.
		return (int) Math.round(f * len);
	}

	public int getPositionX(double v)
	{
		return originX + along(v, length);
	}

	public int getPositionY(double v)
	{
		return originY + along(v, length);
	}

	/**
	 * The value of the i-th label given to initialize(String[]): its index on a category axis,
	 * else the number or time it reads as (NaN if none).
	 */
	public double getLabelValue(int i)
	{
		return i < labelValues.length ? labelValues[i] : Double.NaN;
	}

	/**
	 * The distance along the axis between neighbouring labels of initialize(String[]) (the
	 * smallest one for values), or the whole length.
	 */
	public int getSlotSize()
	{
		double d = Double.MAX_VALUE;
		for (int i = 1; i < labelValues.length; i++)
			if (!Double.isNaN(labelValues[i]) && !Double.isNaN(labelValues[i - 1]) && labelValues[i] != labelValues[i - 1])
				d = Math.min(d, Math.abs(labelValues[i] - labelValues[i - 1]));
		// With fewer than two distinct readable values, the whole length is one slot.
		if (d == Double.MAX_VALUE)
			return length;
		// Values 0, 10 and 15 give a spacing of 5, converted to pixels from range.min; never below
		// 1.
		return Math.max(1, Math.abs(along(range.min + d, length) - along(range.min, length)));
	}

	/** the major ticks (grid lines and strips run through them) */
	public int getTickCount()
	{
		return ticks.length;
	}

	public double getTickValue(int i)
	{
		return ticks[i];
	}

	/** screen position along the axis of the i-th major tick */
	public int getTickPosition(int i)
	{
		return (isLeftRight() ? originY : originX) + along(ticks[i], length);
	}

	// ---------------------------------------------------------------- paint

	public void paint(MxGraphics g)
	{
		paint(g, originX, originY, getExtentX(), getExtentY(), false);
	}

	/**
	 * Paints the axis line, ticks, labels and title. The line lies at originY (horizontal axis)
	 * or originX (vertical axis); along the axis it starts at the location set by setOrigin or
	 * setScreenLocation and runs over extentX or extentY, 0 meaning the laid-out length. Labels
	 * and title lie on the outer side: below a bottom axis, left of a left axis.
	 * 
	 * @param pickMode every label is drawn, also those that would overlap
	 */
	public void paint(MxGraphics g, int originX, int originY, int extentX, int extentY, boolean pickMode)
	{
		if (!style.isVisible)
			return;
		boolean v = isLeftRight();
		int len = v ? (extentY > 0 ? extentY : length) : (extentX > 0 ? extentX : length);
		// A length other than the laid-out one re-measures and becomes the new length.
		if (renderers == null || len != length)
		{
			length = len;
			measure(g);
		}
		int start = v ? this.originY : this.originX;
		int line = v ? originX : originY;
		// -1 sends ticks, labels and title towards smaller coordinates, out of the plot.
		int dir = placement == MxStandardConstants.Placement.Left || placement == MxStandardConstants.Placement.Top ? -1 : 1;
		if (style.isAntialiased)
			g.setAntialiasing(true);
		g.setSolidLine(axisColor);
		if (v)
			g.drawLine(line, start, line, start + len);
		else
			g.drawLine(start, line, start + len, line);
		for (int i = 0; i < ticks.length; i++)
			tick(g, v, start + along(ticks[i], len), line, line + dir * offset);
		for (int i = 0; i < minor.length; i++)
			tick(g, v, start + along(minor[i], len), line, line + dir * offset / 2);
		g.setFont(font);
		int base = line + dir * (offset + 2);
		int lvl0 = 0;
		for (int i = 0; i < labelAt.length; i++)
			if (renderers[i] != null)
				lvl0 = Math.max(lvl0, across[i]);
		for (int i = 0, k = 0; i < labelAt.length; i++)
		{
			// k counts shown labels, including empty ones, just as measure does, so the level of
			// each label matches its measured depth.
			if (i % every != 0 && !pickMode)
				continue;
			int level = pickMode ? 0 : (k++) % levels;
			if (renderers[i] == null)
				continue;
			int p = start + along(labelAt[i], len);
			int b = base + dir * level * lvl0;
			label(g, renderers[i], v, p, b, dir);
		}
		if (title != null)
		{
			Color c = style.titleStyle.foreground != null ? style.titleStyle.foreground : axisColor;
			int tb = base + dir * (labelDepth + 4);
			int tw = title.requiredWidth(), th = title.requiredHeight();
			if (style.titleStyle.font != null)
				g.setFont(style.titleStyle.font);
			if (v)
			{
				int x = dir < 0 ? tb - th : tb;
				// The title is turned to read bottom to top. The rotation and translation are
				// undone in reverse order.
				g.translate(x, start + len / 2);
				g.rotate(-Math.PI / 2);
				title.draw(g, -tw / 2, 0, c);
				g.rotate(Math.PI / 2);
				g.translate(-x, -(start + len / 2));
			}
			else
				title.draw(g, start + len / 2 - tw / 2, dir < 0 ? tb - th : tb, c);
		}
	}

	private void tick(MxGraphics g, boolean v, int p, int from, int to)
	{
		if (v)
			g.drawLine(from, p, to, p);
		else
			g.drawLine(p, from, p, to);
	}

	/**
	 * Draws one label at position p along the axis, its near edge at b (dir -1: b is the far
	 * edge of the room towards the plot, the label extends away from it).
	 */
	private void label(MxGraphics g, MxTextRenderer r, boolean v, int p, int b, int dir)
	{
		int w = r.requiredWidth(), h = r.requiredHeight();
		if (slanted())
		{
			int lh = r.getLineHeight();
			g.translate(p, b);
			g.rotate(-Math.PI / 4);
			// Turned up by 45 degrees so that, below the axis, the end of the text meets the tick.
			r.draw(g, dir > 0 ? -w - 2 : 2, -lh / 2, axisColor);
			g.rotate(Math.PI / 4);
			g.translate(-p, -b);
		}
		else if (rotated())
		{
			// On a left axis the rotated label's width extends left from b.
			int x = dir < 0 ? b - h : b;
			g.translate(x, p);
			g.rotate(-Math.PI / 2);
			r.draw(g, -w / 2, 0, axisColor);
			g.rotate(Math.PI / 2);
			g.translate(-x, -p);
		}
		else if (v)
			r.draw(g, dir < 0 ? b - w : b, p - h / 2, axisColor);
		else
			r.draw(g, p - w / 2, dir < 0 ? b - h : b, axisColor);
	}
}
