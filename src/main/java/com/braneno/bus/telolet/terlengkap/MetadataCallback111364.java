package com.braneno.bus.telolet.terlengkap;

// Audio111364's callback of a live stream's metadata task: shows the metadata, or remembers a stream without a status page.
final class MetadataCallback111364 implements TrackLoadListener3 {
    final Audio111364 audio;
    final AudioItem item;

    MetadataCallback111364(Audio111364 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onTrackLoaded(TrackMetadata metadata) {
        audio.startMetadataLoad(item, metadata);
    }

    @Override
    public final void onError(String url, int errorCode) {
        switch (errorCode) {
            case -1:
            case -3:
                audio.lastHtml = url;
                break;
            default:
                break;
        }
        audio.startMetadataLoad(item, TrackMetadata.empty());
    }
}
