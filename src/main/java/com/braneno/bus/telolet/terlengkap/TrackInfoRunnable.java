/*
 * Shows dialog 2 for an item without metadata: clears the pending item and load task, takes title
 * and URL field from the item, blanks the other fields and resets the scroll.
 */
package com.braneno.bus.telolet.terlengkap;

final class TrackInfoRunnable implements Runnable {
	
	final Audio111366 activity;
	final AudioItem item;
	
	TrackInfoRunnable(Audio111366 activity, AudioItem item) {
		this.activity = activity;
		this.item = item;
	}
	
	@Override
	public final void run() {
		activity.removeDialog(3);
		activity.pendingTrackItem = null;
        activity.loadTask = null;
		activity.infoTitle = item.getTitle();
		activity.infoAuthor = "";
		activity.infoDescription = "";
		activity.infoDate = "";
		activity.infoComment = "";
		activity.infoUrl = item.getDescription();
		activity.infoScrollY = 0;
		activity.infoDialogShown = true;
		activity.showDialog(2);
	}
}
