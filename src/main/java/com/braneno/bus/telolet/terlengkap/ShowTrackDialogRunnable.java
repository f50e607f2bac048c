/*
 * Shows dialog 2 using only what the item itself carries. Title and description come from the
 * item, while artist, album, year and shoutcast are blanked and the scroll resets to the top. It
 * first removes dialog 3 and clears pendingItem and infoTask, so CancelLoadListener3 later finds
 * no task to cancel.
 */
package com.braneno.bus.telolet.terlengkap;

final class ShowTrackDialogRunnable implements Runnable {
    private final Audio111312 activity;
    private final AudioItem item;

    ShowTrackDialogRunnable(Audio111312 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void run() {
        activity.removeDialog(3);
        activity.pendingItem = null;
        activity.infoTask = null;
        activity.trackInfoTitle = item.getTitle();
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
