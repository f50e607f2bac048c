/*
 * Receives the details lookup result for one item and turns it into the track-info dialog. Dialog
 * 3 is removed, title and description come from the item, artist, album and year come from the
 * result, the task reference is cleared, and dialog 2 opens scrolled to the top.
 */
package com.braneno.bus.telolet.terlengkap;

final class TrackDetailsLoadedListener implements TrackInfoListener2 {
    final Audio111360 audio;
    final AudioItem item;

    TrackDetailsLoadedListener(Audio111360 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        audio.removeDialog(3);
        audio.pendingTrackItem = null;
        audio.trackTitle = item.getTitle();
        // A null result still opens the dialog, with those three fields blank.
        if (trackInfo != null) {
            audio.trackArtist = trackInfo.getArtist();
            audio.trackAlbum = trackInfo.getAlbum();
            audio.trackYear = trackInfo.getYear();
        } else {
            audio.trackArtist = "";
            audio.trackAlbum = "";
            audio.trackYear = "";
        }
        audio.trackShoutcast = "";
        audio.trackExtra = item.getDescription();
        audio.trackInfoScrollY = 0;
        audio.showingTrackInfo = true;
        audio.metadataTask = null;
        audio.showDialog(2);
    }
}
