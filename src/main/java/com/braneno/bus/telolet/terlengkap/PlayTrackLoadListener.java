package com.braneno.bus.telolet.terlengkap;

/**
 * Passes loaded track metadata on to the activity and remembers the text whose
 * fetch failed for certain error codes.
 */
class PlayTrackLoadListener implements TrackLoadListener3 {
    final Audio111350 audio;
    final AudioItem item;

    PlayTrackLoadListener(Audio111350 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public void onTrackLoaded(TrackMetadata info) {
        audio.showTrackInfo(item, info);
    }

    @Override
    public void onError(String textToFetch, int code) {
        String error = "onError: " + code + " for: " + textToFetch;
        switch (code) {
            case -1:
            case -3:
                audio.lastMetadataHtml = textToFetch;
                break;
        }
        audio.showTrackInfo(item, TrackMetadata.empty());
    }
}
