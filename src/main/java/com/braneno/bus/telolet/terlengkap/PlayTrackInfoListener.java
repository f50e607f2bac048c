package com.braneno.bus.telolet.terlengkap;

/**
 * Builds the final track info dialog once the track info is available.
 *
 * Removes the loading dialog, populates the edit text fields with the loaded data,
 * prepares the dialog, resets the info task and shows the dialog.
 */
class PlayTrackInfoListener implements TrackInfoListener2 {
    final Audio111350 audio;
    final AudioItem item;

    PlayTrackInfoListener(Audio111350 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public void onTrackInfo(TrackInfo info) {
        audio.removeDialog(3);

        audio.pendingItem = null;

        // Populate with loaded data, or empty values if there is none
        audio.trackInfoTitle = item.getTitle();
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

        audio.scrollY = 0;

        audio.showingTrackInfo = true;
        audio.infoTask = null;
        audio.showDialog(2);
    }
}
