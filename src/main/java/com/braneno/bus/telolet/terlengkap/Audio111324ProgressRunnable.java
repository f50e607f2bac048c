package com.braneno.bus.telolet.terlengkap;

final class Audio111324ProgressRunnable implements Runnable {
	final Audio111324 audio;

	Audio111324ProgressRunnable(Audio111324 audio111324) {
		this.audio = audio111324;
	}

	@Override
	public final void run() {
		if (this.audio.audioService != null) {
			if (this.audio.progressBar != null) {
				int position = this.audio.audioService.getPosition();
				if (position != -1) {
					this.audio.progressBar.setProgress(position);
					this.audio.setTimeLabel(Audio111324.formatTime(position));
				} else {
					this.audio.progressBar.setProgress(position);
					this.audio.setTimeLabel("0:00");
				}
				if (this.audio.audioService.isPlaying()) {
					this.audio.progressBar.postDelayed(this.audio.progressRunnable, 1000);
					return;
				}
				return;
			}
			Audio111324.getLogTag();
		}
	}
}
