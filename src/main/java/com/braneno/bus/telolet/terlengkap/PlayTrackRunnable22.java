/*
 * Runs once metadata for an item is ready. It removes dialog 3, fills the Audio111340 fields
 * through showTrackInfo, marks the dialog open and shows dialog 2.
 */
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
        audio.showTrackInfo(item, track);
        audio.trackInfoDialogOpen = true;
        audio.showDialog(2);

    }
}
