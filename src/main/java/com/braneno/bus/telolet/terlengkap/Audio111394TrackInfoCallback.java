package com.braneno.bus.telolet.terlengkap;

final class Audio111394TrackInfoCallback implements TrackInfoListener2 {
	
	final Audio111394 audio;
	final AudioItem item;
	
	Audio111394TrackInfoCallback(Audio111394 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void onInfo(TrackInfo info) {
		audio.removeDialog(3);
		Audio111394.access$5000(audio);
		audio.infoTitle = item.getTitle();
		if (info != null) {
			audio.infoArtist = info.getArtist();
			audio.infoAlbum = info.getAlbum();
			audio.infoGenre = info.getGenre();
		} else {
			audio.infoArtist = "";
			audio.infoAlbum = "";
			audio.infoGenre = "";
		}
		audio.infoComment = "";
		audio.infoSubtitle = item.getSubtitle();
		Audio111394.access$4600(audio);
		audio.infoDialogShown = true;
		Audio111394.access$5300(audio);
		audio.showDialog(2);
	}
}
