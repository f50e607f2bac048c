package com.braneno.bus.telolet.terlengkap;

// Audio111386, on the UI thread: fills the track-info dialog from a track and its stream metadata, and shows it.
final class PostTrackInfoRunnable386 implements Runnable {
    final Audio111386 audio;
    final AudioItem item;
    final TrackMetadata metadata;

    PostTrackInfoRunnable386(Audio111386 audio, AudioItem item, TrackMetadata metadata) {
        this.audio = audio;
        this.item = item;
        this.metadata = metadata;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        audio.setTrackInfo(item, metadata);
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
