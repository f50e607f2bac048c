/*
 * Runnable that, when run, stores the given item and metadata on the activity, scrolls the track
 * info back to the top, then removes dialog 3 and shows dialog 2.
 */
package com.braneno.bus.telolet.terlengkap;

/**
 * Runnable that shows loaded track info
 */
final class AltLoadTrackRunnable implements Runnable {

    final Audio111322 audio;
    final AudioItem item;
    final TrackMetadata info;

    AltLoadTrackRunnable(Audio111322 audio, AudioItem item, TrackMetadata info) {
        this.audio = audio;
        this.item = item;
        this.info = info;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        audio.updateStreamTrackInfo(item, info);
        audio.trackInfoScrollY = 0;
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
