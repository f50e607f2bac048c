/*
 * Copies the audio service's position into the activity's seek bar and position text, then reposts
 * the activity's progressUpdater one second later while playback continues.
 */
package com.braneno.bus.telolet.terlengkap;

final class ProgressUpdater2 implements Runnable {
	
	final Audio111366 activity;
	
	ProgressUpdater2(Audio111366 activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		// Update progress bar and request update if still playing
		if (activity.audioService != null) {
			if (activity.seekBar != null) {
				int progress = activity.audioService.getPosition();
				// A position of -1 still reaches the seek bar, but the text shows 0:00 rather than
				// a formatted -1.
				if (progress != -1) {
					activity.seekBar.setProgress(progress); 
					activity.setPositionText(TimeFormatter.format(progress));
				} else {
					activity.seekBar.setProgress(progress);
					activity.setPositionText("0:00");
				}
				// Request another refresh in 1.0 seconds
				if (activity.audioService.isPlaying()) {
					activity.seekBar.postDelayed(activity.progressUpdater, 1000L);
				}
			} else {
			}
		}
	}
	
}
