/*
 * Opens dialog 2 for one item using only its title and description. Artist, album, year and
 * shoutcast are set to empty strings so nothing from an earlier item remains, and the pending item
 * and task are cleared after dialog 3 is removed.
 */
package com.braneno.bus.telolet.terlengkap;

final class PlaybackStartRunnable386 implements Runnable {
    final Audio111386 audio;
    final AudioItem item;

    PlaybackStartRunnable386(Audio111386 activity, AudioItem audioItem) {
        audio = activity;
        item = audioItem;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        audio.pendingTrackInfoItem = null;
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
