/*
 * Passes the loaded metadata for one item to the activity's showTrackInfo. On error it records the
 * connection id in lastBadHtml for codes -1 and 0xfffffffd (-3), and then shows the item with
 * TrackMetadata.empty(), so an error still produces a display.
 */
package com.braneno.bus.telolet.terlengkap;

final class TrackLoadListener2 implements TrackLoadListener3 {

    TrackLoadListener2(Audio111381 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onTrackLoaded(TrackMetadata result) {
        activity.showTrackInfo(item, result);
    }

    @Override
    public final void onError(String connectionId, int error) {
        String s = "onError: " + error + " for: " + connectionId;
        switch(error) {
        case 0xfffffffd: 
        case -1: 
            activity.lastBadHtml = connectionId;
            break;
        }
        activity.showTrackInfo(item, TrackMetadata.empty());
    }

    final Audio111381 activity;
    final AudioItem item;
}
