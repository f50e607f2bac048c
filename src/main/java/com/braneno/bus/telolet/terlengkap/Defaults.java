/*
 * Holds one shared PrivateConstructorUtility instance, created once with a byte 0.
 */
package com.braneno.bus.telolet.terlengkap;

final class Defaults {
    public static final PrivateConstructorUtility instance = new PrivateConstructorUtility((byte) 0);
}
