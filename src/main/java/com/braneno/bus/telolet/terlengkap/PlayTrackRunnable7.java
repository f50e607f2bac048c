package com.braneno.bus.telolet.terlengkap;

final class PlayTrackRunnable7 implements Runnable {

    final Audio111339 audio;
    final AudioItem item;
    final TrackMetadata track;

    PlayTrackRunnable7(Audio111339 audio, AudioItem item, TrackMetadata track) {
        this.audio = audio;
        this.item = item;
        this.track = track;
    }

    @Override
    public void run() {
        audio.removeDialog(3);
        Audio111339.showTrackInfo(audio, item, track);
        Audio111339.prepareTrackInfo(audio);
        audio.showingTrackInfo = true;
        audio.showDialog(2);
        Audio111339.requestTrackInfo(audio, item.getFilename());
    }
}
