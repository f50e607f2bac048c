/*
 * Closes dialog 3, posts the stored metadata for the item to Audio111397, and opens dialog 2
 * scrolled to the top.
 */
package com.braneno.bus.telolet.terlengkap;

final class PlayTrackRunnable3 implements Runnable {

	final Audio111397 audio;
	final AudioItem item;
	final TrackMetadata result;

	PlayTrackRunnable3(Audio111397 audio, AudioItem item, TrackMetadata result) {
		this.audio = audio;
		this.item = item;
		this.result = result;
	}

	@Override
	public final void run() {
		this.audio.removeDialog(3);
		this.audio.postTrackInfo(item, result);
		// The scroll is set before showDialog so the new dialog does not reuse an old offset.
		this.audio.trackInfoScrollY = 0;
		this.audio.infoDialogShown = true;
		this.audio.showDialog(2);
	}

}
