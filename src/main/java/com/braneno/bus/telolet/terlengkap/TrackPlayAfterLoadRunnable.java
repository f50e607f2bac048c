/*
 * Finishes a metadata load for one item. It removes dialog 3, passes the item and its metadata to
 * postTrackInfo, resets savedScrollY to 0, marks the info as visible and shows dialog 2.
 */
package com.braneno.bus.telolet.terlengkap;

final class TrackPlayAfterLoadRunnable implements Runnable {

    TrackPlayAfterLoadRunnable(Audio111382 activity, AudioItem item, TrackMetadata result) {
        this.activity = activity;
        this.item     = item;
        this.result   = result;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        activity.postTrackInfo(item, result);
        activity.savedScrollY = 0;
        activity.infoDialogVisible = true;
        activity.showDialog(2);
    }

    final Audio111382  activity;
    final AudioItem    item;
    final TrackMetadata result;
}
