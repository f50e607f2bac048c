/*
 * Opens dialog 2 for an item without fetched info: it removes dialog 3, clears the pending item
 * and task, fills only the title and description, and resets the scroll.
 */
package com.braneno.bus.telolet.terlengkap;

final class ItemLoadRunnable implements Runnable {
	final Audio111372 audio;
	final AudioItem item;

	ItemLoadRunnable(Audio111372 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void run() {
		audio.removeDialog(3);
		audio.gettingTrackInfoItem = null;
		audio.infoTask = null;
		audio.trackInfoTitle = item.getTitle();
		audio.trackInfoArtist = "";
		audio.trackInfoAlbum = "";
		audio.trackInfoYear = "";
		audio.trackInfoShoutcast = "";
		audio.trackInfoDescription = item.getDescription();
		audio.trackInfoScrollY = 0;
		audio.showingTrackInfo = true;
		audio.showDialog(2);
	}
}
