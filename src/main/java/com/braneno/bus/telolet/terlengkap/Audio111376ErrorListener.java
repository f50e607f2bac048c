/*
 * Callback for a track-info load that opens the info for the captured item in both cases: with the
 * loaded metadata on success, or with empty metadata on error.
 */
package com.braneno.bus.telolet.terlengkap;

final class Audio111376ErrorListener implements TrackLoadListener3 {
	final Audio111376 audio;
	final AudioItem item;

	Audio111376ErrorListener(Audio111376 audio, AudioItem item) {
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
		// Only statuses -1 and -3 record the html in mLastBad7Html; every status still shows empty
		// info.
		switch (status) {
		case -1:
		case -3:
			audio.mLastBad7Html = html;
		}
		audio.showTrackInfo(item, TrackMetadata.empty());
	}
}
