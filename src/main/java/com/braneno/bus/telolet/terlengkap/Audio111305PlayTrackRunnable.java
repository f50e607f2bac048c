/*
 * Carries a track and its loaded metadata to Audio111305. It removes dialog 3, applies the
 * metadata, prepares the info dialog, sets showingTrackInfo and shows dialog 2. This order puts
 * the metadata in place before dialog 2 is requested.
 */
package com.braneno.bus.telolet.terlengkap;

final class Audio111305PlayTrackRunnable implements Runnable {
    final TrackMetadata metadata;
    final AudioItem track;
    final Audio111305 audio;

    Audio111305PlayTrackRunnable(Audio111305 a, AudioItem audioItem, TrackMetadata trackMetadata) {
        this.audio = a;
        this.track = audioItem;
        this.metadata = trackMetadata;
    }

    @Override
    public final void run() {
        this.audio.removeDialog(3);
        this.audio.applyTrackMetadata(this.track, this.metadata);
        this.audio.prepareInfoDialog();
        this.audio.showingTrackInfo = true;
        this.audio.showDialog(2);
    }
}
