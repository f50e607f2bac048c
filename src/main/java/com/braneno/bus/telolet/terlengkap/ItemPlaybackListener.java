/*
 * Passes loaded metadata for one item to the activity's showMetadata. On error it still shows
 * empty metadata, so the item's info appears either way.
 */
package com.braneno.bus.telolet.terlengkap;

final class ItemPlaybackListener implements TrackLoadListener3 {
	final Audio111372 audio;
	final AudioItem item;

	ItemPlaybackListener(Audio111372 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void onTrackLoaded(TrackMetadata result) {
		audio.showMetadata(item, result);
	}

	@Override
	public final void onError(String error, int errorType) {
		String tag = "onError: " + errorType + " for: " + error;
		switch (errorType) {
		// Only error types -1 and -3 keep their text in lastMetadataHtml; other types leave the
		// previous value.
		case -1:
			audio.lastMetadataHtml = error;
			break;
		case -3:
			audio.lastMetadataHtml = error;
			break;
		default:
			break;
		}
		audio.showMetadata(item, TrackMetadata.empty());
	}
}
