/*
 * Opens the track info dialog with only the item's title and description. It closes loading dialog
 * 3, drops the load task and pending item, blanks the other fields and shows dialog 2 scrolled to
 * the top.
 */
package com.braneno.bus.telolet.terlengkap;

final class ShowTrackInfoRunnable111353 implements Runnable {
    final Audio111353 audio;
    final AudioItem item;

    ShowTrackInfoRunnable111353(Audio111353 a, AudioItem i) {
        this.audio = a;
        this.item = i;
    }

    public final void run() {
        audio.removeDialog(3);
        audio.infoLoadTask = null;
        audio.pendingTrackItem = null;
        audio.trackInfoTitle = item.getTitle();
        // Empty strings replace whatever a previous track left in these fields.
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoShoutcast = "";
        audio.trackInfoUrl = item.getDescription();
        
        audio.trackInfoScrollY = 0;
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
