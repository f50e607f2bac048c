/*
 * Passes metadata load results for one fixed item to Audio111353.onMetadataLoaded. On error it
 * passes TrackMetadata.empty() instead, so onMetadataLoaded runs on both paths.
 */
package com.braneno.bus.telolet.terlengkap;

final class PlaybackCallback111353 implements TrackLoadListener3 {
    final Audio111353 audio;
    final AudioItem item;

    PlaybackCallback111353(Audio111353 a, AudioItem i) {
        this.audio = a;
        this.item = i;
    }

    @Override
    public final void onTrackLoaded(TrackMetadata metadata) {
        audio.onMetadataLoaded(item, metadata);
    }

    @Override
    public final void onError(String htmlContent, int errorCode) {
        String logMsg = "onError: " + errorCode + " for: " + htmlContent;
        
        // Only codes -3 and -1 keep the returned HTML in lastMetadataHtml; any other code leaves
        // that field unchanged.
        switch (errorCode) {
            case -3:
                // fallthrough
            case -1:
                audio.lastMetadataHtml = htmlContent;
                break;
        }
        audio.onMetadataLoaded(item, TrackMetadata.empty());
    }
}
