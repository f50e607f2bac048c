package com.braneno.bus.telolet.terlengkap;

/**
 * The state of one track in the audio cache: its download, and its playback as the screens show it.
 */
public enum CacheState {
    NONE, READY, QUEUED, DOWNLOADING, DOWNLOADED, CANCELLED, ERROR, PLAYING, STREAMING, PAUSED, STOPPED
}
