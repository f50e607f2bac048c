package com.braneno.bus.telolet.terlengkap;

final class ProgressUpdater8 implements Runnable {
	final Audio111344 owner;
	ProgressUpdater8(Audio111344 a) {
		super();
		this.owner=a;
	}
	
	@Override
	public final void run() {
		// Update the progress text views
		if (owner.audioService != null) {
			if (owner.seekBar != null) {
				int position = owner.audioService.getPosition();	// Returns -1 if not playing
				if (position != -1) {
					owner.seekBar.setProgress((int) position);
					owner.setCurrentTimeText(TimeFormatter.format(position));
				} else {
					owner.seekBar.setProgress((int) position);
					owner.setCurrentTimeText("0:00");
				}

				// Re-run this task every second while playing
				if (owner.audioService.isPlaying())
					owner.seekBar.postDelayed(owner.progressUpdater, 1000);
			} else {
				// No seek bar to update
			}				
		}
	}
}
