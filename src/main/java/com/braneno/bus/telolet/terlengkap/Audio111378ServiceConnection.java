/*
 * Wires the activity to its audio service once bound. It stores the service, refreshes track info
 * and the paused state, then reconciles playlists. An empty service receives the activity's list,
 * and when both describe the same playlist the activity adopts the service's instance.
 * Disconnection only clears the connected flag.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Audio111378ServiceConnection implements ServiceConnection {
	final Audio111378 audio;

	Audio111378ServiceConnection(Audio111378 audio) {
		this.audio = audio;
	}

	public final void onServiceConnected(ComponentName name, IBinder binder) {
		ServiceBinder sb = (ServiceBinder) binder;
		audio.audioService = (AudioService) sb.getService();
		audio.serviceConnected = true;

		audio.updateTrackInfo();

		if (audio.audioService.getState() == PlayerState.Paused) {
			audio.onPlaybackPaused();
		}

		if (audio.playlist != null && audio.audioService != null) {
			Playlist serviceList = audio.audioService.getPlaylist();
			if (serviceList == null || serviceList.size() == 0) {
				audio.audioService.setPlaylist(audio.playlist);
				audio.audioService.refresh();
				audio.audioService.setAutoPlay(Audio111378.sTrackInfoEnabled);
			} else if (audio.playlist.isSamePlaylist(serviceList)) {
				// adopt the service's playlist instance
				audio.playlist = serviceList;
				audio.audioService.refresh();
				audio.audioService.setAutoPlay(Audio111378.sTrackInfoEnabled);
				// The adapter is repointed too, so the view and the service share one playlist
				// object. Differing playlists are left untouched.
				PlaylistAdapter adapter = (PlaylistAdapter) audio.getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(serviceList);
				}
			}
			// This rebuild runs in every playlist case, including when the two playlists differ.
			if (audio.needsPlaylistRefresh) {
				audio.setupListView(audio.getListView());
			}
		}

		audio.updateModeIndicators();
	}

	public final void onServiceDisconnected(ComponentName name) {
		audio.serviceConnected = false;
	}
}
