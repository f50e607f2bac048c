/*
 * Receives track info for one item, removes dialog 3, releases the info task, fills the screen's
 * info fields from the info and the item, then sets up and shows dialog 2.
 */
package com.braneno.bus.telolet.terlengkap;

final class Audio111324InfoListener implements TrackInfoListener2 {
	final Audio111324 audio;
	final AudioItem item;

	Audio111324InfoListener(Audio111324 audio111324, AudioItem audioItem) {
		this.audio = audio111324;
		this.item = audioItem;
	}

	@Override
	public final void onTrackInfo(TrackInfo info) {
		this.audio.removeDialog(3);
		this.audio.releaseInfoTask();
		this.audio.itemName = this.item.getTitle();
		// A null info gives empty artist, album and genre strings instead of nulls; note that
		// infoGenre is filled from getYear.
		if (info != null) {
			this.audio.infoArtist = info.getArtist();
			this.audio.infoAlbum = info.getAlbum();
			this.audio.infoGenre = info.getYear();
		} else {
			this.audio.infoArtist = "";
			this.audio.infoAlbum = "";
			this.audio.infoGenre = "";
		}
		this.audio.infoLyrics = "";
		this.audio.itemDuration = this.item.getDescription();
		this.audio.prepareInfoDialog();
		// infoDialogShown is set before showDialog(2), and the builder is reset between the two.
		this.audio.infoDialogShown = true;
		this.audio.initInfoDlgBuilder();
		this.audio.showDialog(2);
	}
}
