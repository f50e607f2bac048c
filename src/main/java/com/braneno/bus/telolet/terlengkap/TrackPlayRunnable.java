/*
 * Shows info for an item without looked-up metadata. It removes dialog 3 and clears the pending
 * item and task. Title and description come from the item; artist, album, year and shoutcast are
 * set empty. It then sets showingTrackInfo and shows dialog 2.
 */
package com.braneno.bus.telolet.terlengkap;

final class TrackPlayRunnable implements Runnable {

    TrackPlayRunnable(Audio111381 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        activity.trackInfoItem = null;
        activity.metadataTask = null;
        activity.trackInfoTitle = item.getTitle();
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }

    final Audio111381 activity;
    final AudioItem item;
}
