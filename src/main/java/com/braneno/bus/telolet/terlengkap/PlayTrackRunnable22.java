package com.braneno.bus.telolet.terlengkap;

final class PlayTrackRunnable22 implements Runnable {

    final Audio111340 audio;
    final AudioItem item;
    final TrackMetadata track;

    PlayTrackRunnable22(Audio111340 audio, AudioItem item, TrackMetadata track) {
        this.audio = audio;
        this.item = item;
        this.track = track;
    }

    @Override
    public void run() {
        audio.removeDialog(3);
        Audio111340.showTrackInfo(audio, item, track);
        Audio111340.prepareTrackInfo(audio);
        audio.showingTrackInfo = true;
        audio.showDialog(2);
        Audio111340.requestTrackInfo(audio, item.getFilename());
    }
}
