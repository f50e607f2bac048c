/*
 * Runnable that applies the loaded metadata for the item to the activity, resets the track info
 * scroll, sets showingTrackInfo before showing anything, then replaces dialog 3 with dialog 2 and
 * calls differsFromLastHtmlFor with the item's key.
 */
package com.braneno.bus.telolet.terlengkap;

/**
 * Runnable that shows loaded track info
 */
final class LoadTrackRunnable implements Runnable {

    final Audio111319 audio;
    final AudioItem item;
    final TrackMetadata info;

    LoadTrackRunnable(Audio111319 audio, AudioItem item, TrackMetadata info) {
        this.audio = audio;
        this.item = item;
        this.info = info;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        Audio111319.applyTrackMetadata(audio, item, info);
        Audio111319.resetTrackInfoScrollY(audio);
        audio.showingTrackInfo = true;
        audio.showDialog(2);
        Audio111319.differsFromLastHtmlFor(audio, item.getKey());
    }
}
