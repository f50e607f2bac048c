/*
 * Checks ColorParser.parse: "#" with six hex digits gives an opaque ARGB int, eight digits keep
 * the leading alpha byte, and null or any other shape throws IllegalArgumentException.
 */
package com.braneno.bus.telolet.terlengkap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ColorParserTest {
  @Test
  public void parsesRgbAsOpaqueAndKeepsAGivenAlpha() {
    assertEquals(0xFFBEBEBE, ColorParser.parse("#bebebe"));
    assertEquals(0x80BEBEBE, ColorParser.parse("#80BEBEBE"));
  }

  @Test
  public void rejectsWhatIsNotAHexColor() {
    for (String bad : new String[] {null, "bebebe", "#bebe", "#bebebeb", "#bebexe", "#+ebebe"}) {
      try {
        ColorParser.parse(bad);
        fail("parsed " + bad);
      } catch (IllegalArgumentException expected) {
      }
    }
  }
}
