/*
 * Handles the detailed info result for one item. It closes the loading dialog, clears the pending
 * item, and fills title and description from the item, with artist, album and year from the
 * result. It resets the scroll, clears the load task and shows dialog 2.
 */
package com.braneno.bus.telolet.terlengkap;

final class TrackInfoLoadedHandler2 implements TrackInfoListener2 {
    final Audio111345 activity;
    final AudioItem item;

    TrackInfoLoadedHandler2(final Audio111345 activity1, final AudioItem audioItem1) {
        activity = activity1;
        item = audioItem1;
    }

    @Override
    public final void onTrackInfo(final TrackInfo trackInfo) {
        activity.removeDialog ( 3 );
        Audio111345.clearPendingTrackItem(activity);

        activity.trackInfoTitle = item.getTitle();
        // A null result leaves artist, album and year blank, so the dialog still opens with the
        // title and description.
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
        activity.trackInfoDescription = item.getDescription();

        Audio111345.resetTrackInfoScrollY(activity);
        activity.showingTrackInfo = true;
        // The task reference is cleared only after every field is filled, just before the dialog
        // is shown.
        Audio111345.clearInfoLoadTask(activity);
        activity.showDialog ( 2 );
    }
}
