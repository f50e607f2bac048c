/*
 * Handles the detailed info result for the other activity. It fills title and link from the item
 * and artist, album and year from the result, clears the load task and pending item, and shows
 * dialog 2.
 */
package com.braneno.bus.telolet.terlengkap;

final class TrackInfoLoadedHandler22 implements TrackInfoListener2 {
    final Audio111346 activity;
    final AudioItem item;

    TrackInfoLoadedHandler22(final Audio111346 activity1, final AudioItem audioItem1) {
        activity = activity1;
        item = audioItem1;
    }

    @Override
    public final void onTrackInfo(final TrackInfo trackInfo) {
        activity.removeDialog ( 3 );
        activity.infoLoadTask = null;

        activity.trackInfoTitle = item.getTitle();
        // A null result leaves artist, album and year blank instead of failing.
        if (trackInfo != null) {
            activity.trackInfoArtist = trackInfo.getArtist ();
            activity.trackInfoAlbum = trackInfo.getAlbum ();
            activity.trackInfoYear = trackInfo.getYear ();
        } else {
            activity.trackInfoArtist = "";
            activity.trackInfoAlbum = "";
            activity.trackInfoYear = "";
        }

        activity.trackInfoShoutcast = "";
        // The description is stored in trackInfoLink here, matching TrackInfoFallbackTask2, and no
        // scroll offset is reset.
        activity.trackInfoLink = item.getDescription();

        activity.showingTrackInfo = true;
        activity.pendingTrackItem = null;
        activity.showDialog ( 2 );
    }
}
