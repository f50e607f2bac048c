package com.braneno.bus.telolet.terlengkap;

/**
 * Copies a TrackInfo result into the Audio111394 info fields and opens dialog 2, after removing
 * dialog 3 and clearing the task and pending item.
 */
final class Audio111394TrackInfoCallback implements TrackInfoListener2 {
	
	final Audio111394 audio;
	final AudioItem item;
	
	Audio111394TrackInfoCallback(Audio111394 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void onTrackInfo(TrackInfo info) {
		audio.removeDialog(3);
		audio.infoTask = null;
		audio.infoTitle = item.getTitle();
		// A null info leaves artist, album and genre empty; infoGenre takes the value of
		// getYear().
		if (info != null) {
			audio.infoArtist = info.getArtist();
			audio.infoAlbum = info.getAlbum();
			audio.infoGenre = info.getYear();
		} else {
			audio.infoArtist = "";
			audio.infoAlbum = "";
			audio.infoGenre = "";
		}
		audio.infoComment = "";
		audio.infoSubtitle = item.getDescription();
		// The offset is reset to zero so the new dialog opens scrolled to the top.
		audio.infoScrollY = 0;
		audio.infoDialogShown = true;
		audio.pendingTrackItem = null;
		audio.showDialog(2);
	}
}
