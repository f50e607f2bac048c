/*
 * Takes track info for one item and shows it in the info dialog. It closes loading dialog 3,
 * clears the task, fills the activity's info fields from the item and the track info, then opens
 * dialog 2.
 */
package com.braneno.bus.telolet.terlengkap;

final class MetadataCallback implements TrackInfoListener2 {

	final Audio111396 audio;
	final AudioItem item;

	MetadataCallback(Audio111396 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackInfo) {
		this.audio.removeDialog(3);
		this.audio.metadataTask = null;
		this.audio.infoTitle = item.getTitle();
		if (trackInfo != null) {
			this.audio.infoArtist = trackInfo.getArtist();
			this.audio.infoAlbum = trackInfo.getAlbum();
			this.audio.infoYear = trackInfo.getYear();
		} else {
			this.audio.infoArtist = "";
			this.audio.infoAlbum = "";
			this.audio.infoYear = "";
		}

		this.audio.infoComment = "";
		this.audio.infoDescription = item.getDescription();
		// The saved scroll position is reset to the top for each newly shown item.
		this.audio.infoScrollY = 0;
		this.audio.infoDialogShown = true;
		this.audio.pendingTrackItem = null;
		this.audio.showDialog(2);
	}

}
