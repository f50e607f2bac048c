/*
 * Shows the track info dialog using only the item's own title and description. It closes dialog 3
 * and drops the pending item and metadata task. It also blanks artist, album, year and shoutcast
 * so no earlier track's values remain, resets scrolling, and opens dialog 2.
 */
package com.braneno.bus.telolet.terlengkap;

/**
 * Runnable that shows the track info dialog with only the item's own details.
 */
final class PrepareTrackRunnable implements Runnable {

    final Audio111319 audio;
    final AudioItem item;

    PrepareTrackRunnable(Audio111319 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        Audio111319.clearGettingTrackItem(audio);
        Audio111319.clearMetadataTask(audio);
        audio.trackInfoTitle = item.getTitle();
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = item.getDescription();
        Audio111319.resetTrackInfoScrollY(audio);
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
