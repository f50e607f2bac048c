/*
 * Turns the audio service's playback broadcasts into updates on the owning Audio111313 screen. It
 * handles state changes, seek positions, now-playing text and error messages. Every broadcast is
 * ignored while the owner reports no bound service. A state change sets the title, the playing
 * flag, the mode indicators and the seek bar, then redraws the list so its rows match the new
 * state.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

public class Audio111313$AudioServiceReceiver extends BroadcastReceiver {
	
	final Audio111313 owner;
	
	public Audio111313$AudioServiceReceiver(final Audio111313 owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action;
		String trackTitleStr;
	
		action = intent.getAction();
		// Without a bound service every action is dropped, error messages included.
		if (owner.isServiceBound()) {
			if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action)) {
				String stateName;

				stateName = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
				intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
				// stateName must match a PlayerState constant exactly, because valueOf throws on a
				// missing or unknown name.
				switch (PlayerState.valueOf(stateName)) {
					case Preparing:
						// Preparing sets the seek bar to zero and the elapsed time to 0:00 before
						// the new track plays.
						if (owner.audioService != null){
							owner.setTrackTitle(owner.audioService.getNowPlayingText());
						}
						
						owner.setPlayingState(true);
						owner.updateModeIndicators();
						if (owner.seekBar != null) {
							owner.seekBar.setProgress(0);
						}
						owner.setCurrentTime("0:00");
						
						break;
					case Stopped:
						owner.resetProgress();
						owner.setPlayingState(false);
						owner.updateModeIndicators();
						// Stopping blanks the title but keeps a "no track" label that is already
						// shown.
						if ((owner.trackTitle != null) && !(owner.trackTitle.equals(owner.getString(R.string.no_track)))) {
							owner.setTrackTitle("");
						}
						break;
					case Playing:
						// Playing stops the progress ticker, then brings the seek bar up to date
						// once through updateSeekBar.
						owner.stopProgressTicker();
						owner.updateSeekBar();
						owner.setPlayingState(true);
						owner.updateModeIndicators();
						break;
					case Paused:
						owner.setPlayingState(false);
						owner.onPaused();
						break;
					default:
						;
				}
				// The list is redrawn after any state change, including unmatched states, and the
				// adapter must be a BaseAdapter for this cast.
				ListAdapter adapter = owner.getListAdapter();
				if (adapter != null) {
					((BaseAdapter) adapter).notifyDataSetChanged();
				}
			}
			else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(action)) {
				int position;

				// With no seek bar the position extra is never read, and updateSeekBar runs
				// instead.
				if (owner.seekBar != null) {
					position = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);
					owner.seekBar.setProgress(position);
					owner.setCurrentTime(TimeFormatter.format(position));
				}
				else {
					owner.updateSeekBar();
				}
			}
			else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				trackTitleStr = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
				// A missing or empty text shows the "no track" string. A real text becomes ""
				// while the service is stopped, unless the title is already "no track".
				if ((trackTitleStr == null) || (trackTitleStr.length() == 0)) {
					trackTitleStr = owner.getString(R.string.no_track);
				}
				//Clear the text while the player is stopped, unless "no track" is already shown
				else if ((owner.audioService != null) && (owner.audioService.getState() == PlayerState.Stopped) && (owner.trackTitle != null) && !(owner.trackTitle.equals(owner.getString(R.string.no_track)))) {
					trackTitleStr = "";
				}
				owner.setTrackTitle(trackTitleStr);
			}
			else if ("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED".equals(action)) {
				// A track change needs no update here, because the title arrives through
				// NOW_PLAYING_TEXT_CHANGED.
				;
			}
			else if ("com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action)) {
				trackTitleStr = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");
				// A null error message leaves the current title unchanged.
				if (trackTitleStr != null) {
					owner.setTrackTitle(trackTitleStr);
				}
			}
		}
	}
}
