/*
 * Receives looked-up TrackInfo for a track. It removes dialog 3 and clears the track info, then
 * takes the title from the track, artist, album and year from the info, and the URL from the track
 * description. Unlike ShowInfoRunnable, it calls resetInfoFields after prepareInfoDialog, just
 * before dialog 2 is shown.
 */
package com.braneno.bus.telolet.terlengkap;

final class Audio111305TrackInfoCallback implements TrackInfoListener2 {
    final Audio111305 audio;
    final AudioItem track;

    Audio111305TrackInfoCallback(Audio111305 a, AudioItem audioItem) {
        this.audio = a;
        this.track = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        this.audio.removeDialog(3);
        this.audio.clearTrackInfo();
        this.audio.trackInfoTitle = this.track.getTitle();
        // A null info gives empty strings for artist, album and year instead of dereferencing
        // null.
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
        this.audio.trackInfoUrl = this.track.getDescription();
        this.audio.prepareInfoDialog();
        this.audio.showingTrackInfo = true;
        // This call comes after the fields are assigned and the dialog is prepared. A change to
        // what resetInfoFields clears must account for both this order and the earlier order in
        // ShowInfoRunnable.
        this.audio.resetInfoFields();
        this.audio.showDialog(2);
    }
}
