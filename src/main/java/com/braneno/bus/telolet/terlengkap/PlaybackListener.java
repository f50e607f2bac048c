/*
 * Sends the result of loading one item's track back to the activity. Success passes the metadata;
 * any error passes empty metadata, so the same completion path runs either way.
 */
package com.braneno.bus.telolet.terlengkap;

final class PlaybackListener implements TrackLoadListener3 {
    final Audio111329 audio;
    final AudioItem item;

    PlaybackListener(Audio111329 audio, AudioItem audioItem) {
        this.audio = audio;
        this.item = audioItem;
    }

    @Override
    public final void onTrackLoaded(TrackMetadata track) {
        this.audio.handleTrackLoaded(this.item, track);
    }

    @Override
    public final void onError(String url, int errorCode) {
        String error = "onError: " + errorCode + " for: " + url;
        switch (errorCode) {
            // For error codes -3 and -1, the failing URL is kept in metadataHtml; for other codes
            // it is not stored.
            case -3:
            case -1:
                this.audio.metadataHtml = url;
                break;
            default:
                break;
        }
        this.audio.handleTrackLoaded(this.item, TrackMetadata.empty());
    }
}
