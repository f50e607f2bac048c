/*
 * Fills Audio111394's info fields from one item's title and description alone, blanking the rest,
 * then clears pending state and swaps dialog 3 for dialog 2.
 */
package com.braneno.bus.telolet.terlengkap;

final class Audio111394TrackSetupTask implements Runnable {
	
	final Audio111394 audio;
	final AudioItem item;
	
	Audio111394TrackSetupTask(Audio111394 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void run() {
		audio.removeDialog(3);
		audio.infoTask = null;
		audio.pendingTrackItem = null;
		audio.infoTitle = item.getTitle();
		audio.infoArtist = "";
		audio.infoAlbum = "";
		audio.infoGenre = "";
		audio.infoComment = "";
		audio.infoSubtitle = item.getDescription();
		audio.infoScrollY = 0;
		audio.infoDialogShown = true;
		audio.showDialog(2);
	}
}
