package com.braneno.bus.telolet.terlengkap;

// Audio111361's poll of the playing position: moves the seek bar and the time once a second while it plays.
final class SeekUpdateRunnable111361 implements Runnable {
	final Audio111361 audio;

	SeekUpdateRunnable111361(Audio111361 audio) {
		this.audio = audio;
	}

	@Override
	public final void run() {
		if (audio.audioService != null && audio.seekBar != null) {
			int position = audio.audioService.getPosition();
			if (position != -1) {
				audio.seekBar.setProgress(position);
				audio.setCurrentTime(TimeFormatter.format(position));
			} else {
				audio.seekBar.setProgress(0);
				audio.setCurrentTime("0:00");
			}
			if (audio.audioService.isPlaying()) {
				audio.seekBar.postDelayed(audio.seekUpdater, 1000L);
			}
		}
	}
}
