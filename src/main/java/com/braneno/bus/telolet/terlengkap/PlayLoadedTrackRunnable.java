/*
 * Finishes a track load: removes dialog 3, applies the loaded metadata for the item, refreshes the
 * details, sets the info flag, shows dialog 2 and then calls isItemInUse with the item's URI.
 */
package com.braneno.bus.telolet.terlengkap;

final class PlayLoadedTrackRunnable implements Runnable {
    final Audio111329 audio;
    final AudioItem item;
    final TrackMetadata track;

    PlayLoadedTrackRunnable(Audio111329 audio, AudioItem audioItem, TrackMetadata trackMetadata) {
        this.audio = audio;
        this.item = audioItem;
        this.track = trackMetadata;
    }

    @Override
    public final void run() {
        // Dialog 3 is removed first so it is gone before dialog 2 appears.
        this.audio.removeDialog(3);
        this.audio.applyTrackData(this.item, this.track);
        Audio111329.updateTrackDetails(this.audio);
        this.audio.showingTrackInfo = true;
        this.audio.showDialog(2);
        Audio111329.isItemInUse(this.audio, this.item.getUri());
    }
}
