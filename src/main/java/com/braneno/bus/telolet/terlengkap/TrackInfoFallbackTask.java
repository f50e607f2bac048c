/*
 * Shows the track info dialog using only the item's own title and description. It closes the
 * loading dialog, clears the pending item and load task, blanks the remaining fields, and resets
 * the saved scroll before showing dialog 2.
 */
package com.braneno.bus.telolet.terlengkap;

final class TrackInfoFallbackTask implements Runnable {
    final Audio111345 activity;
    final AudioItem item;

    TrackInfoFallbackTask(final Audio111345 activity1, final AudioItem audioItem1) {
        activity = activity1;
        item = audioItem1;
    }

    @Override
    public final void run() {
        activity.removeDialog ( 3 );
        Audio111345.clearPendingTrackItem(activity);
        Audio111345.clearInfoLoadTask(activity);

        activity.trackInfoTitle = item.getTitle();
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        // Resetting the offset makes ScrollToPositionTask5 open the new dialog at the top rather
        // than at the previous track's position.
        Audio111345.resetTrackInfoScrollY(activity);
        activity.showingTrackInfo = true;
        activity.showDialog ( 2 );
    }
}
