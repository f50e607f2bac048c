/*
 * Forwards the track-load result for one item to the activity. Success passes the loaded metadata;
 * an error passes empty metadata, so the activity is called back either way.
 */
package com.braneno.bus.telolet.terlengkap;

final class ItemCallbackAdapter2 implements TrackLoadListener3 {

	final Audio111397 audio;
	final AudioItem item;

	ItemCallbackAdapter2(Audio111397 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void onTrackLoaded(TrackMetadata trackMetadata) {
		audio.postTrackInfoAndClear(item, trackMetadata);
	}

	@Override
	public final void onError(String trackKey, int errorCode) {
		String message = "onError: " + errorCode + " for: " + trackKey;
		// Only codes -3 and -1 record the key in failedTrackKey; any other code skips straight to
		// the callback.
		switch (errorCode) {
		case -3:
		case -1:
			this.audio.failedTrackKey = trackKey;
			break;
		default:
			break;
		}
		this.audio.postTrackInfoAndClear(item, TrackMetadata.empty());
	}

}
