/*
 * Replaces dialog 3 with dialog 2 on the Audio111376. Before showing the dialog it sets the track
 * info from the item and metadata, resets moreInfoScrollY to 0 and sets showingTrackInfo.
 */
package com.braneno.bus.telolet.terlengkap;

final class TrackLoadRunnable
        implements Runnable {
    final Audio111376 audio;

    final AudioItem item;
    final TrackMetadata result;

    TrackLoadRunnable(Audio111376 audio111376, AudioItem item, TrackMetadata result) {
        this.audio = audio111376;
        this.item = item;
        this.result = result;
    }

    @Override
    public final void run() {
        this.audio.removeDialog(3);
        this.audio.setTrackInfo(item, result);
        this.audio.moreInfoScrollY = 0;
        this.audio.showingTrackInfo = true;
        this.audio.showDialog(2);
    }
}
