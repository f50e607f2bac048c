/*
 * Opens the track-info dialog for an item without fetched metadata. It removes dialog 3, clears
 * the pending item and metadata task, takes title and description from the item, blanks the other
 * fields, and shows dialog 2 scrolled to the top.
 */
package com.braneno.bus.telolet.terlengkap;

 final class ShowCachedTrackRunnable implements Runnable {
    final Audio111360 audio;
    final AudioItem item;

    ShowCachedTrackRunnable(Audio111360 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        audio.pendingTrackItem = null;
        audio.metadataTask = null;
        audio.trackTitle = item.getTitle();
        audio.trackArtist = "";
        audio.trackAlbum = "";
        audio.trackYear = "";
        audio.trackShoutcast = "";
        audio.trackExtra = item.getDescription();
        audio.trackInfoScrollY = 0;
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
