/*
 * Shows info for an item without looked-up metadata. It removes dialog 3 and clears the pending
 * item and task. Title and path come from the item, the other info fields are set empty, and the
 * scroll is reset to 0 before dialog 2 is shown.
 */
package com.braneno.bus.telolet.terlengkap;

final class TrackPlayRunnableB implements Runnable {

    TrackPlayRunnableB(Audio111382 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        activity.pendingTrackItem = null;
        activity.infoTask = null;
        activity.infoTitle = item.getTitle();
        activity.infoArtist = "";
        activity.infoAlbum = "";
        activity.infoGenre = "";
        activity.infoComment = "";
        activity.infoPath = item.getDescription();
        activity.savedScrollY = 0;
        activity.infoDialogVisible = true;
        activity.showDialog(2);
    }

    final Audio111382 activity;
    final AudioItem item;
}
