package com.braneno.bus.telolet.terlengkap;

/**
 * Where a track comes from: an asset of the app, a remote file, or a live stream.
 */
public enum AudioItemType {
    ASSET,
    REMOTE,
    LIVE_STREAM;

    public boolean isLiveStream() {
        return this == LIVE_STREAM;
    }
}
