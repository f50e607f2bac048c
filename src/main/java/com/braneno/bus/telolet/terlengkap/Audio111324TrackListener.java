/*
 * Passes track-loading callbacks on to the screen: success forwards the metadata, and failure
 * forwards TrackMetadata.empty(), so onTrackInfoReady runs either way.
 */
package com.braneno.bus.telolet.terlengkap;

final class Audio111324TrackListener implements TrackLoadListener3 {
	final Audio111324 audio;
	final AudioItem item;

	Audio111324TrackListener(Audio111324 audio111324, AudioItem audioItem) {
		this.audio = audio111324;
		this.item = audioItem;
	}

	@Override
	public final void onTrackLoaded(TrackMetadata trackInfo) {
		this.audio.onTrackInfoReady(this.item, trackInfo);
	}

	@Override
	public final void onError(String path, int error) {
		String message = "onError: " + error + " for: " + path;
		switch (error) {
			// Only error codes -3 and -1 record the failing path in errorItem before the empty
			// metadata is passed on.
			case -3:
			case -1:
				this.audio.errorItem = path;
				break;
			default:
				break;
		}
		this.audio.onTrackInfoReady(this.item, TrackMetadata.empty());
	}
}
