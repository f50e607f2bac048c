/*
 * Receives looked-up track info for one AudioItem, copies it and the item's title and description
 * into the activity's trackInfo fields, and shows dialog 2 after removing dialog 3 and clearing
 * the pending task and item.
 */
package com.braneno.bus.telolet.terlengkap;

final class AltTrackInfoCallback implements TrackInfoListener2 {
    final Audio111391 activity;
    final AudioItem item;

    AltTrackInfoCallback(Audio111391 audio, AudioItem audioItem) {
        activity = audio;
        item = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        activity.removeDialog(3);
        activity.currentMetadataTask = null;
        activity.trackInfoTitle = item.getTitle();
        // A null result still opens the dialog, with artist, album and year left blank.
        if (info != null) {
            activity.trackInfoArtist = info.getArtist();
            activity.trackInfoAlbum = info.getAlbum();
            activity.trackInfoYear = info.getYear();
        } else {
            activity.trackInfoArtist = "";
            activity.trackInfoAlbum = "";
            activity.trackInfoYear = "";
        }
        activity.trackInfoShoutcast = "";
        activity.trackInfoPath = item.getDescription();
        // New info always starts scrolled to the top.
        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;
        activity.pendingTrackItem = null;
        activity.showDialog(2);
    }
}
