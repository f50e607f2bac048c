package com.braneno.bus.telolet.terlengkap;

/**
 * TrackInfoCallback22. TrackInfoListener2 for Audio111341. Fills the
 * track info fields from the item and the received info, marks the
 * dialog as open and shows dialog 2.
 */
final class TrackInfoCallback22
        implements TrackInfoListener2 {


    final Audio111341 audio;
    final AudioItem item;

    TrackInfoCallback22(Audio111341 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackinfo) {
        // Dismiss the loading dialog
        audio.removeDialog(3);

        audio.loadTask = null;

        // Populate the track info fields
        audio.trackTitle = item.getTitle();
        if (trackinfo != null) {
            audio.trackAlbum = trackinfo.getAlbum();
            audio.trackArtist = trackinfo.getArtist();
            audio.trackGenre = trackinfo.getYear();
        } else {
            audio.trackAlbum = "";
            audio.trackArtist = "";
            audio.trackGenre = "";
        }
        audio.trackDate = "";
        audio.trackTags = item.getDescription();

        audio.trackInfoDialogOpen = true;
        audio.pendingTrackItem = null;

        // Show the track info dialog
        audio.showDialog(2);
    }
}
