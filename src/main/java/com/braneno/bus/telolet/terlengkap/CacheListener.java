package com.braneno.bus.telolet.terlengkap;

/**
 * Told when the state of a track in the audio cache changes.
 */
public interface CacheListener {
    void onStatusChanged(String uri, CacheState status);
}
