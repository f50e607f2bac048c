/*
 * Runnable that replaces dialog 3 with dialog 2 holding only the item's title and description. It
 * drops the pending more-info task and item, and blanks artist, album, year and shoutcast.
 */
package com.braneno.bus.telolet.terlengkap;

final class Audio111376PlayRunnable implements Runnable {
	final Audio111376 audio;
	final AudioItem item;

	Audio111376PlayRunnable(Audio111376 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	public final void run() {
		audio.removeDialog(3);
		audio.moreInfoItem = null;
		audio.moreInfoTask = null;
		audio.moreInfoTitle = item.getTitle();
		audio.moreInfoArtist = "";
		audio.moreInfoAlbum = "";
		audio.moreInfoYear = "";
		audio.moreInfoShoutcast = "";
		audio.moreInfoDescription = item.getDescription();
		// Zeroing the saved offset makes the scroll runnable place the new info at the top.
		audio.moreInfoScrollY = 0;
		audio.showingTrackInfo = true;
		audio.showDialog(2);
	}
}
