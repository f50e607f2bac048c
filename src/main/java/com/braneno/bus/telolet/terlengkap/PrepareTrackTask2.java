package com.braneno.bus.telolet.terlengkap;

final class PrepareTrackTask2 implements Runnable {

	final Audio111397 audio;
	final AudioItem item;

	PrepareTrackTask2(Audio111397 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void run() {
		this.audio.removeDialog(3);
		Audio111397.access$5000(this.audio);
		Audio111397.access$5300(this.audio);
		this.audio.infoTitle = item.getTitle();
		this.audio.infoArtist = "";
		this.audio.infoAlbum = "";
		this.audio.infoYear = "";
		this.audio.infoComment = "";
		this.audio.infoDescription = item.getDescription();
		Audio111397.access$4600(this.audio);
		this.audio.infoDialogShown = true;
		this.audio.showDialog(2);
	}

}
