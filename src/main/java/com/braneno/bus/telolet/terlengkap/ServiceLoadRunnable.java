/*
 * Shows service-loaded metadata for an item: it removes dialog 3, applies the metadata, resets the
 * scroll to the top, flags the info as showing, and opens dialog 2.
 */
package com.braneno.bus.telolet.terlengkap;

final class ServiceLoadRunnable implements Runnable {
	final Audio111373 audio;
	final AudioItem item;
	final TrackMetadata result;

	ServiceLoadRunnable(Audio111373 audio, AudioItem item, TrackMetadata result) {
		this.audio = audio;
		this.item = item;
		this.result = result;
	}

	@Override
	public final void run() {
		audio.removeDialog(3);
		Audio111373.applyTrackMetadata(audio, item, result);
		Audio111373.resetScrollY(audio);
		audio.showingTrackInfo = true;
		audio.showDialog(2);
	}
}
