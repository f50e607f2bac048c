/*
 * Handles a metadata load for one item. Success and failure both end in showTrackInfo, and failure
 * passes empty metadata so the info view still opens.
 */
package com.braneno.bus.telolet.terlengkap;

final class Audio111378ErrorListener implements TrackLoadListener3 {
	final Audio111378 audio;
	final AudioItem item;

	Audio111378ErrorListener(Audio111378 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void onTrackLoaded(TrackMetadata metadata) {
		audio.showTrackInfo(item, metadata);
	}

	@Override
	public final void onError(String html, int status) {
		String msg = "onError: " + status + " for: " + html;
		switch (status) {
		// Only statuses -1 and -3 keep the returned html on the activity.
		case -1:
		case -3:
			audio.lastMetadataHtml = html;
		}
		audio.showTrackInfo(item, TrackMetadata.empty());
	}
}
