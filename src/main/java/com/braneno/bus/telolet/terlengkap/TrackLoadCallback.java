/*
 * Passes a track load result for one item to the activity's onMetadataReady; on error it passes
 * TrackMetadata.empty() instead, so the activity gets a result either way.
 */
package com.braneno.bus.telolet.terlengkap;

final class TrackLoadCallback implements TrackLoadListener3 {
	
	final Audio111366 activity;
	final AudioItem item;
	
	TrackLoadCallback(Audio111366 activity, AudioItem item) {
		this.activity = activity;
		this.item = item;
	}
	
	/** {@inheritDoc} */
	@Override
	public final void onTrackLoaded(TrackMetadata track) {
		activity.onMetadataReady(item, track);
	}
	
	/** {@inheritDoc} */
	@Override
	public final void onError(String url, int code) {
		String msg = "onError: " + code + " for: " + url;
		// Only codes -3 and -1 store the failing URL in errorUrl; any other code just falls
		// through.
		switch (code) {
			case -3:
			case -1:
				activity.errorUrl = url;
				break;
			default:
				break;
		}
		activity.onMetadataReady(item, TrackMetadata.empty());
	}
}
