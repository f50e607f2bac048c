/*
 * Builds dialog 2's content from the item alone. It closes dialog 3, stops pending checks and
 * progress updates, and takes title and description from the item. It blanks artist, album, genre
 * and comment, then prepares the info, marks it showing and shows the dialog.
 */
package com.braneno.bus.telolet.terlengkap;

/**
 * Task that shows the track info dialog without any extra
 * track details.
 */
final class ShowTrackInfoTask318 implements Runnable {
	
	ShowTrackInfoTask318(Audio111318 activity, AudioItem ai) {
		mActivity = activity;
		mItem = ai;
	}
	
	public void run() {
		mActivity.removeDialog(3);
		mActivity.cancelPendingChecks();
		mActivity.resetProgressUpdates();
    	mActivity.infoTitle = mItem.getTitle();
		mActivity.infoArtist = "";
		mActivity.infoAlbum = "";
		mActivity.infoGenre = "";
		mActivity.infoComment = "";
		mActivity.infoDetails = mItem.getDescription();
		mActivity.prepareTrackInfo();
		mActivity.trackInfoShowing = true;
		mActivity.showDialog(2);
	}
	
	private final Audio111318 mActivity;
	private final AudioItem mItem;
}
