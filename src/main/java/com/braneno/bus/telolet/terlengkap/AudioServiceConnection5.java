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
		this.activity.audioService = (AudioService) ((ServiceBinder) service).getService();
		this.activity.audioServiceBound = true;
		this.activity.updateControls();
		Audio111397.access$4000();
		Playlist playlist;
		if (this.activity.audioService.getState() == PlayerState.Paused) {
			Audio111397.access$6800(this.activity);
		}

		if (this.activity.playlist != null && this.activity.audioService != null) {
			playlist = this.activity.audioService.getPlaylist();
			if (playlist == null || playlist.size() == 0) {
				this.activity.audioService.setPlaylist(this.activity.playlist);
				this.activity.audioService.reloadPlaylist();
				AudioService audioService = this.activity.audioService;
				audioService.setClientTag(Audio111397.access$4800());
			} else if (this.activity.playlist.hasChanged(playlist)) {
				this.activity.playlist = playlist;
				this.activity.audioService.reloadPlaylist();
				AudioService audioService = this.activity.audioService;
				audioService.setClientTag(Audio111397.access$4800());
				Audio111397.access$4800();
				PlaylistAdapter adapter = (PlaylistAdapter) this.activity.getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}

			Audio111397.access$4800();

			if (this.activity.restorePending) {
				Audio111397.access$7600(this.activity);
				Audio111397.access$7700(this.activity);
			}
		}

		Audio111397.access$7100(this.activity);
	}

	@Override
	public final void onServiceDisconnected(ComponentName className) {
		this.activity.audioServiceBound = false;
	}

}
