/*
 * Runnable that removes dialog 3, copies the given metadata for the item into the activity through
 * applyMetadata, then prepares and shows dialog 2 with showingTrackInfo set.
 */
package com.braneno.bus.telolet.terlengkap;

final class Audio111378PrepareRunnable implements Runnable {
	final Audio111378 audio;
	final AudioItem item;
	final TrackMetadata metadata;

	Audio111378PrepareRunnable(Audio111378 audio, AudioItem item, TrackMetadata metadata) {
		this.audio = audio;
		this.item = item;
		this.metadata = metadata;
	}

	public final void run() {
		audio.removeDialog(3);
		audio.applyMetadata(item, metadata);
		audio.prepareTrackInfoDialog();
		audio.showingTrackInfo = true;
		audio.showDialog(2);
	}
}
