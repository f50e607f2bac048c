package com.braneno.bus.telolet.terlengkap;

/**
 * Runnable task for updating the playback progress in the UI.
 * If audio is playing, updates every second. Otherwise it stops
 * polling.
 */
final class PlaybackProgressTask318 implements Runnable {

	PlaybackProgressTask318(Audio111318 activity) {
		mActivity = activity;
	}
	
	public void run() {
		
		if (mActivity.audioService != null) {
			if (mActivity.seekBar != null) {
				
				// playback progress
				int position = mActivity.audioService.getPosition();
				if (position != -1) {
					mActivity.seekBar.setProgress(position);
	                mActivity.setProgressText(TimeFormatter.format(position));
				}
				else {
					mActivity.seekBar.setProgress(position);
					mActivity.setProgressText("0:00");
				}

				// keep polling if playing
				if (mActivity.audioService.isPlaying()) {
					mActivity.seekBar.postDelayed(mActivity.progressUpdater, 1000);
				}
				
			}
		}
	}
	
	private final Audio111318 mActivity;
}
