/*
 * Takes looked-up track info, fills the activity's info fields and replaces dialog id 3 with
 * dialog id 2.
 */
package com.braneno.bus.telolet.terlengkap;

final class TrackDetailsCallbackA implements TrackInfoListener2 {
    final Audio111395 activity;
    final AudioItem item;

    TrackDetailsCallbackA(final Audio111395 activity,
            final AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(final TrackInfo info) {
        activity.removeDialog(3);
        activity.pendingTrackItem = null;
        activity.trackInfoTitle = item.getTitle();
        // Title and description always come from the item; artist, album and year come from info,
        // or are all empty when info is null.
        if (info != null) {
            activity.trackInfoArtist = info.getArtist();
            activity.trackInfoAlbum = info.getAlbum();
            activity.trackInfoYear = info.getYear();
        } else {
            activity.trackInfoArtist = "";
            activity.trackInfoAlbum = "";
            activity.trackInfoYear = "";
        }
        // Shoutcast text is never taken from info and is always reset to empty.
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        activity.showingTrackInfo = true;
        // The pending task is cleared after the fields are filled and before dialog id 2 is shown.
        activity.pendingTask = null;
        activity.showDialog(2);
    }
}
