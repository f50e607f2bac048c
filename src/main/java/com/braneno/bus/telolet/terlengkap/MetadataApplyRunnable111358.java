package com.braneno.bus.telolet.terlengkap;

// Audio111358, on the UI thread: fills the track-info dialog from a track and its stream metadata, and shows it.
final class MetadataApplyRunnable111358 implements Runnable {
    final Audio111358 audio;
    final AudioItem item;
    final TrackMetadata metadata;

    MetadataApplyRunnable111358(Audio111358 audio, AudioItem item, TrackMetadata metadata) {
        this.audio = audio;
        this.item = item;
        this.metadata = metadata;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        audio.postTrackInfo(item, metadata);
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
