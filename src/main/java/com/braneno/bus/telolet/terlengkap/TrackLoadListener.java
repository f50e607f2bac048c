/*
 * Forwards the metadata load result for one item to onTrackMetadataLoaded. On error it passes
 * TrackMetadata.empty() instead, so the screen is called back whichever way the load ends.
 */
package com.braneno.bus.telolet.terlengkap;

final class TrackLoadListener implements TrackLoadListener3 {
    final Audio111360 audio;
    final AudioItem item;

    TrackLoadListener(Audio111360 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onTrackLoaded(TrackMetadata trackInfo) {
        audio.onTrackMetadataLoaded(item, trackInfo);
    }

    @Override
    public final void onError(String url, int code) {
        String message = "onError: " + code + " for: " + url;
        // Codes -3 and -1 also store the url in lastMetadataHtml; any other code only continues
        // with the empty metadata.
        switch (code) {
            case -3:
            case -1:
                audio.lastMetadataHtml = url;
                break;
            default:
                break;
        }
        audio.onTrackMetadataLoaded(item, TrackMetadata.empty());
    }
}
