/*
 * Ties an Audio111324 screen to the AudioService when binding completes. The callback stores the
 * service, sets the bound flag and refreshes controls, then reconciles playlists. An empty or
 * missing service playlist is replaced by the screen's. An equal one is adopted by the screen and
 * its adapter. A differing one is left untouched.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Audio111324PlayerConnection implements ServiceConnection {
	final Audio111324 audio;

	Audio111324PlayerConnection(Audio111324 audio111324) {
		this.audio = audio111324;
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder service) {
		// Throws ClassCastException if the binder is not a ServiceBinder.
		this.audio.audioService = (AudioService) ((ServiceBinder) service).getService();
		this.audio.serviceBound = true;
		this.audio.refreshControls();
		// A ticker is started only when the service reports Paused.
		if (this.audio.audioService.getState() == PlayerState.Paused) {
			this.audio.startProgressTicker();
		}
		if (this.audio.playlist != null && this.audio.audioService != null) {
			Playlist oldPlaylist = this.audio.audioService.getPlaylist();
			if (oldPlaylist == null || oldPlaylist.size() == 0) {
				this.audio.audioService.setPlaylist(this.audio.playlist);
				this.audio.audioService.refresh();
				this.audio.audioService.setAutoPlay(Audio111324.getPlayerSettings());
			} else if (this.audio.playlist.isSamePlaylist(oldPlaylist)) {
				// Adopting the service's instance puts screen, adapter and service on one Playlist
				// object.
				this.audio.playlist = oldPlaylist;
				this.audio.audioService.refresh();
				this.audio.audioService.setAutoPlay(Audio111324.getPlayerSettings());
				Audio111324.getPlayerSettings();
				PlaylistAdapter adapter = (PlaylistAdapter) this.audio.getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(oldPlaylist);
				}
			}
			Audio111324.getPlayerSettings();
			// The list view is redrawn only while a restore is pending.
			if (this.audio.restorePending) {
				this.audio.refreshListView(this.audio.getListView());
			}
		}
		this.audio.updateModeIndicators();
	}

	@Override
	public final void onServiceDisconnected(ComponentName className) {
		// audioService keeps its old reference; serviceBound alone tells whether the binding is
		// live.
		this.audio.serviceBound = false;
	}
}
