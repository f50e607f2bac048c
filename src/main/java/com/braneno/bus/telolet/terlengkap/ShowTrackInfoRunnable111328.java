package com.braneno.bus.telolet.terlengkap;

// Audio111328: shows the track info dialog with a live stream's metadata (its copy of ShowTrackInfoRunnable, lost beside Audio111350's).
final class ShowTrackInfoRunnable111328 implements Runnable {
    final Audio111328 audio;
    final AudioItem item;
    final TrackMetadata metadata;

    ShowTrackInfoRunnable111328(Audio111328 audio, AudioItem item, TrackMetadata metadata) {
        this.audio = audio;
        this.item = item;
        this.metadata = metadata;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        audio.setStreamTrackInfo(item, metadata);
        audio.trackInfoScrollY = 0;
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
