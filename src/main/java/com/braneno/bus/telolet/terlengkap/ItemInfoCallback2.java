/*
 * Receives fetched track info for one item, removes dialog 3, clears the pending item and task
 * through static helpers, fills the track-info fields, and opens dialog 2 scrolled to the top. The
 * title and description come from the item.
 */
package com.braneno.bus.telolet.terlengkap;

final class ItemInfoCallback2 implements TrackInfoListener2 {
	final Audio111373 audio;
	final AudioItem item;

	ItemInfoCallback2(Audio111373 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void onTrackInfo(TrackInfo info) {
		audio.removeDialog(3);
		Audio111373.clearPendingTrackItem(audio);
		audio.trackInfoTitle = item.getTitle();
		// A null result still opens the dialog, with artist, album and year left empty.
		if (info != null) {
			audio.trackInfoArtist = info.getArtist();
			audio.trackInfoAlbum = info.getAlbum();
			audio.trackInfoYear = info.getYear();
		} else {
			audio.trackInfoArtist = "";
			audio.trackInfoAlbum = "";
			audio.trackInfoYear = "";
		}
		audio.trackInfoShoutcast = "";
		audio.trackInfoDescription = item.getDescription();
		Audio111373.resetScrollY(audio);
		audio.showingTrackInfo = true;
		Audio111373.clearTrackInfoTask(audio);
		audio.showDialog(2);
	}
}
