package com.braneno.bus.telolet.terlengkap;

// Audio111369, on the UI thread: fills the track-info dialog from a track and its stream metadata, and shows it.
final class TrackInfoUpdater111369 implements Runnable {
    final Audio111369 audio;
    final AudioItem item;
    final TrackMetadata metadata;

    TrackInfoUpdater111369(Audio111369 audio, AudioItem item, TrackMetadata metadata) {
        this.audio = audio;
        this.item = item;
        this.metadata = metadata;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        audio.setTrackInfo(item, metadata);
        audio.trackInfoScrollY = 0;
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
