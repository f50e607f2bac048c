/*
 * Receives loaded track info for one item and opens the track info dialog. It closes loading
 * dialog 3, clears the load task, takes title and description from the item and artist, album and
 * year from the info, then shows dialog 2 at the top.
 */
package com.braneno.bus.telolet.terlengkap;

final class TrackInfoCallback111353 implements TrackInfoListener2 {
    final Audio111353 audio;
    final AudioItem item;

    TrackInfoCallback111353(Audio111353 a, AudioItem i) {
        this.audio = a;
        this.item = i;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        audio.removeDialog(3);
        audio.infoLoadTask = null;
        audio.trackInfoTitle = item.getTitle();
        
        // A null info gives empty strings, so the dialog still opens showing the title and URL.
        if (info != null) {
            audio.trackInfoArtist = info.getArtist();
            audio.trackInfoAlbum = info.getAlbum();
            audio.trackInfoYear = info.getYear();
        } else {
            audio.trackInfoArtist = "";
            audio.trackInfoAlbum = "";
            audio.trackInfoYear = "";
        }
        
        // The shoutcast field is always blank on this path.
        audio.trackInfoShoutcast = "";
        audio.trackInfoUrl = item.getDescription();
        
        audio.trackInfoScrollY = 0;
        audio.showingTrackInfo = true;
        // The pending item is cleared just before dialog 2 is shown.
        audio.pendingTrackItem = null;
        audio.showDialog(2);
    }
}
