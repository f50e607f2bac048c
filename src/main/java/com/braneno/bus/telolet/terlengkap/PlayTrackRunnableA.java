/*
 * Replaces dialog id 3 with dialog id 2 after storing the given item and metadata as track info.
 */
package com.braneno.bus.telolet.terlengkap;

final class PlayTrackRunnableA implements Runnable {
    final Audio111395 activity;
    final AudioItem item;
    final TrackMetadata result;

    PlayTrackRunnableA(final Audio111395 activity, final AudioItem item, final TrackMetadata result) {
        this.activity = activity;
        this.item = item;
        this.result = result;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        activity.setTrackInfo(item, result);
        // The info is stored and the flag set before showDialog(2) is called.
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
