/*
 * Shows loaded metadata for one item: it removes dialog 3, applies the metadata, prepares the
 * dialog, sets infoDialogShown, shows dialog 2 and then asks loadExtraInfo for more data using the
 * item's key.
 */
package com.braneno.bus.telolet.terlengkap;

final class Audio111326TrackReadyRunnable implements Runnable {
	final Audio111326 audio;
	final AudioItem item;
	final TrackMetadata metadata;

	Audio111326TrackReadyRunnable(Audio111326 audio111326, AudioItem audioItem, TrackMetadata trackMetadata) {
		this.audio = audio111326;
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
		this.audio.loadExtraInfo(this.item.getKey());
	}
}
