/*
 * Receives track info for one item, copies the title and description from the item and the artist,
 * album and year from the info into the activity, then closes dialog 3 and opens dialog 2.
 */
package com.braneno.bus.telolet.terlengkap;

/**
 * Callback that fills in and shows the track info dialog.
 */
final class MetadataCallback3 implements TrackInfoListener2 {

    final Audio111319 audio;
    final AudioItem item;

    MetadataCallback3(Audio111319 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        audio.removeDialog(3);
        Audio111319.clearGettingTrackItem(audio);

        audio.trackInfoTitle = item.getTitle();
        // A null result blanks artist, album and year, so nothing from a previously shown track
        // stays in the dialog; the shoutcast field is blanked in every case.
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

        Audio111319.resetTrackInfoScrollY(audio);
        audio.showingTrackInfo = true;
        Audio111319.clearMetadataTask(audio);
        audio.showDialog(2);
    }
}
