package com.braneno.bus.telolet.terlengkap;

// Audio111322's callback of a live stream's metadata task: shows the metadata, or remembers a stream without any.
final class StreamMetadataCallback implements TrackLoadListener3 {
    final Audio111322 activity;
    final AudioItem item;

    StreamMetadataCallback(Audio111322 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onTrackLoaded(TrackMetadata metadata) {
        activity.postTrackInfo(item, metadata);
    }

    @Override
    public final void onError(String url, int errorCode) {
        switch (errorCode) {
            case -1:
            case -3:
                activity.lastMetadataHtml = url;
                break;
            default:
                break;
        }
        activity.postTrackInfo(item, TrackMetadata.empty());
    }
}
