/*
 * Connects the Audio111381 screen to a bound AudioService and stores the service. If the service's
 * playlist is null or empty, the service takes the screen's playlist. If both describe the same
 * playlist, the screen switches to the service's instance and pushes it into the adapter.
 * Disconnection only clears serviceBound and leaves audioService set.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnectionB implements ServiceConnection {
	
	final Audio111381 activity;
	
	AudioServiceConnectionB(Audio111381 audio) {
		activity = audio;
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder service) {
		this.activity.audioService = (AudioService) ((ServiceBinder) service).getService();
		this.activity.serviceBound = true;
		this.activity.updateControls();
		// The time blink starts only when the service reports Paused at connect time.
		if (this.activity.audioService.getState() == PlayerState.Paused) {
			this.activity.startTimeBlink();
		}
		if (this.activity.playlist != null && this.activity.audioService != null) {
			Playlist playlist = this.activity.audioService.getPlaylist();
			if (playlist == null || playlist.size() == 0) {
				this.activity.audioService.setPlaylist(this.activity.playlist);
				this.activity.audioService.refresh();
				this.activity.audioService.setAutoPlay(Audio111381.initialized);
			} else if (this.activity.playlist.isSamePlaylist(playlist)) {
				this.activity.playlist = playlist;
				this.activity.audioService.refresh();
				this.activity.audioService.setAutoPlay(Audio111381.initialized);
				PlaylistAdapter adapter = (PlaylistAdapter) this.activity.getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}
			// pendingRestore is checked after reconciliation, so it reapplies the playlist the
			// screen ends up holding.
			if (this.activity.pendingRestore) {
				this.activity.updateServicePlaylist(this.activity.playlist);
				this.activity.refreshList(this.activity.getListView());
			}
		}
		this.activity.updateModeIcons();
	}
	
	@Override
	public final void onServiceDisconnected(ComponentName name) {
		this.activity.serviceBound = false;
	}
	
}
