/*
 * Connects the Audio111379 screen to a bound AudioService and reconciles their playlists. On
 * connection it stores the service and refreshes the seek bar. If the service's playlist is null
 * or empty, the service takes the screen's playlist. If both describe the same playlist, the
 * screen takes the service's instance so the adapter shows the object being played. Disconnection
 * only clears the connected flag.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection implements ServiceConnection {
	
	final Audio111379 activity;
	
	AudioServiceConnection(Audio111379 audio) {
		activity = audio;
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder service) {
		this.activity.audioService = (AudioService) ((ServiceBinder) service).getService();
		this.activity.serviceConnected = true;
		this.activity.updateSeekBar();
		if (this.activity.audioService.getState() == PlayerState.Paused) {
			this.activity.startPlaybackTimer();
		}
		// If the playlists differ, neither side changes its playlist.
		if (this.activity.playlist != null && this.activity.audioService != null) {
			Playlist playlist = this.activity.audioService.getPlaylist();
			if (playlist == null || playlist.size() == 0) {
				this.activity.audioService.setPlaylist(this.activity.playlist);
				this.activity.audioService.refresh();
				this.activity.audioService.setAutoPlay(Audio111379.sFirstLaunch);
			} else if (this.activity.playlist.isSamePlaylist(playlist)) {
				this.activity.playlist = playlist;
				this.activity.audioService.refresh();
				this.activity.audioService.setAutoPlay(Audio111379.sFirstLaunch);
				PlaylistAdapter adapter = (PlaylistAdapter) this.activity.getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}
			// Runs after either adoption, so a pending sync reapplies whichever playlist the
			// screen now holds.
			if (this.activity.needsPlaylistSync) {
				this.activity.applyLoadedPlaylist(this.activity.playlist);
				this.activity.restoreListState(this.activity.getListView());
			}
		}
		this.activity.updateModeIndicators();
	}
	
	@Override
	public final void onServiceDisconnected(ComponentName name) {
		this.activity.serviceConnected = false;
	}
	
}
