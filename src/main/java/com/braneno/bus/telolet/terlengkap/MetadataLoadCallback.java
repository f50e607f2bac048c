/*
 * Fills the activity's info fields for one item and shows dialog 2 in place of dialog 3. Title and
 * URL field come from the item; artist, album and year come from the metadata, or become empty
 * strings when it is null.
 */
package com.braneno.bus.telolet.terlengkap;

final class MetadataLoadCallback implements TrackInfoListener2 {
	
	final Audio111366 activity;
	final AudioItem item;
	
	MetadataLoadCallback(Audio111366 activity, AudioItem item) {
		this.activity = activity;
		this.item = item;
	}
	
	@Override
	public final void onTrackInfo(TrackInfo metadata) {
		activity.removeDialog(3);
		activity.pendingTrackItem = null;
		activity.infoTitle = item.getTitle();
		if (metadata != null) {
			activity.infoAuthor = metadata.getArtist();
			activity.infoDescription = metadata.getAlbum();
			activity.infoDate = metadata.getYear();
		} else {
			activity.infoAuthor = "";
			activity.infoDescription = "";
			activity.infoDate = "";
		}
		activity.infoComment = "";
		activity.infoUrl = item.getDescription();
		// Reset to 0 so ScrollToPositionRunnable opens the new dialog at the top.
		activity.infoScrollY = 0;
		activity.infoDialogShown = true;
        activity.loadTask = null;
		activity.showDialog(2);
	}
}
