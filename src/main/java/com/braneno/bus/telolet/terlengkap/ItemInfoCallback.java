/*
 * Receives fetched track info for one item, removes dialog 3, fills the activity's track-info
 * fields, resets the scroll to the top, and opens dialog 2. The title and description always come
 * from the item; the shoutcast field is always empty.
 */
package com.braneno.bus.telolet.terlengkap;

final class ItemInfoCallback implements TrackInfoListener2 {
	final Audio111372 audio;
	final AudioItem item;

	ItemInfoCallback(Audio111372 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void onTrackInfo(TrackInfo info) {
		audio.removeDialog(3);
		audio.gettingTrackInfoItem = null;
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
		audio.trackInfoScrollY = 0;
		audio.showingTrackInfo = true;
		audio.infoTask = null;
		audio.showDialog(2);
	}
}
