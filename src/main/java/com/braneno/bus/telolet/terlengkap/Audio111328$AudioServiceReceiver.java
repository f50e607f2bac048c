/*
 * Relays broadcasts from the audio service to its Audio111328 owner, which updates its title,
 * play/pause buttons, ticker, seek bar, elapsed time and track list. The receiver keeps no state
 * of its own: every read and write goes through the owner given at construction. Each action is
 * matched against fixed action strings, and only one branch runs per broadcast.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio111328$AudioServiceReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action;
		int position;

		action = intent.getAction();
		// This check comes before the action is looked at, so every broadcast is dropped while the
		// owner is not playing a playlist.
		if (!owner.isPlayingPlaylist()) {
			return;
		}

		if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action)) {
			String audiodata;
			PlayerState playerState;

			audiodata = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
			// The player type is read but not used
			intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);

			// The state extra must hold the exact name of a PlayerState constant, because valueOf
			// throws on a null or unknown name.
			playerState = PlayerState.valueOf(audiodata);
			switch (playerState) {
				case Preparing :
					if (owner.audioService != null) {
						owner.setTrackTitle(owner.audioService.getNowPlayingText());
					}
					owner.updatePlayPauseButtons(true);
					owner.stopTicker();
					if (owner.seekBar != null) {
						owner.seekBar.setProgress(0);
					}
					owner.setTimeCurrent("0:00");

					break;
				case Playing :
					owner.updateSeekBar();

					owner.updatePlayPauseButtons(true);
					owner.stopTicker();
					break;
				case Paused :
					owner.updatePlayPauseButtons(false);
					owner.startTicker();
					break;
				case Stopped :
					owner.resetProgress();
					owner.updatePlayPauseButtons(false);
					owner.stopTicker();
					
					// The title is cleared only when some status text is shown and it is not the
					// no_track string, so that placeholder stays on screen.
					if ((owner.statusText!=null) && (!owner.statusText.equals(owner.getString(R.string.no_track)) )){
						owner.setTrackTitle("");
					}
					break;
			}

			BaseAdapter trackAdapter;

			// The list is refreshed after every state broadcast, and the cast requires the owner's
			// list adapter to be a BaseAdapter.
			trackAdapter = (BaseAdapter) owner.getListAdapter();
			if (trackAdapter != null) {
				trackAdapter.notifyDataSetChanged();
			}
		} else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(action)) {
			if (owner.seekBar != null) {
				// A missing extra gives 0, which moves the bar back to the start.
				position = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);
				owner.seekBar.setProgress(position);
				owner.setTimeCurrent(TimeFormatter.format(position));
			}
		} else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
			String caption;
			caption = intent
					.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
			// A null or empty caption falls back to the no_track string.
			if ((caption == null) || (caption.length() == 0)) {
				caption = owner.getString(R.string.no_track);

			}else if(owner.audioService != null){
				// If the service is already Stopped and a real title is showing, the new text is
				// replaced by an empty caption.
				if (owner.audioService.getState()==PlayerState.Stopped){
					if ( (owner.statusText!=null) && (!owner.statusText.equals(owner.getString(R.string.no_track)) ) ){
						caption = "";
					}
				}
			}
			owner.setTrackTitle(caption);
		} else if ("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED".equals(action)) {
		} else if ("com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action)) {
			String statusString;
			statusString = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");
			// An error broadcast that carries no message leaves the title unchanged.
			if (statusString != null) {
				owner.setTrackTitle(statusString);
			}
		}
	}

	final Audio111328 owner;

	public Audio111328$AudioServiceReceiver(Audio111328 audio) {
		super();
		owner = audio;

	}
}
