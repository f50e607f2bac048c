package com.braneno.bus.telolet.terlengkap;

/**
 * Removes dialog 3, lets postTrackInfo fill the info fields from the item and its loaded metadata,
 * then opens dialog 2 at scroll offset zero.
 */
final class Audio111394TrackLoadRunnable implements Runnable {
	
	final Audio111394 audio;
	final AudioItem item;
	final TrackMetadata track;
	
	Audio111394TrackLoadRunnable(Audio111394 audio, AudioItem item, TrackMetadata track) {
		this.audio = audio;
		this.item = item;
		this.track = track;
	}

	@Override
	public final void run() {
		audio.removeDialog(3);
		audio.postTrackInfo(item, track);
		audio.infoScrollY = 0;
		audio.infoDialogShown = true;
		audio.showDialog(2);
	}
}
