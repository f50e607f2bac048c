package com.braneno.bus.telolet.terlengkap;

/**
 * Where a playlist was made.
 */
public enum PlaylistSource {
    AUTOMATIC
}
