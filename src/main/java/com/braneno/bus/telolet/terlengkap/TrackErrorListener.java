package com.braneno.bus.telolet.terlengkap;

/**
 * TrackErrorListener. TrackLoadListener3 for Audio111340: hands loaded
 * track metadata to the activity and remembers the key of an item
 * whose load failed with code -1 or -3.
 */
final class TrackErrorListener
        implements TrackLoadListener3 {

    final Audio111340 audio;
    final AudioItem item;

    TrackErrorListener(Audio111340 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    /**
     * Called when the track load succeeds.
     *
     * @param track the loaded track metadata
     */
    @Override
    public final void onTrackLoaded(TrackMetadata track) {
        audio.postTrackInfoAndClear(item, track);

    }

    /**
     * Called when the track load fails.
     *
     * @param str  the key of the item the error occurred for
     * @param code the error code
     */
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
