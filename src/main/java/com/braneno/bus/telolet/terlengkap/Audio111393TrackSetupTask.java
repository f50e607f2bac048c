package com.braneno.bus.telolet.terlengkap;

/**
 * Fills the Audio111393 info fields from an AudioItem alone and opens dialog 2, after removing
 * dialog 3 and clearing the running task and pending item.
 */
final class Audio111393TrackSetupTask implements Runnable {
	
	final Audio111393 audio;
	final AudioItem item;
	
	Audio111393TrackSetupTask(Audio111393 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void run() {
		audio.removeDialog(3);
		audio.infoTask = null;
		audio.pendingTrackItem = null;
		audio.infoTitle = item.getTitle();
		// Only the title and description come from the item; artist, album, genre and comment are
		// blanked so a previous track's values do not show.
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
