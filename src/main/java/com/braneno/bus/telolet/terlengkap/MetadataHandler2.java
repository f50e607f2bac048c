/*
 * Receives track info for one item, copies it into the activity's track-info fields, and replaces
 * dialog 3 with dialog 2.
 */
package com.braneno.bus.telolet.terlengkap;

final class MetadataHandler2 implements TrackInfoListener2 {

    final Audio111339 audio;
    final AudioItem item;

    MetadataHandler2(Audio111339 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public void onTrackInfo(TrackInfo info) {
        audio.removeDialog(3);
        // The pending item and task are cleared before dialog 2 appears, so TaskCancelListener5
        // later finds no task to cancel.
        audio.pendingTrackItem = null;
        audio.trackInfoTitle = item.getTitle();
        
        // A null info blanks artist, album and year rather than keeping values from an earlier
        // track; the title and description always come from the item.
        if (info != null) {
            audio.trackInfoArtist = info.getArtist();
            audio.trackInfoAlbum = info.getAlbum();
            audio.trackInfoYear = info.getYear();
        } else {
            audio.trackInfoArtist = "";
            audio.trackInfoAlbum = "";
            audio.trackInfoYear = "";
        }
        
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = item.getDescription();
        audio.trackInfoScrollY = 0;
        audio.showingTrackInfo = true;
        audio.pendingLoadTask = null;
        audio.showDialog(2);
    }
}
