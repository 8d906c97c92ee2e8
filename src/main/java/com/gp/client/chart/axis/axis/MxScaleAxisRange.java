package com.gp.client.chart.axis.axis;

import com.gp.api.styles.axis.MxAxisStyle;
import com.gp.api.styles.format.MxFormatStyle;

import java.text.Format;
import java.text.ParsePosition;
import java.util.Date;

/**
 * Numeric value range of an axis: the data range widened to multiples of a "nice" step (1, 2 or
 * 5 times a power of ten). The style's scaleMin and scaleMax ("" = unset) fix a bound; with
 * isAbsolute off they only widen the data range. Equal bounds are ignored.
 */
public class MxScaleAxisRange
{
	public double min, max, step;

	private final MxAxisStyle style;
	private final Format parser;

	/**
	 * @param parser reads scaleMin and scaleMax; null tries a plain number, then the style's
	 *            parse and label formats (numbers, then dates).
	 */
	public MxScaleAxisRange(MxAxisStyle style, Format parser)
	{
		this.style = style;
		this.parser = parser;
	}

	public double min()
	{
		return min;
	}

	public double max()
	{
		return max;
	}

	/**
	 * Sets the range from the data bounds; the step aims at about five divisions.
	 */
	public void init(double dataMin, double dataMax)
	{
		// NaN, infinite or reversed data bounds fall back to the range 0..1.
		if (Double.isNaN(dataMin) || Double.isInfinite(dataMin) || Double.isNaN(dataMax) || Double.isInfinite(dataMax) || dataMin > dataMax)
		{
			dataMin = 0;
			dataMax = 1;
		}
		double fMin = style == null ? Double.NaN : parse(style.scaleMin);
		double fMax = style == null ? Double.NaN : parse(style.scaleMax);
		if (fMin == fMax)
			fMin = fMax = Double.NaN;
		boolean abs = style == null || style.isAbsolute;
		double lo = Double.isNaN(fMin) ? dataMin : abs ? fMin : Math.min(fMin, dataMin);
		double hi = Double.isNaN(fMax) ? dataMax : abs ? fMax : Math.max(fMax, dataMax);
		boolean loFixed = !Double.isNaN(fMin), hiFixed = !Double.isNaN(fMax);
		if (hi < lo)
		{
			// a fixed bound beyond the data: the other bound follows it
			if (loFixed && !hiFixed)
				hi = lo;
			else if (hiFixed && !loFixed)
				lo = hi;
			else
			{
				// Only reached when both bounds are fixed and reversed, since valid data is never
				// reversed; the fixed bounds are swapped.
				double t = lo; lo = hi; hi = t;
			}
		}
		if (hi == lo)
		{
			// a single value gets room on both free sides
			double d = lo == 0 ? 1 : Math.abs(lo) / 2;
			if (!loFixed)
				lo -= d;
			if (!hiFixed)
				hi += d;
			if (!loFixed && !hiFixed && dataMin >= 0 && lo < 0)
				lo = 0;
		}
		// For example, data 0..37 gives 37 / 5 = 7.4, so the step is 10 and the range is 0..40.
		step = niceStep((hi - lo) / 5);
		if (!loFixed && !hiFixed)
		{
			// The 1e-9 keeps a bound already on a multiple of the step from moving a whole step
			// outward through rounding error.
			lo = Math.floor(lo / step + 1e-9) * step;
			hi = Math.ceil(hi / step - 1e-9) * step;
		}
		else if (!hiFixed)
			hi = lo + Math.ceil((hi - lo) / step - 1e-9) * step;
		else if (!loFixed)
			lo = hi - Math.ceil((hi - lo) / step - 1e-9) * step;
		min = lo;
		max = hi;
	}

	/**
	 * 1, 2 or 5 times a power of ten, at least x.
	 */
	public static double niceStep(double x)
	{
		// Zero, negative, NaN and infinite input all give 1.
		if (!(x > 0) || Double.isInfinite(x))
			return 1;
		double e = Math.pow(10, Math.floor(Math.log10(x)));
		double f = x / e;
		// The small tolerance keeps a quotient just over 1, 2 or 5 from jumping a size up. For
		// example, 7.4 gives 10 and 0.3 gives 0.5.
		return (f <= 1.000001 ? 1 : f <= 2.000001 ? 2 : f <= 5.000001 ? 5 : 10) * e;
	}

	private double parse(String s)
	{
		if (s == null || (s = s.trim()).length() == 0)
			return Double.NaN;
		if (parser != null)
			return toDouble(parser.parseObject(s, new ParsePosition(0)));
		try
		{
			return Double.parseDouble(s);
		}
		catch (NumberFormatException e)
		{
		}
		// style is not null here, because init calls parse only when it has a style. Dates count
		// as epoch milliseconds.
		MxFormatStyle[] formats = { style.parseFormat, style.labelFormat };
		for (int i = 0; i < formats.length; i++)
		{
			double d = toDouble(formats[i].getNumberFormat().parseObject(s, new ParsePosition(0)));
			if (Double.isNaN(d))
				d = toDouble(formats[i].getDateFormat().parseObject(s, new ParsePosition(0)));
			if (!Double.isNaN(d))
				return d;
		}
		return Double.NaN;
	}

	private static double toDouble(Object o)
	{
		if (o instanceof Number)
			return ((Number) o).doubleValue();
		if (o instanceof Date)
			return ((Date) o).getTime();
		return Double.NaN;
	}
}
