package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection2 implements ServiceConnection {
	
	final Audio111366 activity;
	
	PlaybackServiceConnection2(Audio111366 activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		activity.audioService = (AudioService) ((ServiceBinder) binder).getService();
		activity.serviceBound = true;
		activity.initControls();
		Audio111366.updateControls();
		if (activity.audioService.getState() == PlayerState.Paused) {
			activity.showPausedState();
		}
		if (activity.playlist != null && activity.audioService != null) {
			Playlist queue = activity.audioService.getPlaylist();
			if (queue != null && queue.size() != 0) {
				if (activity.playlist.differsFrom(queue)) {
					activity.playlist = queue;
					activity.audioService.reloadQueue();
					activity.audioService.applyState(Audio111366.syncState());
					Audio111366.syncState();
					PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
					if (adapter != null) {
						adapter.setPlaylist(queue);
					}
				}
			} else {
				activity.audioService.setPlaylist(activity.playlist);
				activity.audioService.reloadQueue();
				activity.audioService.applyState(Audio111366.syncState());
			}
			Audio111366.syncState();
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
