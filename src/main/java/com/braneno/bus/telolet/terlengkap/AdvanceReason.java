package com.braneno.bus.telolet.terlengkap;

/**
 * Why the playlist moves to another track.
 */
public enum AdvanceReason {
    MANUAL, TRACK_ENDED
}
