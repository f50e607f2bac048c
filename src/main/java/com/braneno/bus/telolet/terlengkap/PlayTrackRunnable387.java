/*
 * Replaces dialog 3 with dialog 2 for one item. It first copies the metadata into the activity
 * through applyTrackInfo and sets showingTrackInfo, so dialog 2 opens with those fields already
 * filled.
 */
package com.braneno.bus.telolet.terlengkap;

final class PlayTrackRunnable387 implements Runnable {
    final Audio111387 audio;
    final AudioItem item;
    final TrackMetadata track;

    PlayTrackRunnable387(Audio111387 activity, AudioItem audioItem, TrackMetadata metadata) {
        audio = activity;
        item = audioItem;
        track = metadata;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        audio.applyTrackInfo(item, track);
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
