/*
 * Routes the outcome of a track info load for one item to postTrackInfoFor, using
 * TrackMetadata.empty() on error so failures take the same path as successes.
 */
package com.braneno.bus.telolet.terlengkap;

/**
 * Listener for track info loading
 */
final class TrackCallback implements TrackLoadListener3 {

    TrackCallback(Audio111319 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onTrackLoaded(TrackMetadata info) {
        Audio111319.postTrackInfoFor(audio, item, info);
    }

    @Override
    public final void onError(String audioId, int errorCode) {
        String tag = "onError: " + errorCode + " for: " + audioId;
        switch (errorCode) {
            default:
                break;

            // Only codes -3 and -1 record the audio id in lastBad7Html; every other code falls
            // through to the empty-metadata post without recording it.
            case -3:
            case -1:
                audio.lastBad7Html = audioId;
                break;
        }
        Audio111319.postTrackInfoFor(audio, item, TrackMetadata.empty());
    }

    final Audio111319 audio;
    final AudioItem item;
}
