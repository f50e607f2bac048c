package com.braneno.bus.telolet.terlengkap;

// Gets a file track's tags from MetadataLoadTask or RemoteTrackLoader (null when the remote file can't be read).
public interface TrackInfoListener2 {
    void onTrackInfo(TrackInfo info);
}
