package com.gp.client.chart.axis.axis.util;

import java.util.Arrays;

/**
 * Ascending collection of distinct doubles.
 */
public class MxDoubleOrderedCollection
{
	private double[] values = new double[16];
	private int size;

	public int size()
	{
		return size;
	}

	public double get(int i)
	{
		return values[i];
	}

	/**
	 * Inserts the value at its sorted place; a value already held (or NaN) is ignored.
	 */
	public void add(double v)
	{
		if (Double.isNaN(v))
			return;
		// This relies on values[0..size) staying sorted, which add keeps.
		int i = Arrays.binarySearch(values, 0, size, v);
		if (i >= 0)
			return;
		// A miss returns -(insertion point) - 1.
		i = -i - 1;
		if (size == values.length)
			values = Arrays.copyOf(values, size * 2);
		System.arraycopy(values, i, values, i + 1, size - i);
		values[i] = v;
		size++;
	}

	public double[] toArray()
	{
		return Arrays.copyOf(values, size);
	}
}
