/*
 * Receives track info for one playlist item and fills the activity's info fields from it. It
 * removes dialog 3, clears the pending item and task, and then shows dialog 2. Title and
 * description come from the item. Artist, album and year come from the info, or are set empty when
 * it is null. The shoutcast field is set empty either way.
 */
package com.braneno.bus.telolet.terlengkap;

final class PlaylistLoadListener implements TrackInfoListener2 {

    PlaylistLoadListener(Audio111381 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        activity.removeDialog(3);
        activity.trackInfoItem = null;
        activity.trackInfoTitle = item.getTitle();
        if(trackInfo != null) {
            activity.trackInfoArtist = trackInfo.getArtist();
            activity.trackInfoAlbum = trackInfo.getAlbum();
            activity.trackInfoYear = trackInfo.getYear();
        } else {
            activity.trackInfoArtist = "";
            activity.trackInfoAlbum = "";
            activity.trackInfoYear = "";
        }
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        activity.showingTrackInfo = true;
        activity.metadataTask = null;
        activity.showDialog(2);
    }

    final Audio111381 activity;
    final AudioItem item;
}
