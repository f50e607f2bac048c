/*
 * Closes dialog 3 on Audio111396 and drops its pending task and item. It then opens dialog 2
 * showing only the item's title and description.
 */
package com.braneno.bus.telolet.terlengkap;

final class PrepareTrackTask implements Runnable {

	final Audio111396 audio;
	final AudioItem item;

	PrepareTrackTask(Audio111396 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void run() {
		this.audio.removeDialog(3);
		this.audio.metadataTask = null;
		this.audio.pendingTrackItem = null;
		this.audio.infoTitle = item.getTitle();
		// Artist, album, year and comment are blanked so dialog 2 cannot show values left over
		// from an earlier track.
		this.audio.infoArtist = "";
		this.audio.infoAlbum = "";
		this.audio.infoYear = "";
		this.audio.infoComment = "";
		this.audio.infoDescription = item.getDescription();
		this.audio.infoScrollY = 0;
		this.audio.infoDialogShown = true;
		this.audio.showDialog(2);
	}

}
