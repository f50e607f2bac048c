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
		audio.clearTrackInfo();
		audio.trackInfoTitle = item.getTitle();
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
		audio.trackInfoUrl = item.getUrl();
		audio.prepareTrackInfoDialog();
		audio.showingTrackInfo = true;
		audio.updateTrackInfoView();
		audio.showDialog(2);
	}
}
