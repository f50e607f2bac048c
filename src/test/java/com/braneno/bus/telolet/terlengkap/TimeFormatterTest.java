/*
 * Pins TimeFormatter.format: minutes without padding, seconds padded to two digits, leftover
 * milliseconds dropped (999 gives "0:00"), minutes never rolled into hours, and negative input
 * rejected.
 */
package com.braneno.bus.telolet.terlengkap;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeFormatterTest {
  @Test
  public void formatsMillisecondsAsMinutesAndPaddedSeconds() {
    assertEquals("0:00", TimeFormatter.format(999));
    assertEquals("1:05", TimeFormatter.format(65000));
    assertEquals("75:00", TimeFormatter.format(75 * 60 * 1000));
  }

  @Test(expected = IllegalArgumentException.class)
  public void rejectsANegativeTime() {
    TimeFormatter.format(-1);
  }
}
