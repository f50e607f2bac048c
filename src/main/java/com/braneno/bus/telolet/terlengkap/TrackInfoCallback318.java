/*
 * Receives fetched track info for an item and shows it in dialog 2. Before that, it closes dialog
 * 3 and cancels pending checks. Title and description always come from the item.
 */
package com.braneno.bus.telolet.terlengkap;

final class TrackInfoCallback318 implements TrackInfoListener2 {
	
	TrackInfoCallback318(Audio111318 activity, AudioItem ai) {
		mActivity = activity;
		mItem = ai;
	}
	
	
	public void onTrackInfo(TrackInfo trackInfo) {
		
		mActivity.removeDialog(3);
		mActivity.cancelPendingChecks();
		
		// display track info in alert dialog
    	mActivity.infoTitle = mItem.getTitle();
		// A null result still shows the dialog, with artist, album and genre blank.
		if (trackInfo != null) {
			mActivity.infoArtist = trackInfo.getArtist();
			mActivity.infoAlbum = trackInfo.getAlbum();
			// The genre field is filled from the track info's year.
			mActivity.infoGenre = trackInfo.getYear();
		}
		else {
			mActivity.infoArtist = "";
			mActivity.infoAlbum = "";
			mActivity.infoGenre = "";
		}
		mActivity.infoComment = "";
		mActivity.infoDetails = mItem.getDescription();
		
		mActivity.prepareTrackInfo();
		mActivity.trackInfoShowing = true;
		mActivity.resetProgressUpdates();
		mActivity.showDialog(2);
	}
	
	
	private final Audio111318 mActivity;
	private final AudioItem mItem;
}
