package com.braneno.bus.telolet.terlengkap;

// Gets a live stream's status from MetadataLoadTask2, or the stream url and a MetadataLoadTask2.ERROR_* code.
public interface TrackLoadListener3 {
    /**
     * A status was read for the stream.
     */
    void onTrackLoaded(TrackMetadata metadata);

    /**
     * Failure: no metadata, only the stream url and the error code.
     */
    void onError(String url, int errorCode);
}
