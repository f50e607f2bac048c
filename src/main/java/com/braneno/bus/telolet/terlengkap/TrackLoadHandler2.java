/*
 * Success and error both end in showTrackInfo for the item; on error it passes
 * TrackMetadata.empty() instead of real metadata.
 */
package com.braneno.bus.telolet.terlengkap;

final class TrackLoadHandler2 implements TrackLoadListener3 {

    final Audio111339 audio;
    final AudioItem item;

    TrackLoadHandler2(Audio111339 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public void onTrackLoaded(TrackMetadata track) {
        audio.showTrackInfo(item, track);
    }

    @Override
    public void onError(String type, int code) {
        String html = "onError: " + code + " for: " + type;

        // Only codes -3 and -1 also store the type string in lastMetadataHtml.
        if (code == -3 || code == -1) {
            audio.lastMetadataHtml = type;
        }
        audio.showTrackInfo(item, TrackMetadata.empty());
    }
}
