package com.braneno.bus.telolet.terlengkap;

// Audio111364, on the UI thread: fills the track-info dialog from a track and its stream metadata, and shows it.
final class MetadataRunnable implements Runnable {
    final Audio111364 audio;
    final AudioItem item;
    final TrackMetadata metadata;

    MetadataRunnable(Audio111364 audio, AudioItem item, TrackMetadata metadata) {
        this.audio = audio;
        this.item = item;
        this.metadata = metadata;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        Audio111364.setTrackInfo(audio, item, metadata);
        audio.trackInfoScrollY = 0;
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
