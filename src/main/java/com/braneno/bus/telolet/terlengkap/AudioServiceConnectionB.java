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
		this.activity.audioServiceBound = true;
		this.activity.updateSeekBar();
		Audio111381.refreshPlaybackDisplay();
		if (this.activity.audioService.getState() == PlayerState.Paused) {
			Audio111381.restorePausedState(this.activity);
		}
		if (this.activity.playlist != null && this.activity.audioService != null) {
			Playlist playlist = this.activity.audioService.getPlaylist();
			if (playlist == null || playlist.size() == 0) {
				this.activity.audioService.setPlaylist(this.activity.playlist);
				this.activity.audioService.start();
				this.activity.audioService.playIndex(Audio111381.getPendingPlaylistIndex());
			} else if (this.activity.playlist.isDifferentFrom(playlist)) {
				this.activity.playlist = playlist;
				this.activity.audioService.start();
				this.activity.audioService.playIndex(Audio111381.getPendingPlaylistIndex());
				Audio111381.getPendingPlaylistIndex();
				PlaylistAdapter adapter = (PlaylistAdapter) this.activity.getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}
			Audio111381.getPendingPlaylistIndex();
			if (this.activity.needsPlaylistSync) {
				Audio111381.syncPlaylistToService(this.activity);
				Audio111381.refreshPlaylistView(this.activity);
			}
		}
		Audio111381.finishServiceSetup(this.activity);
	}
	
	@Override
	public final void onServiceDisconnected(ComponentName name) {
		this.activity.audioServiceBound = false;
	}
	
}
