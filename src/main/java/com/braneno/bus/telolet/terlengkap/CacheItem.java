package com.braneno.bus.telolet.terlengkap;

/**
 * What the audio cache knows of one track: its file, whether the file is complete, its state and its position.
 */
public final class CacheItem {
    private static final CacheItem EMPTY = new CacheItem();

    boolean cached;
    CacheState state = CacheState.NONE;
    String filePath = "";
    int progress;

    CacheItem() {
    }

    public static CacheItem empty() {
        return EMPTY;
    }

    public boolean isCached() {
        return cached;
    }

    public CacheState getState() {
        return state;
    }
}
