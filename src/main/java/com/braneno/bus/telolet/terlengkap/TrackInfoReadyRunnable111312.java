package com.braneno.bus.telolet.terlengkap;

// Audio111312, on the UI thread: fills the track-info dialog from a track and its stream metadata, and shows it.
final class TrackInfoReadyRunnable111312 implements Runnable {
    final Audio111312 activity;
    final AudioItem item;
    final TrackMetadata metadata;

    TrackInfoReadyRunnable111312(Audio111312 activity, AudioItem item, TrackMetadata metadata) {
        this.activity = activity;
        this.item = item;
        this.metadata = metadata;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        activity.setTrackInfo(item, metadata);
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
