/*
 * Accepts only '#' followed by exactly 6 or 8 hex digits in either case. Anything else, including
 * null, throws IllegalArgumentException.
 */
package com.braneno.bus.telolet.terlengkap;

/** Parses a color written as #RRGGBB or #AARRGGBB into an ARGB int. */
public final class ColorParser {
    private ColorParser() {
    }

    public static int parse(String color) {
        if (color == null || !color.startsWith("#")) {
            throw new IllegalArgumentException("Unknown color: " + color);
        }
        String hex = color.substring(1);
        if (hex.length() != 6 && hex.length() != 8) {
            throw new IllegalArgumentException("Unknown color: " + color);
        }
        // A long holds all eight digits before the final cast, e.g. #80FF0000 accumulates to
        // 0x80FF0000 and casts to a negative int.
        long value = 0;
        for (int i = 0; i < hex.length(); i++) {
            int digit = "0123456789abcdef".indexOf(Character.toLowerCase(hex.charAt(i)));
            if (digit < 0) {
                throw new IllegalArgumentException("Unknown color: " + color);
            }
            value = value * 16 + digit;
        }
        // Six digits carry no alpha, so the color is forced opaque: #00FF00 becomes 0xFF00FF00.
        if (hex.length() == 6) {
            value |= 0xFF000000L;
        }
        return (int) value;
    }
}
