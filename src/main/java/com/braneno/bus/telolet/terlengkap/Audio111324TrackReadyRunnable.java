/*
 * Shows loaded metadata for one item: it removes dialog 3, applies the metadata, prepares the
 * dialog, sets infoDialogShown, shows dialog 2 and finally calls isItemActive with the item's key.
 */
package com.braneno.bus.telolet.terlengkap;

final class Audio111324TrackReadyRunnable implements Runnable {
	final Audio111324 audio;
	final AudioItem item;
	final TrackMetadata metadata;

	Audio111324TrackReadyRunnable(Audio111324 audio111324, AudioItem audioItem, TrackMetadata trackMetadata) {
		this.audio = audio111324;
		this.item = audioItem;
		this.metadata = trackMetadata;
	}

	@Override
	public final void run() {
		this.audio.removeDialog(3);
		this.audio.applyTrackInfo(this.item, this.metadata);
		this.audio.prepareInfoDialog();
		this.audio.infoDialogShown = true;
		this.audio.showDialog(2);
		this.audio.isItemActive(this.item.getKey());
	}
}
