package com.braneno.bus.telolet.terlengkap;

// Audio111328's live-stream metadata callback (its copy of MetadataCallback2, whose file holds Audio111397's file callback).
final class MetadataCallback111328 implements TrackLoadListener3 {
    final Audio111328 audio;
    final AudioItem item;

    MetadataCallback111328(Audio111328 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onTrackLoaded(TrackMetadata metadata) {
        audio.postTrackInfo(item, metadata);
    }

    @Override
    public final void onError(String url, int errorCode) {
        // a bad status page is not fetched again
        if (errorCode == -1 || errorCode == -3) {
            audio.metadataHtml = url;
        }
        audio.postTrackInfo(item, TrackMetadata.empty());
    }
}
