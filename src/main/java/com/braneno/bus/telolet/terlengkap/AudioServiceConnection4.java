/*
 * Links Audio111394 to AudioService: on connect it stores the service, updates controls and paused
 * info, then reconciles playlists; on disconnect it only clears serviceBound.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection4 implements ServiceConnection {
	
	final Audio111394 audio;
	
	AudioServiceConnection4(Audio111394 audio) {
		this.audio = audio;
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder service) {
		
		// The casts expect a ServiceBinder wrapping an AudioService; any other binder throws
		// ClassCastException.
		ServiceBinder binder = (ServiceBinder) service;
		AudioService boundService = (AudioService) binder.getService();
		
		audio.audioService = boundService;
		audio.serviceBound = true;
		audio.updatePlayerControls();
		if (audio.audioService.getState() == PlayerState.Paused)
			audio.showPausedInfo();
		
		if (audio.playlist != null && audio.audioService != null) {
			
			// Hand our playlist to an empty service, or take over the service's one
			Playlist svcPL = audio.audioService.getPlaylist();
			if (svcPL == null || svcPL.size() == 0) {
				audio.audioService.setPlaylist(audio.playlist);
				audio.audioService.refresh();
				audio.audioService.setAutoPlay(Audio111394.sTrackInfoEnabled);
			} else {
				// If the service already holds a matching playlist, the activity adopts the
				// service's instance so both share one object; a non-matching playlist is left
				// unchanged on both sides.
				boolean replacePL = audio.playlist.isSamePlaylist(svcPL);
				if (replacePL) {
					audio.playlist = svcPL;
					audio.audioService.refresh();
					audio.audioService.setAutoPlay(Audio111394.sTrackInfoEnabled);
					PlaylistAdapter adapter = (PlaylistAdapter)
							audio.getListAdapter();
					if (adapter != null)
						adapter.setPlaylist(svcPL);
				}
			}
			
			// A pending resume rebuilds the list view from the reconciled playlist.
			if (audio.resumePending) {
				audio.populateListView(audio.getListView());
			}
		}
		audio.updateModeIndicators();
	}

	@Override
	public final void onServiceDisconnected(ComponentName className) {
		audio.serviceBound = false;
	}
}
