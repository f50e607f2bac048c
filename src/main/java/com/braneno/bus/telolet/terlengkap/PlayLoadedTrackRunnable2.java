/*
 * Finishes a track load on the other activity: removes dialog 3, applies the loaded metadata, sets
 * the info flag and shows dialog 2, without a separate details refresh.
 */
package com.braneno.bus.telolet.terlengkap;

final class PlayLoadedTrackRunnable2 implements Runnable {
    final Audio111330 audio;
    final AudioItem item;
    final TrackMetadata track;

    PlayLoadedTrackRunnable2(Audio111330 audio, AudioItem audioItem, TrackMetadata trackMetadata) {
        this.audio = audio;
        this.item = audioItem;
        this.track = trackMetadata;
    }

    @Override
    public final void run() {
        this.audio.removeDialog(3);
        this.audio.applyTrackData(this.item, this.track);
        this.audio.showingTrackInfo = true;
        this.audio.showDialog(2);
    }
}
