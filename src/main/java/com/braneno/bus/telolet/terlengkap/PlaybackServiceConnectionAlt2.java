/*
 * Binds an Audio111367 activity to AudioService through its player field, following the same steps
 * as the Audio111366 connection: store the service, update the playback UI, then reconcile
 * playlists. A matching non-empty service queue replaces the activity's playlist and the adapter
 * contents; a null or empty queue is filled from the activity's playlist; any other queue is left
 * unchanged. Disconnection only clears serviceBound.
 */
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
		activity.player = (AudioService) ((ServiceBinder) binder).getService();
		activity.serviceBound = true;
		activity.onPlaybackStarted();
		if (activity.player.getState() == PlayerState.Paused) {
			activity.showPausedState();
		}
		if (activity.playlist != null && activity.player != null) {
			Playlist queue = activity.player.getPlaylist();
			if (queue != null && queue.size() != 0) {
				if (activity.playlist.isSamePlaylist(queue)) {
					// Taking the service's instance leaves the activity and the service pointing
					// at one queue object.
					activity.playlist = queue;
					activity.player.refresh();
					activity.player.setAutoPlay(Audio111367.sTrackInfoEnabled);
					PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
					if (adapter != null) {
						adapter.setPlaylist(queue);
					}
				}
			} else {
				activity.player.setPlaylist(activity.playlist);
				activity.player.refresh();
				activity.player.setAutoPlay(Audio111367.sTrackInfoEnabled);
			}
			if (activity.resumeUpdates) {
				activity.refreshListView(activity.getListView());
			}
		}
		activity.updateModeIndicators();
	}
	
	@Override
	public final void onServiceDisconnected(ComponentName name) {
		activity.serviceBound = false;
	}
	
}
