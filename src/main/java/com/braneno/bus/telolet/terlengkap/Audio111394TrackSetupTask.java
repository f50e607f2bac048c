package com.braneno.bus.telolet.terlengkap;

final class Audio111394TrackSetupTask implements Runnable {
	
	final Audio111394 audio;
	final AudioItem item;
	
	Audio111394TrackSetupTask(Audio111394 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void run() {
		audio.removeDialog(3);
		Audio111394.access$5000(audio);
		Audio111394.access$5300(audio);
		audio.infoTitle = item.getTitle();
		audio.infoArtist = "";
		audio.infoAlbum = "";
		audio.infoGenre = "";
		audio.infoComment = "";
		audio.infoSubtitle = item.getSubtitle();
		Audio111394.access$4600(audio);
		audio.infoDialogShown = true;
		audio.showDialog(2);
	}
}
