/*
 * Turns a tag-reading result into Audio111322's track-info dialog. It closes progress dialog 3,
 * fills the dialog fields from the item and the tags, clears both task references and shows dialog
 * 2.
 */
package com.braneno.bus.telolet.terlengkap;

// Audio111322's callback of a file's (asset or remote) tag task: fills the track-info dialog and shows it.
final class FileMetadataCallback implements TrackInfoListener2 {
    final Audio111322 activity;
    final AudioItem item;

    FileMetadataCallback(Audio111322 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        activity.removeDialog(3);
        activity.gettingTrackInfo = null;
        activity.trackInfoTitle = item.getTitle();
        // A null result still opens the dialog with artist, album and year blank, so a failed read
        // looks like a track without tags.
        if (info != null) {
            activity.trackInfoArtist = info.getArtist();
            activity.trackInfoAlbum = info.getAlbum();
            activity.trackInfoYear = info.getYear();
        } else {
            activity.trackInfoArtist = "";
            activity.trackInfoAlbum = "";
            activity.trackInfoYear = "";
        }
        // Files have no Shoutcast status, so this field is blanked on every call.
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        // Resets the scroll so each new dialog opens at the top rather than where the previous one
        // was left.
        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;
        activity.metadataTask = null;
        activity.showDialog(2);
    }
}
