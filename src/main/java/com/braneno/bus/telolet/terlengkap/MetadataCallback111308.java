package com.braneno.bus.telolet.terlengkap;

// Audio111308's callback of a live stream's metadata task: shows the metadata, or remembers a stream without any.
final class MetadataCallback111308 implements TrackLoadListener3 {
    final Audio111308 activity;
    final AudioItem item;

    MetadataCallback111308(Audio111308 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onTrackLoaded(TrackMetadata metadata) {
        activity.showTrackInfo(item, metadata);
    }

    @Override
    public final void onError(String url, int errorCode) {
        switch (errorCode) {
            case -3:
            case -1:
                // no status page at this stream: don't ask it again
                activity.lastBadHtml = url;
                break;
            default:
                break;
        }
        activity.showTrackInfo(item, TrackMetadata.empty());
    }
}
