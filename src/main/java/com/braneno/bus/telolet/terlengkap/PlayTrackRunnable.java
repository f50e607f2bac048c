/*
 * Hands the item and its metadata to applyMetadata, resets the info scroll to 0, marks the info
 * dialog shown and swaps dialog 3 for dialog 2.
 */
package com.braneno.bus.telolet.terlengkap;

final class PlayTrackRunnable implements Runnable {
	
	final Audio111366 audio;
	final AudioItem item;
	final TrackMetadata track;
	
	PlayTrackRunnable(Audio111366 audio, AudioItem item, TrackMetadata track) {
		super();
		this.audio = audio;
		this.item = item;
		this.track = track;
	}
	
	@Override
	public final void run() {
		audio.removeDialog(3);
		audio.applyMetadata(item, track);
		audio.infoScrollY = 0;
		audio.infoDialogShown = true;
		audio.showDialog(2);
	}
}
