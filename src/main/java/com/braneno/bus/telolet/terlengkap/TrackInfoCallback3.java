/*
 * Receives looked-up track info for one AudioItem on Audio111389, fills the activity's trackInfo
 * fields from it and from the item, and shows dialog 2 after removing dialog 3.
 */
package com.braneno.bus.telolet.terlengkap;

final class TrackInfoCallback3 implements TrackInfoListener2 {
    final Audio111389 activity;
    final AudioItem item;

    TrackInfoCallback3(Audio111389 audio, AudioItem audioItem) {
        activity = audio;
        item = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        activity.removeDialog(3);
        activity.pendingItem = null;
        activity.trackInfoTitle = item.getTitle();
        // With null info the dialog still opens, with artist, album and year left blank.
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
        activity.trackInfoDescription = item.getDescription();
        activity.showingTrackInfo = true;
        // Clearing the task marks the lookup as finished, so a later cancel of the dialog does
        // nothing.
        activity.currentMetadataTask = null;
        activity.showDialog(2);
    }
}
