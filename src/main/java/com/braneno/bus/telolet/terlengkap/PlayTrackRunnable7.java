/*
 * Runs the same hand-off for Audio111339. It drops dialog 3, applies the item's metadata, and
 * resets trackInfoScrollY to 0 so ScrollRunnable7 scrolls to the top. Then it flags track info as
 * showing and shows dialog 2.
 */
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
        audio.applyTrackMetadata(item, track);
        audio.trackInfoScrollY = 0;
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
