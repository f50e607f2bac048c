/*
 * Shows track info built only from the item. It removes dialog id 3, clears the pending task and
 * item, and takes the title and description from the item. The other fields are set empty, and
 * dialog id 2 is shown.
 */
package com.braneno.bus.telolet.terlengkap;

final class ShowTrackRunnableA implements Runnable {
    final Audio111395 activity;
    final AudioItem item;

    ShowTrackRunnableA(final Audio111395 activity, final AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        activity.pendingTrackItem = null;
        activity.pendingTask = null;
        activity.trackInfoTitle = this.item.getTitle();
        // Empty strings rather than null are stored for the fields the item cannot supply.
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = this.item.getDescription();
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
