package com.gp.client.chart.axis.axis;

import com.gp.client.chart.axis.axis.util.MxDoubleOrderedCollection;

/**
 * Produces the tick values of a numeric range.
 */
public class MxScaleLabelProducer
{
	private final MxScaleAxisRange range;
	private final double normalizeFactor;
	private final boolean fromMin, crossesZero;

	/**
	 * @param normalizeFactor automatic steps are whole multiples of it (values &lt;= 0 are ignored)
	 * @param fromMin ticks start at range.min and run in equal steps (otherwise at whole multiples
	 *            of the step)
	 * @param crossesZero 0 is always one of the values
	 */
	public MxScaleLabelProducer(MxScaleAxisRange range, double normalizeFactor, boolean fromMin, boolean crossesZero)
	{
		this.range = range;
		this.normalizeFactor = normalizeFactor;
		this.fromMin = fromMin;
		this.crossesZero = crossesZero;
	}

	/**
	 * Fills out with ascending values from range.min to range.max: labelCount values in equal
	 * steps, or with labelCount 0 at the range's step. minor gives five sub-steps per step.
	 */
	public void produce(MxDoubleOrderedCollection out, int labelCount, boolean minor)
	{
		double lo = range.min, hi = range.max;
		// An empty, reversed or NaN range yields just its min.
		if (!(hi > lo))
		{
			out.add(lo);
			return;
		}
		double step;
		if (labelCount > 1)
			step = (hi - lo) / (labelCount - 1);
		else
		{
			step = range.step > 0 ? range.step : MxScaleAxisRange.niceStep((hi - lo) / 5);
			if (normalizeFactor > 0 && step > normalizeFactor)
				step = Math.round(step / normalizeFactor) * normalizeFactor;
		}
		if (minor)
			step /= 5;
		double eps = step * 1e-6;
		// The -1e-6 keeps a min that already sits on a multiple from being skipped.
		double start = fromMin || labelCount > 1 ? lo : Math.ceil(lo / step - 1e-6) * step;
		for (long k = 0; ; k++)
		{
			double v = start + k * step;
			// eps still admits max despite rounding; the k cap limits output to 10001 values.
			if (v > hi + eps || k > 10000)
				break;
			// snaps values near zero, which float steps leave as tiny remainders
			out.add(Math.abs(v) < eps ? 0 : v);
		}
		// The collection drops a 0 that is already present.
		if (crossesZero && lo < 0 && hi > 0)
			out.add(0);
	}
}
