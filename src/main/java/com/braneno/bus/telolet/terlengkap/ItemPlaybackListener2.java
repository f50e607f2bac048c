/*
 * Passes loaded metadata for one item to postTrackInfoOf. On error it posts empty metadata
 * instead, so the info is still shown.
 */
package com.braneno.bus.telolet.terlengkap;

final class ItemPlaybackListener2 implements TrackLoadListener3 {
	final Audio111373 audio;
	final AudioItem item;

	ItemPlaybackListener2(Audio111373 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void onTrackLoaded(TrackMetadata result) {
		Audio111373.postTrackInfoOf(audio, item, result);
	}

	@Override
	public final void onError(String error, int errorType) {
		String tag = "onError: " + errorType + " for: " + error;
		switch (errorType) {
		// Only error types -1 and -3 keep their text in lastHtml; other types leave the previous
		// value.
		case -1:
			audio.lastHtml = error;
			break;
		case -3:
			audio.lastHtml = error;
			break;
		default:
			break;
		}
		Audio111373.postTrackInfoOf(audio, item, TrackMetadata.empty());
	}
}
