/*
 * Forwards every load outcome to applyLoadedTrack for the same track. On success it passes the
 * loaded metadata; on error it passes TrackMetadata.empty(), so the activity is called in both
 * cases.
 */
package com.braneno.bus.telolet.terlengkap;

final class Audio111305TrackLoadListener implements TrackLoadListener3 {
    final Audio111305 audio;
    final AudioItem track;

    Audio111305TrackLoadListener(Audio111305 a, AudioItem audioItem) {
        this.audio = a;
        this.track = audioItem;
    }

    @Override
    public final void onTrackLoaded(TrackMetadata trackMetadata) {
    this.audio.applyLoadedTrack(this.track, trackMetadata);
    }

    @Override
    public final void onError(String path, int errorType) {
        final String msg = "onError: " + errorType + " for: " + path;
        // Only error types -3 and -1 record the failing path in lastErrorName; any other code
        // leaves it unchanged.
        switch (errorType) {
            case -3:
            case -1: {
                this.audio.lastErrorName = path;
                break;
            }
        }
        this.audio.applyLoadedTrack(this.track, TrackMetadata.empty());
    }
}
