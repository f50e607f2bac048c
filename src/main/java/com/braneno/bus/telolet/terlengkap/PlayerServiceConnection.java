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
		audio.audioService = (AudioService) ((ServiceBinder) service).getService();
		audio.serviceBound = true;
		audio.updateSeekBar();
		Audio111373.updatePlayerControls();
		if (audio.audioService.getState() == PlayerState.Paused) {
			Audio111373.updatePlayPauseUi(audio);
		}
		if (audio.playlist != null) {
			if (audio.audioService != null) {
				Playlist savedPlaylist = audio.audioService.getPlaylist();
				// hand our playlist to the service when it has none, else adopt the service's one
				if (savedPlaylist == null || savedPlaylist.size() == 0) {
					audio.audioService.setPlaylist(audio.playlist);
					audio.audioService.refreshPlaylist();
					audio.audioService.setPlaylistId(Audio111373.getPlaylistId());
				} else if (audio.playlist.matches(savedPlaylist)) {
					audio.playlist = savedPlaylist;
					audio.audioService.refreshPlaylist();
					audio.audioService.setPlaylistId(Audio111373.getPlaylistId());
					Audio111373.getPlaylistId();
					PlaylistAdapter adapter = (PlaylistAdapter) audio.getListAdapter();
					if (adapter != null) {
						adapter.setPlaylist(savedPlaylist);
					}
				}
				Audio111373.getPlaylistId();
				if (audio.needsListRefresh) {
					Audio111373.restoreScrollPosition(audio);
					Audio111373.refreshListView(audio);
				}
			}
		}
		Audio111373.onPlayerReady(audio);
	}

	@Override
	public final void onServiceDisconnected(ComponentName arg0) {
		audio.serviceBound = false;
	}
}
