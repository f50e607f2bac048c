/*
 * Receives the load result for one item and hands it to postTrackInfoAndClear. On error codes -3
 * and -1 it also records the failing path. Every error posts empty metadata, so the activity gets
 * a result either way.
 */
package com.braneno.bus.telolet.terlengkap;

final class TrackCallbackB implements TrackLoadListener3 {
    final Audio111333 audio;
    final AudioItem item;
    
    TrackCallbackB(final Audio111333 audio, final AudioItem item) {
        super();
        this.audio = audio;
        this.item = item;
    }
    
    @Override
    public final void onTrackLoaded(final TrackMetadata info) {
        this.audio.postTrackInfoAndClear(item, info);
    }
    
    @Override
    public final void onError(final String s, final int n) {
        final String s2 = "onError: " + n + " for: " + s;
        switch (n) {
            case -3:
            case -1:
                this.audio.failedPath = s;
                break;
            default:
                break;
        }
        this.audio.postTrackInfoAndClear(item, TrackMetadata.empty());
    }
}
