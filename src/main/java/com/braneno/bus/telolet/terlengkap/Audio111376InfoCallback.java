/*
 * Takes the result of a track-info lookup for one item. It closes dialog 3, fills the activity's
 * more-info fields from the result and the item, and then opens dialog 2.
 */
package com.braneno.bus.telolet.terlengkap;

final class Audio111376InfoCallback implements TrackInfoListener2 {
	final Audio111376 audio;
	final AudioItem item;

	Audio111376InfoCallback(Audio111376 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void onTrackInfo(TrackInfo ti) {
		audio.removeDialog(3);
		audio.moreInfoItem = null;
		audio.moreInfoTitle = item.getTitle();
		if (ti != null) {
			audio.moreInfoArtist = ti.getArtist();
			audio.moreInfoAlbum = ti.getAlbum();
			audio.moreInfoYear = ti.getYear();
		} else {
			audio.moreInfoArtist = "";
			audio.moreInfoAlbum = "";
			audio.moreInfoYear = "";
		}
		audio.moreInfoShoutcast = "";
		audio.moreInfoDescription = item.getDescription();
		audio.moreInfoScrollY = 0;
		audio.showingTrackInfo = true;
		audio.moreInfoTask = null;
		audio.showDialog(2);
	}
}
