package com.braneno.bus.telolet.terlengkap;

// Audio111369's callback of a live stream's metadata task: shows the metadata, or remembers a stream without a status page.
final class MetadataCallback111369 implements TrackLoadListener3 {
    final Audio111369 audio;
    final AudioItem item;

    MetadataCallback111369(Audio111369 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onTrackLoaded(TrackMetadata metadata) {
        audio.applyTrackInfo(item, metadata);
    }

    @Override
    public final void onError(String url, int errorCode) {
        switch (errorCode) {
            case -1:
            case -3:
                audio.lastPageHtml = url;
                break;
            default:
                break;
        }
        audio.applyTrackInfo(item, TrackMetadata.empty());
    }
}
