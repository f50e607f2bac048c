/*
 * Closes dialog 3 and fills the activity's track info from the item and the loaded metadata. It
 * then prepares that info, marks it showing, shows dialog 2 and calls isCacheProtected with the
 * item's file name.
 */
package com.braneno.bus.telolet.terlengkap;

final class TrackReadyTask318 implements Runnable {
	
	TrackReadyTask318(Audio111318 activity, AudioItem ai, TrackMetadata tm) {
		mActivity = activity;
		mAudioItem = ai;
		mLoadedTrack = tm;
	}
	
	
	public void run() {
		mActivity.removeDialog(3);
		mActivity.fillTrackInfo(mAudioItem, mLoadedTrack);
		mActivity.prepareTrackInfo();
		mActivity.trackInfoShowing = true;
		mActivity.showDialog(2);
		Audio111318.isCacheProtected(mActivity, mAudioItem.getFileName());
	}
	
	
	private final Audio111318 mActivity;
	private final AudioItem mAudioItem;
	private final TrackMetadata mLoadedTrack;
}
