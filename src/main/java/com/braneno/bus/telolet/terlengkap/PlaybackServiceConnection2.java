/*
 * Connects an Audio111366 activity to the bound AudioService. On connection it stores the service,
 * refreshes the title, starts the progress ticker if playback is paused, and then reconciles
 * playlists. If the service already holds a non-empty queue that matches the activity's playlist,
 * the activity adopts the service's instance; if the service queue is null or empty, the
 * activity's playlist is pushed to the service. Disconnection only clears serviceBound.
 */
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
		activity.refreshTitle();
		if (activity.audioService.getState() == PlayerState.Paused) {
			activity.startProgressTicker();
		}
		if (activity.playlist != null && activity.audioService != null) {
			Playlist queue = activity.audioService.getPlaylist();
			if (queue != null && queue.size() != 0) {
				// A non-empty service queue that differs is left alone, and the activity keeps its
				// own playlist.
				if (activity.playlist.isSamePlaylist(queue)) {
					activity.playlist = queue;
					activity.audioService.refresh();
					activity.audioService.setAutoPlay(Audio111366.sTrackInfoEnabled);
					PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
					if (adapter != null) {
						adapter.setPlaylist(queue);
					}
				}
			} else {
				activity.audioService.setPlaylist(activity.playlist);
				activity.audioService.refresh();
				activity.audioService.setAutoPlay(Audio111366.sTrackInfoEnabled);
			}
			if (activity.resumeUpdates) {
				activity.updateListMargin(activity.getListView());
			}
		}
		activity.updateModeIndicators();
	}
	
	@Override
	public final void onServiceDisconnected(ComponentName name) {
		activity.serviceBound = false;
	}
	
}
