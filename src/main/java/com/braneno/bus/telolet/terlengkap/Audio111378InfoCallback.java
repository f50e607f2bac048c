/*
 * Callback for finished track info that swaps dialog 3 for dialog 2. It clears the old fields,
 * fills the title, and uses the item's description as the URL. Artist, album and year come from
 * the result, then the dialog is prepared, the view updated and the dialog shown.
 */
package com.braneno.bus.telolet.terlengkap;

final class Audio111378InfoCallback implements TrackInfoListener2 {
	final Audio111378 audio;
	final AudioItem item;

	Audio111378InfoCallback(Audio111378 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void onTrackInfo(TrackInfo ti) {
		audio.removeDialog(3);
		audio.clearTrackInfo();
		audio.trackInfoTitle = item.getTitle();
		// A null result still opens the dialog, with only the title and URL filled and the other
		// fields blank.
		if (ti != null) {
			audio.trackInfoArtist = ti.getArtist();
			audio.trackInfoAlbum = ti.getAlbum();
			audio.trackInfoYear = ti.getYear();
		} else {
			audio.trackInfoArtist = "";
			audio.trackInfoAlbum = "";
			audio.trackInfoYear = "";
		}
		audio.trackInfoShoutcast = "";
		audio.trackInfoUrl = item.getDescription();
		audio.prepareTrackInfoDialog();
		audio.showingTrackInfo = true;
		audio.updateTrackInfoView();
		audio.showDialog(2);
	}
}
