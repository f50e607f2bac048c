/*
 * Exposes one static NonInstantiable, created once when the class initialises.
 */
package com.braneno.bus.telolet.terlengkap;

// Shared instance.
final class PlaybackDefaults {
    public static final NonInstantiable DEFAULT = new NonInstantiable((byte) 0);
}
