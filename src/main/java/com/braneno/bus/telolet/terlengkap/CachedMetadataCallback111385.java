package com.braneno.bus.telolet.terlengkap;

// Audio111385's callback of a live stream's metadata task: shows the metadata, or remembers a stream without any.
final class CachedMetadataCallback111385 implements TrackLoadListener3 {
    final Audio111385 audio;
    final AudioItem item;

    CachedMetadataCallback111385(Audio111385 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onTrackLoaded(TrackMetadata metadata) {
        audio.postTrackInfoAndClear(item, metadata);
    }

    @Override
    public final void onError(String url, int errorCode) {
        switch (errorCode) {
            case -3:
            case -1:
                // no status page at this stream: don't ask it again
                audio.lastFetchedHtml = url;
                break;
            default:
                break;
        }
        audio.postTrackInfoAndClear(item, TrackMetadata.empty());
    }
}
