/*
 * Takes a file track's tags for Audio111308 and copies them into its track-info fields. It then
 * removes dialog 3, clears the task and pending item, and shows dialog 2.
 */
package com.braneno.bus.telolet.terlengkap;

// Audio111308's callback of a file's (asset or remote) tag task: fills the track-info dialog and shows it.
final class TrackInfoCallback111308 implements TrackInfoListener2 {
    final Audio111308 activity;
    final AudioItem item;

    TrackInfoCallback111308(Audio111308 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        activity.removeDialog(3);
        activity.fetchTask = null;
        activity.pendingItem = null;
        activity.trackInfoTitle = item.getTitle();
        if (info != null) {
            activity.trackInfoArtist = info.getArtist();
            activity.trackInfoAlbum = info.getAlbum();
            activity.trackInfoYear = info.getYear();
        } else {
            activity.trackInfoArtist = "";
            activity.trackInfoAlbum = "";
            activity.trackInfoYear = "";
        }
        // File tracks have no Shoutcast status, so this field is blanked on both branches.
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
