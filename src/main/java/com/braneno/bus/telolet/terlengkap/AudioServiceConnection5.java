/*
 * Receives the bound AudioService, hands it to the Audio111397 activity, then reconciles the
 * activity's playlist with the service's playlist. If the service has no playlist or an empty one,
 * it is given the activity's playlist. If both describe the same playlist, the activity and its
 * adapter adopt the service's instance. Both branches refresh the service and set auto-play from a
 * static flag on the activity.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection5 implements ServiceConnection {

	final Audio111397 activity;

	AudioServiceConnection5(Audio111397 activity) {
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder service) {
		// The player field is assigned first because every later step in this method goes through
		// it.
		this.activity.player = (AudioService) ((ServiceBinder) service).getService();
		this.activity.audioServiceBound = true;
		this.activity.refreshPlayback();
		Playlist playlist;
		if (this.activity.player.getState() == PlayerState.Paused) {
			this.activity.startProgressTicker();
		}

		if (this.activity.playlist != null && this.activity.player != null) {
			playlist = this.activity.player.getPlaylist();
			if (playlist == null || playlist.size() == 0) {
				this.activity.player.setPlaylist(this.activity.playlist);
				this.activity.player.refresh();
				AudioService audioService = this.activity.player;
				audioService.setAutoPlay(Audio111397.sTrackInfoEnabled);
			} else if (this.activity.playlist.isSamePlaylist(playlist)) {
				this.activity.playlist = playlist;
				this.activity.player.refresh();
				AudioService audioService = this.activity.player;
				audioService.setAutoPlay(Audio111397.sTrackInfoEnabled);
				PlaylistAdapter adapter = (PlaylistAdapter) this.activity.getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}


			// The UI rebuild happens only when a restore is pending and the activity had a
			// playlist.
			if (this.activity.restorePending) {
				this.activity.updateUI(this.activity.getListView());
			}
		}

		// Runs on every connection, even when the activity has no playlist.
		this.activity.updateModeIndicators();
	}

	@Override
	public final void onServiceDisconnected(ComponentName className) {
		// Only the bound flag is cleared; player keeps its last reference.
		this.activity.audioServiceBound = false;
	}

}
