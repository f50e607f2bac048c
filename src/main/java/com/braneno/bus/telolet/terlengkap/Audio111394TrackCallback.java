/*
 * Receives the outcome of loading a track's metadata and passes it, with the item, to
 * Audio111394.postTrackInfoAndClear; an error passes empty metadata instead.
 */
package com.braneno.bus.telolet.terlengkap;

final class Audio111394TrackCallback implements TrackLoadListener3 {
	
	final Audio111394 audio;
	final AudioItem item;
	
	Audio111394TrackCallback(Audio111394 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void onTrackLoaded(TrackMetadata track) {
		audio.postTrackInfoAndClear(item, track);
	}

	@Override
	public final void onError(String filename, int errorCode) {
		String debug = "onError: " + errorCode + " for: " + filename;
		
		// Error codes -3 and -1 also record the filename in lastFailedPath; any other code only
		// goes on to the empty result.
		switch (errorCode) {
		case -3:
		case -1:
			audio.lastFailedPath = filename;
			break;
		}
		audio.postTrackInfoAndClear(item, TrackMetadata.empty());
	}
}
