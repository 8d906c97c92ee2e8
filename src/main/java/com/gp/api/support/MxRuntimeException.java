package com.gp.api.support;

/**
 * Unchecked wrapper of a checked exception.
 */
public class MxRuntimeException extends RuntimeException
{
  public MxRuntimeException(Throwable cause)
  {
    super(cause);
  }

  /** The cause of t, or null when t has none (the end of the chain). */
  public static Throwable getCause(Throwable t)
  {
    // t must not be null, or this throws NullPointerException.
    return t.getCause();
  }
}
