/*
 * Hands the item and its metadata to applyMetadata, resets trackInfoScrollY to 0, marks the info
 * dialog shown and swaps dialog 3 for dialog 2.
 */
package com.braneno.bus.telolet.terlengkap;

final class PlayTrackRunnableAlt implements Runnable {
	
	final Audio111367 audio;
	final AudioItem item;
	final TrackMetadata track;
	
	PlayTrackRunnableAlt(Audio111367 audio, AudioItem item, TrackMetadata track) {
		super();
		this.audio = audio;
		this.item = item;
		this.track = track;
	}
	
	@Override
	public final void run() {
		audio.removeDialog(3);
		audio.applyMetadata(item, track);
		audio.trackInfoScrollY = 0;
		audio.infoDialogShown = true;
		audio.showDialog(2);
	}
}
