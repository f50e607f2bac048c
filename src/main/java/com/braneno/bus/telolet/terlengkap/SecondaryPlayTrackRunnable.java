/*
 * Swaps dialog 3 for dialog 2 once a track's metadata is available. The track is set up and its
 * info state saved before showingTrackInfo is raised and dialog 2 is shown.
 */
package com.braneno.bus.telolet.terlengkap;

final class SecondaryPlayTrackRunnable implements Runnable {
    private final Audio111313 activity;
    private final AudioItem item;
    private final TrackMetadata result;

    SecondaryPlayTrackRunnable(Audio111313 activity, AudioItem item, TrackMetadata result) {
        this.activity = activity;
        this.item = item;
        this.result = result;
    }

    @Override
    public void run() {
        activity.removeDialog(3);
        activity.setupTrack(item, result);
        activity.saveTrackInfoState();
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
