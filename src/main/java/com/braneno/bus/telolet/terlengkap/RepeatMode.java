package com.braneno.bus.telolet.terlengkap;

/**
 * What a playlist plays after its last track, or after each track.
 */
public enum RepeatMode {
    OFF, ONE_TRACK, ALL_TRACKS
}
