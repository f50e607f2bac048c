/*
 * Receives fetched track info for one item and shows it: removes dialog 3, fills the info fields
 * from the item and the result, resets the scroll, clears the pending item and task, and shows
 * dialog 2.
 */
package com.braneno.bus.telolet.terlengkap;

final class TrackInfoLoadListener implements TrackInfoListener2 {
    final Audio111328 audio;
    final AudioItem item;

    TrackInfoLoadListener(Audio111328 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        this.audio.removeDialog(3);
        this.audio.pendingItem = null;
        this.audio.trackInfoTitle = this.item.getTitle();
        // A null result still opens the dialog, with artist, album and year blank; title and
        // description always come from the item.
        if (info != null) {
            this.audio.trackInfoArtist = info.getArtist();
            this.audio.trackInfoAlbum = info.getAlbum();
            this.audio.trackInfoYear = info.getYear();
        } else {
            this.audio.trackInfoArtist = "";
            this.audio.trackInfoAlbum = "";
            this.audio.trackInfoYear = "";
        }
        this.audio.trackInfoShoutcast = "";
        this.audio.trackInfoDescription = this.item.getDescription();
        this.audio.trackInfoScrollY = 0;
        this.audio.showingTrackInfo = true;
        this.audio.currentTask = null;
        this.audio.showDialog(2);
    }
}
