/*
 * Removes dialog 3, lets the activity apply the loaded metadata for the item, then opens dialog 2
 * scrolled to the top with showingTrackInfo set.
 */
package com.braneno.bus.telolet.terlengkap;

final class TrackReadyRunnable implements Runnable {
    final Audio111391 activity;
    final AudioItem item;
    final TrackMetadata loadedTrack;

    TrackReadyRunnable(Audio111391 audio, AudioItem audioItem, TrackMetadata metadata) {
        activity = audio;
        item = audioItem;
        loadedTrack = metadata;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        activity.applyTrackMetadata(item, loadedTrack);
        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
