/*
 * Same sequence for Audio111361: removes dialog 3, applies the item and metadata through
 * setTrackInfo, resets scrolling, marks the info shown and opens dialog 2.
 */
package com.braneno.bus.telolet.terlengkap;

 final class ShowTrackRunnableAlt implements Runnable {
    final Audio111361 audio;
    final AudioItem item;
    final TrackMetadata trackInfo;

    ShowTrackRunnableAlt(Audio111361 audio, AudioItem item, TrackMetadata trackInfo) {
        this.audio = audio;
        this.item = item;
        this.trackInfo = trackInfo;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        audio.setTrackInfo(item, trackInfo);
        audio.trackInfoScrollY = 0;
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
