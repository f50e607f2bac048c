/*
 * Shows dialog 2 for a track without looked-up metadata. It removes dialog 3, then calls
 * clearTrackInfo and resetInfoFields before setting the title from the track title and the URL
 * from its description. Artist, album, year and shoutcast are set to empty strings. It then
 * prepares the dialog, sets showingTrackInfo and shows dialog 2.
 */
package com.braneno.bus.telolet.terlengkap;

final class Audio111305ShowInfoRunnable implements Runnable {
    final AudioItem track;
    final Audio111305 audio;

    Audio111305ShowInfoRunnable(Audio111305 a, AudioItem audioItem) {
        this.audio = a;
        this.track = audioItem;
    }

    @Override
    public final void run() {
        this.audio.removeDialog(3);
        this.audio.clearTrackInfo();
        this.audio.resetInfoFields();

        this.audio.trackInfoTitle = this.track.getTitle();
        this.audio.trackInfoArtist = "";
        this.audio.trackInfoAlbum = "";
        this.audio.trackInfoYear = "";
        this.audio.trackInfoShoutcast = "";
        this.audio.trackInfoUrl = this.track.getDescription();

        this.audio.prepareInfoDialog();
        this.audio.showingTrackInfo = true;
        this.audio.showDialog(2);
    }
}
