/*
 * Swaps the loading dialog for the track info dialog once metadata for an item is ready.
 */
package com.braneno.bus.telolet.terlengkap;

final class PlayTrackTask implements Runnable {
    final Audio111346 activity;
    final AudioItem item;
    final TrackMetadata source;

    PlayTrackTask(final Audio111346 activity1, final AudioItem audioItem1, final TrackMetadata itemSource1) {
        activity = activity1;
        item = audioItem1;
        source = itemSource1;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        // The metadata is applied before showingTrackInfo is set and dialog 2 is shown, so the
        // dialog opens with the new values.
        activity.applyTrackMetadata(item, source);
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
