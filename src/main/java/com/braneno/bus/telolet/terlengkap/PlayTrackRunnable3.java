package com.braneno.bus.telolet.terlengkap;

final class PlayTrackRunnable3 implements Runnable {

	final Audio111397 audio;
	final AudioItem item;
	final TrackMetadata result;

	PlayTrackRunnable3(Audio111397 audio, AudioItem item, TrackMetadata result) {
		this.audio = audio;
		this.item = item;
		this.result = result;
	}

	@Override
	public final void run() {
		this.audio.removeDialog(3);
		Audio111397.access$3200(this.audio, item, result);
		Audio111397.access$4600(this.audio);
		this.audio.infoDialogShown = true;
		this.audio.showDialog(2);
		Audio111397.access$4100(this.audio, item.getKey());
	}

}
