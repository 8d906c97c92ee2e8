package com.gp.client.chart.chart2d.statistic;

import java.util.Arrays;

/**
 * Descriptive statistics of a sequence of values; NaN values are left out.
 */
public class ExSequence
{
  private final double[] values;
  /**
   * sum is the plain sum; sum2..sum4 are sums of the deviations from the mean to the powers 2, 3
   * and 4.
   */
  private double sum, sum2, sum3, sum4;

  public ExSequence(double[] data)
  {
    int n = 0;
    double[] v = new double[data.length];
    for (int i = 0; i < data.length; i++)
      if (!Double.isNaN(data[i]))
        v[n++] = data[i];
    // values holds only the non-NaN values, sorted ascending, so min, max and median read its ends
    // and middle.
    values = Arrays.copyOf(v, n);
    Arrays.sort(values);
    for (int i = 0; i < n; i++)
      sum += values[i];
    // Second pass: the central sums need the mean from the first pass.
    double m = mean();
    for (int i = 0; i < n; i++)
    {
      double d = values[i] - m, d2 = d * d;
      sum2 += d2;
      sum3 += d2 * d;
      sum4 += d2 * d2;
    }
  }

  /** Number of values (NaN left out). */
  public int size()
  {
    return values.length;
  }

  public double mean()
  {
    // No values gives 0/0, that is NaN.
    return sum / values.length;
  }

  /** Sample standard deviation (n-1). */
  public double stddev()
  {
    // Divides by n - 1, so one value gives 0/0 = NaN.
    return Math.sqrt(sum2 / (values.length - 1));
  }

  /** Skewness: third central moment over the cube of the population deviation. */
  public double skew()
  {
    int n = values.length;
    return (sum3 / n) / Math.pow(sum2 / n, 1.5);
  }

  /** Excess kurtosis: fourth central moment over the squared variance, less 3. */
  public double kurtosis()
  {
    int n = values.length;
    return (sum4 / n) / Math.pow(sum2 / n, 2) - 3;
  }

  /** Standard error of the mean. */
  public double SEM()
  {
    return stddev() / Math.sqrt(values.length);
  }

  public double min()
  {
    return values.length == 0 ? Double.NaN : values[0];
  }

  public double max()
  {
    return values.length == 0 ? Double.NaN : values[values.length - 1];
  }

  public double median()
  {
    int n = values.length;
    if (n == 0)
      return Double.NaN;
    // An even count averages the two middle values: {1, 3, 4, 8} gives 3.5.
    return n % 2 == 1 ? values[n / 2] : (values[n / 2 - 1] + values[n / 2]) / 2;
  }
}
