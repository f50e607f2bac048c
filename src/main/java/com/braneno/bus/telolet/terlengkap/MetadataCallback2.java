package com.braneno.bus.telolet.terlengkap;

final class MetadataCallback2 implements TrackInfoListener2 {

	final Audio111397 audio;
	final AudioItem item;

	MetadataCallback2(Audio111397 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void onMetadataLoaded(TrackInfo trackInfo) {
		this.audio.removeDialog(3);
		Audio111397.access$5000(this.audio);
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
		Audio111397.access$4600(this.audio);
		this.audio.infoDialogShown = true;
		Audio111397.access$5300(this.audio);
		this.audio.showDialog(2);
	}

}
