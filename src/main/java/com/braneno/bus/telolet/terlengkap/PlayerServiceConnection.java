/*
 * Binds the activity to the audio service and reconciles their playlists when the connection
 * opens. It marks the bound flag, refreshes the seek bar, starts blinking if playback is paused,
 * and updates the indicators.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection implements ServiceConnection {
	final Audio111373 audio;

	PlayerServiceConnection(Audio111373 audio) {
		this.audio = audio;
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder service) {
		// The binder is assumed to be a ServiceBinder wrapping an AudioService; any other binder
		// fails this cast.
		audio.audioService = (AudioService) ((ServiceBinder) service).getService();
		audio.serviceBound = true;
		audio.updateSeekBar();
		if (audio.audioService.getState() == PlayerState.Paused) {
			Audio111373.startBlinking(audio);
		}
		if (audio.playlist != null) {
			if (audio.audioService != null) {
				Playlist savedPlaylist = audio.audioService.getPlaylist();
				// hand our playlist to the service when it has none, else adopt the service's one
				if (savedPlaylist == null || savedPlaylist.size() == 0) {
					audio.audioService.setPlaylist(audio.playlist);
					audio.audioService.refresh();
					audio.audioService.setAutoPlay(Audio111373.isMetadataEnabled());
				} else if (audio.playlist.isSamePlaylist(savedPlaylist)) {
					audio.playlist = savedPlaylist;
					audio.audioService.refresh();
					audio.audioService.setAutoPlay(Audio111373.isMetadataEnabled());
					PlaylistAdapter adapter = (PlaylistAdapter) audio.getListAdapter();
					if (adapter != null) {
						adapter.setPlaylist(savedPlaylist);
					}
				}
				// A list refresh requested while unbound is carried out now that the service is
				// available.
				if (audio.needsListRefresh) {
					Audio111373.refreshListOf(audio, audio.getListView());
				}
			}
		}
		Audio111373.updateIndicators(audio);
	}

	@Override
	public final void onServiceDisconnected(ComponentName arg0) {
		// Only the bound flag is cleared here.
		audio.serviceBound = false;
	}
}
