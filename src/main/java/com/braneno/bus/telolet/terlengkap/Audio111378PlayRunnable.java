/*
 * Runnable that shows dialog 2 in place of dialog 3 with only the item's title and description. It
 * clears and refreshes the info view first, then blanks artist, album, year and shoutcast before
 * preparing the dialog.
 */
package com.braneno.bus.telolet.terlengkap;

final class Audio111378PlayRunnable implements Runnable {
	final Audio111378 audio;
	final AudioItem item;

	Audio111378PlayRunnable(Audio111378 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	public final void run() {
		audio.removeDialog(3);
		audio.clearTrackInfo();
		audio.updateTrackInfoView();
		audio.trackInfoTitle = item.getTitle();
		audio.trackInfoArtist = "";
		audio.trackInfoAlbum = "";
		audio.trackInfoYear = "";
		audio.trackInfoShoutcast = "";
		audio.trackInfoUrl = item.getDescription();
		audio.prepareTrackInfoDialog();
		audio.showingTrackInfo = true;
		audio.showDialog(2);
	}
}
