/*
 * Does the same connection work for an Audio111326 screen. Once bound, it stores the AudioService
 * and shows track info, or the paused state if the service is paused. It then hands the screen's
 * playlist to a service whose playlist is null or empty, or takes over the service's playlist when
 * both are the same. Disconnecting resets only the bound flag.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Audio111326PlayerConnection implements ServiceConnection {
	final Audio111326 audio;

	Audio111326PlayerConnection(Audio111326 audio111326) {
		this.audio = audio111326;
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder service) {
		// A binder that is not a ServiceBinder makes this cast throw ClassCastException.
		this.audio.audioService = (AudioService) ((ServiceBinder) service).getService();
		this.audio.serviceBound = true;
		this.audio.updateTrackInfo();
		if (this.audio.audioService.getState() == PlayerState.Paused) {
			this.audio.showPausedState();
		}
		if (this.audio.playlist != null && this.audio.audioService != null) {
			Playlist oldPlaylist = this.audio.audioService.getPlaylist();
			// A size of zero counts as no playlist, so the screen's list replaces it.
			if (oldPlaylist == null || oldPlaylist.size() == 0) {
				this.audio.audioService.setPlaylist(this.audio.playlist);
				this.audio.audioService.refresh();
				this.audio.audioService.setAutoPlay(Audio111326.getPlayerSettings());
			} else if (this.audio.playlist.isSamePlaylist(oldPlaylist)) {
				// Sharing the service's object keeps later changes visible to the adapter as well.
				this.audio.playlist = oldPlaylist;
				this.audio.audioService.refresh();
				this.audio.audioService.setAutoPlay(Audio111326.getPlayerSettings());
				Audio111326.getPlayerSettings();
				PlaylistAdapter adapter = (PlaylistAdapter) this.audio.getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(oldPlaylist);
				}
			}
			Audio111326.getPlayerSettings();
			if (this.audio.restorePending) {
				// The list view is updated only when restorePending is set.
				this.audio.updateListView(this.audio.getListView());
			}
		}
		this.audio.updateModeIndicators();
	}

	@Override
	public final void onServiceDisconnected(ComponentName className) {
		// The service reference is not nulled here.
		this.audio.serviceBound = false;
	}
}
