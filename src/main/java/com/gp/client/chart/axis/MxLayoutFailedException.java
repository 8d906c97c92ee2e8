package com.gp.client.chart.axis;

/**
 * Thrown by a layout when there is not enough room for the chart; the caller skips painting.
 */
public class MxLayoutFailedException extends Exception
{
  /**
   * No message is carried; the exception only signals that the chart did not fit.
   */
  public MxLayoutFailedException() {}
}
