package com.braneno.bus.telolet.terlengkap;

final class Audio111394TrackLoadRunnable implements Runnable {
	
	final Audio111394 audio;
	final AudioItem item;
	final TrackMetadata track;
	
	Audio111394TrackLoadRunnable(Audio111394 audio, AudioItem item, TrackMetadata track) {
		this.audio = audio;
		this.item = item;
		this.track = track;
	}

	@Override
	public final void run() {
		audio.removeDialog(3);
		Audio111394.access$3200(audio, item, track);
		Audio111394.access$4600(audio);
		audio.infoDialogShown = true;
		audio.showDialog(2);
		Audio111394.access$4100(audio, item.getPath());
	}
}
