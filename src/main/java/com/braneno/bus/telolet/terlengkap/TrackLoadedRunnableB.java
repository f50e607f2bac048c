/*
 * Replaces dialog 3 with dialog 2 on Audio111381 once an item's metadata is ready, passing the
 * item and metadata to setTrackInfo first.
 */
package com.braneno.bus.telolet.terlengkap;

final class TrackLoadedRunnableB implements Runnable {
	
	final Audio111381 activity;
	final AudioItem item;
	final TrackMetadata info;
	
	TrackLoadedRunnableB(Audio111381 audio, AudioItem item, TrackMetadata info) {
		activity = audio;
		this.item = item;
		this.info = info;
	}

	@Override
	public final void run() {
		activity.removeDialog(3);
		activity.setTrackInfo(this.item, this.info);
		activity.showingTrackInfo = true;
		activity.showDialog(2);
	}
	
}
