package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnectionAlt2 implements ServiceConnection {
	
	final Audio111367 activity;
	
	PlaybackServiceConnectionAlt2(Audio111367 activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		activity.audioService = (AudioService) ((ServiceBinder) binder).getService();
		activity.serviceBound = true;
		activity.initControls();
		Audio111367.updateControls();
		if (activity.audioService.getState() == PlayerState.Paused) {
			activity.showPausedState();
		}
		if (activity.playlist != null && activity.audioService != null) {
			Playlist queue = activity.audioService.getPlaylist();
			if (queue != null && queue.size() != 0) {
				if (activity.playlist.differsFrom(queue)) {
					activity.playlist = queue;
					activity.audioService.reloadQueue();
					activity.audioService.applyState(Audio111367.syncState());
					Audio111367.syncState();
					PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
					if (adapter != null) {
						adapter.setPlaylist(queue);
					}
				}
			} else {
				activity.audioService.setPlaylist(activity.playlist);
				activity.audioService.reloadQueue();
				activity.audioService.applyState(Audio111367.syncState());
			}
			Audio111367.syncState();
			if (activity.resumeUpdates) {
				activity.startProgressUpdates();
				activity.startBlinking();
			}
		}
		activity.refreshList();
	}
	
	@Override
	public final void onServiceDisconnected(ComponentName name) {
		activity.serviceBound = false;
	}
	
}
