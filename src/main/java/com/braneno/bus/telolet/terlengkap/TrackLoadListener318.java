/*
 * Passes a track load result for its item to the activity's handleTrackLoaded. An error passes
 * empty metadata instead, so success and failure take the same path.
 */
package com.braneno.bus.telolet.terlengkap;

final class TrackLoadListener318 implements TrackLoadListener3 {
	
	TrackLoadListener318(Audio111318 activity, AudioItem ai) {
		mActivity = activity;
		mAudioItem = ai;
	}
	
	
	public void onTrackLoaded(TrackMetadata tm) {
		mActivity.handleTrackLoaded(mAudioItem, tm);
	}
	
	
	public void onError(String filename, int errorCode) {
		String error = "onError: " + errorCode + " for: " + filename;
        
        // remember the file that failed for these error codes
        switch (errorCode) {
        
        // Only codes -3 and -1 record the failing filename. Any other code leaves errorFilename as
        // it was, but empty metadata is still passed on.
        case -3:
        case -1:
        	mActivity.errorFilename = filename;
        	break;
        	
        default:
        	break;
        }
        mActivity.handleTrackLoaded(mAudioItem, TrackMetadata.empty());
	}
	
	
	private final Audio111318 mActivity;
	private final AudioItem mAudioItem;
}
