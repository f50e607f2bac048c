package com.braneno.bus.telolet.terlengkap;

/**
 * How a playlist orders its tracks.
 */
public enum PlayOrder {
    SEQUENTIAL, SHUFFLE
}
