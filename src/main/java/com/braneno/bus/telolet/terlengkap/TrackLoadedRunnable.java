/*
 * Replaces dialog 3 with dialog 2 once an item's metadata is ready, passing the item and metadata
 * to postTrackInfo before the dialog opens.
 */
package com.braneno.bus.telolet.terlengkap;

final class TrackLoadedRunnable implements Runnable {
	
	final Audio111379 activity;
	final AudioItem item;
	final TrackMetadata info;
	
	TrackLoadedRunnable(Audio111379 audio, AudioItem item, TrackMetadata info) {
		activity = audio;
		this.item = item;
		this.info = info;
	}

	@Override
	public final void run() {
		activity.removeDialog(3);
		activity.postTrackInfo(this.item, this.info);
		activity.showingTrackInfo = true;
		activity.showDialog(2);
	}
	
}
