/*
 * Removes dialog 3, copies the item and its loaded metadata onto the screen through
 * applyTrackInfoToUI, resets the scroll position, marks the info as shown, and opens dialog 2.
 */
package com.braneno.bus.telolet.terlengkap;

final class ShowTrackRunnable implements Runnable {
    final Audio111360 audio;
    final AudioItem item;
    final TrackMetadata trackInfo;

    ShowTrackRunnable(Audio111360 audio, AudioItem item, TrackMetadata trackInfo) {
        this.audio = audio;
        this.item = item;
        this.trackInfo = trackInfo;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        audio.applyTrackInfoToUI(item, trackInfo);
        audio.trackInfoScrollY = 0;
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
