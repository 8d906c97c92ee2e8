/*
 * Runs the licence check with standard output captured and asserts that it prints status 0 as
 * invalid along with a not-valid message; the real stream is restored even if the check throws.
 */
package com.gp.design.designer;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** Needs a display: the designer's main frame holds the options. */
public class DxLicenseKeyTest
{
  @Test
  public void checkPrintsTheInvalidState()
  {
    PrintStream out = System.out;
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    // Autoflush makes each println reach the buffer before it is read.
    System.setOut(new PrintStream(buffer, true));
    try
    {
      DxLicenseKey.check();
    }
    finally
    {
      System.setOut(out);
    }
    String text = buffer.toString();
    assertTrue(text, text.contains("Status: 0 (invalid)") && text.contains("not valid"));
  }
}
