/*
 * Opens dialog 2 for one item using only its title and description. Artist, album, year and
 * shoutcast are set to empty strings so nothing from an earlier item remains, and pendingItem and
 * the task are cleared after dialog 3 is removed.
 */
package com.braneno.bus.telolet.terlengkap;

final class PlaybackStartRunnable387 implements Runnable {
    final Audio111387 audio;
    final AudioItem item;

    PlaybackStartRunnable387(Audio111387 activity, AudioItem audioItem) {
        audio = activity;
        item = audioItem;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        audio.pendingItem = null;
        audio.trackInfoTask = null;
        audio.trackInfoTitle = item.getTitle();
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = item.getDescription();
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
