package com.braneno.bus.telolet.terlengkap;

/**
 * TrackInfoCallback5. TrackInfoListener2 for Audio111340. Fills the
 * track info fields from the item and the received info, marks the
 * dialog as open and shows dialog 2.
 */
final class TrackInfoCallback5
        implements TrackInfoListener2 {


    final Audio111340 audio;
    final AudioItem item;

    TrackInfoCallback5(Audio111340 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    /**
     * Populates the track info fields and shows the track info dialog.
     * Falls back to empty strings if the info is null.
     *
     * @param trackinfo the track info, or null
     */
    @Override
    public final void onTrackInfo(TrackInfo trackinfo) {
        // Dismiss the loading dialog
        audio.removeDialog(3);

        audio.loadTask = null;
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
