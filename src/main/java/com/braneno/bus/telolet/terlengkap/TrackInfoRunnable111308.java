package com.braneno.bus.telolet.terlengkap;

// Audio111308, on the UI thread: fills the track-info dialog from a track and its stream metadata, and shows it.
final class TrackInfoRunnable111308 implements Runnable {
    final Audio111308 activity;
    final AudioItem item;
    final TrackMetadata metadata;

    TrackInfoRunnable111308(Audio111308 activity, AudioItem item, TrackMetadata metadata) {
        this.activity = activity;
        this.item = item;
        this.metadata = metadata;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        activity.fillTrackInfo(item, metadata);
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
