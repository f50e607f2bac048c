/*
 * Receives the result of loading one AudioItem's track and always hands Audio111344 metadata for
 * that item through postTrackInfoAndClear, using TrackMetadata.empty() when loading fails.
 */
package com.braneno.bus.telolet.terlengkap;

// Inner class - Callback for when the track has been loaded
final class ItemLoadListener implements TrackLoadListener3 {
	final Audio111344 owner;
	final AudioItem item;
	ItemLoadListener(Audio111344 a, AudioItem i) {
		super();
		this.owner=a;
		this.item = i;
	}
	
	@Override
	public final void onTrackLoaded(TrackMetadata metadata) {
		owner.postTrackInfoAndClear(item, metadata);
	}     

	@Override
	public final void onError(String resource, int errorCode) {
		String message = "onError: " + errorCode + " for: " + resource;
		switch (errorCode) {
		// Codes -3 and -1 also store the failing resource in owner.lastHtml.
		case -3:
		case -1:
			owner.lastHtml = resource;
			break;
		default:
			break;
		}
		owner.postTrackInfoAndClear(item, TrackMetadata.empty());
	}
}
