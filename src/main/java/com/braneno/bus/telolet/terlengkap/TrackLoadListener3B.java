package com.braneno.bus.telolet.terlengkap;

final class TrackLoadListenerB implements TrackLoadListener3 {

    TrackLoadListenerB(Audio111382 activity, AudioItem item) {
        this.activity = activity;
        this.item     = item;
    }

    @Override
    public final void onTrackReady(TrackMetadata result) {
        Audio111382.access$3700(activity, item, result);
    }

    @Override
    public final void onError(String connectionId, int error) {
        String s = "onError: " + error + " for: " + connectionId;

        switch(error) {
        case -1:
        case -3:
            activity.failedTrackId = connectionId;
            break;
        }
    }

    final Audio111382 activity;
    final AudioItem item;
}
