/*
 * Shows track info for an item without fetched metadata: the title and description come from the
 * item, artist, album, year and shoutcast are blanked, and the scroll offset resets to the top.
 */
package com.braneno.bus.telolet.terlengkap;

final class TrackReadyRunnable2 implements Runnable {

    final Audio111339 audio;
    final AudioItem item;

    TrackReadyRunnable2(Audio111339 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public void run() {
        audio.removeDialog(3);
        // Clearing the pending item and task first leaves TaskCancelListener5 nothing to cancel
        // after dialog 3 is replaced by dialog 2.
        audio.pendingTrackItem = null;
        audio.pendingLoadTask = null;
        audio.trackInfoTitle = item.getTitle();
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = item.getDescription();
        audio.trackInfoScrollY = 0;
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
