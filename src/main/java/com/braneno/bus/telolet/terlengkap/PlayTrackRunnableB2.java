/*
 * Replaces dialog id 3 with dialog id 2 after storing the item's metadata on the activity.
 */
package com.braneno.bus.telolet.terlengkap;

final class PlayTrackRunnableB2 implements Runnable {
    final Audio111396 activity;
    final AudioItem item;
    final TrackMetadata result;

    PlayTrackRunnableB2(final Audio111396 activity, final AudioItem item, final TrackMetadata result) {
        this.activity = activity;
        this.item = item;
        this.result = result;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        activity.setAudioItemMetadata(item, result);
        // The info scroll position is reset to the top so each newly shown dialog starts at 0.
        activity.infoScrollY = 0;
        activity.infoDialogShown = true;
        activity.showDialog(2);
    }
}
