/*
 * Passes the loaded metadata for one item to the activity's postTrackInfoAndClear. On error it
 * records the connection id in failedTrackId for codes -1 and -3, and then posts the item with
 * TrackMetadata.empty(), so a failed load still reaches the same path.
 */
package com.braneno.bus.telolet.terlengkap;

final class TrackLoadListenerB implements TrackLoadListener3 {

    TrackLoadListenerB(Audio111382 activity, AudioItem item) {
        this.activity = activity;
        this.item     = item;
    }

    @Override
    public final void onTrackLoaded(TrackMetadata result) {
        activity.postTrackInfoAndClear(item, result);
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
        activity.postTrackInfoAndClear(item, TrackMetadata.empty());
    }

    final Audio111382 activity;
    final AudioItem item;
}
