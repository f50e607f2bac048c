package com.braneno.bus.telolet.terlengkap;

/**
 * TrackErrorListener2. TrackLoadListener3 for Audio111341: hands loaded
 * track metadata to the activity and remembers the key of an item
 * whose load failed with code -1 or -3.
 */
final class TrackErrorListener2
        implements TrackLoadListener3 {

    final Audio111341 audio;
    final AudioItem item;

    TrackErrorListener2(Audio111341 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onTrackLoaded(TrackMetadata track) {
        audio.postTrackInfoAndClear(item, track);
    }

    @Override
    public final void onError(String str, int code) {
        String message = "onError: " + code + " for: " + str;
        switch (code) {
            case -3:
            case -1:
                // Remember the item that failed
                audio.failedItemKey = str;
                break;

            default:
                break;
        }
        audio.postTrackInfoAndClear(item, TrackMetadata.empty());
    }
}
