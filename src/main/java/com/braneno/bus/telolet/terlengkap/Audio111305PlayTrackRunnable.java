package com.braneno.bus.telolet.terlengkap;

final class Audio111305PlayTrackRunnable implements Runnable {
    final TrackMetadata metadata;
    final AudioItem track;
    final Audio111305 audio;

    Audio111305PlayTrackRunnable(Audio111305 a, AudioItem audioItem, TrackMetadata trackMetadata) {
        this.audio = a;
        this.track = audioItem;
        this.metadata = trackMetadata;
    }

    @Override
    public final void run() {
        this.audio.removeDialog(3);
        Audio111305.applyTrackMetadata(this.audio, this.track, this.metadata);
        Audio111305.prepareInfoDialog(this.audio);
        this.audio.showingTrackInfo = true;
        this.audio.showDialog(2);
        Audio111305.fetchTrackInfo(this.audio, this.track.getKey());
    }
}
