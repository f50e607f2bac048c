/*
 * Opens dialog 2 for an item without fetched info: it removes dialog 3, clears the pending item
 * and task through helpers, fills only the title and description, and resets the scroll.
 */
package com.braneno.bus.telolet.terlengkap;

final class ItemLoadRunnable2 implements Runnable {
	final Audio111373 audio;
	final AudioItem item;

	ItemLoadRunnable2(Audio111373 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void run() {
		audio.removeDialog(3);
		Audio111373.clearPendingTrackItem(audio);
		Audio111373.clearTrackInfoTask(audio);
		audio.trackInfoTitle = item.getTitle();
		audio.trackInfoArtist = "";
		audio.trackInfoAlbum = "";
		audio.trackInfoYear = "";
		audio.trackInfoShoutcast = "";
		audio.trackInfoDescription = item.getDescription();
		Audio111373.resetScrollY(audio);
		audio.showingTrackInfo = true;
		audio.showDialog(2);
	}
}
