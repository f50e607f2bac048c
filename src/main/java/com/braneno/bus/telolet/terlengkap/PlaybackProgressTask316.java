package com.braneno.bus.telolet.terlengkap;

/**
 * Runnable task for updating the playback progress in the UI.
 * If audio is playing, updates every second. Otherwise it stops
 * polling.
 */
final class PlaybackProgressTask316 implements Runnable {

	PlaybackProgressTask316(Audio111316 activity) {
		mActivity = activity;
	}
	
	public final void run() {
		
		if (mActivity.audioService != null) {
			if (mActivity.seekBar != null) {
				
				// playback progress
				int position = mActivity.audioService.getPosition();
				if (position != -1) {
					mActivity.seekBar.setProgress(position);
					String progress = TimeFormatter.format(position);
                    mActivity.setPositionText(progress);
				}
				else {
					mActivity.seekBar.setProgress(position);
					mActivity.setPositionText("0:00");
				}

				// keep polling if playing
				if (mActivity.audioService.isPlaying()) {
					mActivity.seekBar.postDelayed(mActivity.progressUpdater, 1000);
				}
				
			}
		}
	}
	
	private final Audio111316 mActivity;
}
