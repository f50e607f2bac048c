/*
 * Shows the info dialog with only the item's title and description, blanking artist, album, genre
 * and lyrics. It first removes dialog 3, releases the info task and resets the builder, then sets
 * infoDialogShown before calling showDialog(2).
 */
package com.braneno.bus.telolet.terlengkap;

final class Audio111324ShowInfoRunnable implements Runnable {
	final Audio111324 audio;
	final AudioItem item;

	Audio111324ShowInfoRunnable(Audio111324 audio111324, AudioItem audioItem) {
		this.audio = audio111324;
		this.item = audioItem;
	}

	@Override
	public final void run() {
		this.audio.removeDialog(3);
		this.audio.releaseInfoTask();
		this.audio.initInfoDlgBuilder();
		this.audio.itemName = this.item.getTitle();
		this.audio.infoArtist = "";
		this.audio.infoAlbum = "";
		this.audio.infoGenre = "";
		this.audio.infoLyrics = "";
		this.audio.itemDuration = this.item.getDescription();
		this.audio.prepareInfoDialog();
		this.audio.infoDialogShown = true;
		this.audio.showDialog(2);
	}
}
