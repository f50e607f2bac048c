/*
 * Finishes a track-info request for one playlist item: it closes dialog 3, fills the activity's
 * track-info fields from the item and the lookup result, resets the scroll position, pending item
 * and task, then opens dialog 2.
 */
package com.braneno.bus.telolet.terlengkap;

final class PrepareTrackCallback implements TrackInfoListener2 {
    private final Audio111312 activity;
    private final AudioItem item;

    PrepareTrackCallback(Audio111312 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onTrackInfo(TrackInfo result) {
        activity.removeDialog(3);
        activity.pendingItem = null;
        activity.trackInfoTitle = item.getTitle();
        // A null result still opens the dialog, with artist, album and year set to empty strings.
        if (result != null)
        {
            activity.trackInfoArtist = result.getArtist();
            activity.trackInfoAlbum = result.getAlbum();
            activity.trackInfoYear = result.getYear();
        }
        else
        {
            activity.trackInfoArtist = "";
            activity.trackInfoAlbum = "";
            activity.trackInfoYear = "";
        }
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;
        activity.infoTask = null;
        activity.showDialog(2);
    }
}
