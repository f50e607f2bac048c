/*
 * For Audio111306, it removes dialog 3, stores the track and metadata through setTrackInfo, resets
 * the saved scroll offset trackInfoScrollY to 0, sets showingTrackInfo and shows dialog 2.
 */
package com.braneno.bus.telolet.terlengkap;

final class Audio111306PlayTrackRunnable implements Runnable {
    final TrackMetadata metadata;
    final AudioItem track;
    final Audio111306 audio;

    Audio111306PlayTrackRunnable(Audio111306 a, AudioItem audioItem, TrackMetadata trackMetadata) {
        this.audio = a;
        this.track = audioItem;
        this.metadata = trackMetadata;
    }

    @Override
    public final void run() {
        this.audio.removeDialog(3);
        this.audio.setTrackInfo(this.track, this.metadata);
        this.audio.trackInfoScrollY = 0;
        this.audio.showingTrackInfo = true;
        this.audio.showDialog(2);
    }
}
