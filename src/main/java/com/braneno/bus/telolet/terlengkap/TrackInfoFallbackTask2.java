/*
 * Fallback for the other activity: it shows dialog 2 with only the item's title and description
 * after clearing the loading dialog and the load state.
 */
package com.braneno.bus.telolet.terlengkap;

final class TrackInfoFallbackTask2 implements Runnable {
    final Audio111346 activity;
    final AudioItem item;

    TrackInfoFallbackTask2(final Audio111346 activity1, final AudioItem audioItem1) {
        activity = activity1;
        item = audioItem1;
    }

    @Override
    public final void run() {
        activity.removeDialog ( 3 );
        activity.infoLoadTask = null;
        activity.pendingTrackItem = null;

        activity.trackInfoTitle = item.getTitle();
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        // In this activity the description goes into trackInfoLink, and no scroll offset is reset.
        activity.trackInfoLink = item.getDescription();
        activity.showingTrackInfo = true;
        activity.showDialog ( 2 );
    }
}
