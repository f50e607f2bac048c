/*
 * Replaces dialog 3 with dialog 2 on the Audio111375. It first passes the item and its loaded
 * metadata to postTrackInfo, then prepares the view and sets showingTrackInfo before showing the
 * dialog.
 */
package com.braneno.bus.telolet.terlengkap;

final class ShowTrackRunnable2
        implements Runnable {
    final Audio111375 audio;

    final AudioItem item;
    final TrackMetadata result;

    ShowTrackRunnable2(Audio111375 audio111375, AudioItem item, TrackMetadata result) {
        this.audio = audio111375;
        this.item = item;
        this.result = result;
    }

    @Override
    public final void run() {
        this.audio.removeDialog(3);
        this.audio.postTrackInfo(this.item, this.result);
        this.audio.prepareTrackInfoView();
        this.audio.showingTrackInfo = true;
        this.audio.showDialog(2);
    }
}
