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
		
		ServiceBinder binder = (ServiceBinder) service;
		AudioService boundService = (AudioService) binder.getService();
		
		audio.audioService = boundService;
		audio.serviceBound = true;
		audio.updateControls();
		Audio111394.access$4000();
		if (audio.audioService.getState() == PlayerState.Paused)
			Audio111394.access$6800(audio);
		
		if (audio.playlist != null && audio.audioService != null) {
			
			// Hand our playlist to an empty service, or take over the service's one
			Playlist svcPL = audio.audioService.getPlaylist();
			if (svcPL == null || svcPL.size() == 0) {
				audio.audioService.setPlaylist(audio.playlist);
				audio.audioService.preparePlaylist();
				audio.audioService.setClientTag(Audio111394.access$4800());
			} else {
				boolean replacePL = audio.playlist.needsUpdateFrom(svcPL);
				if (replacePL) {
					audio.playlist = svcPL;
					audio.audioService.preparePlaylist();
					audio.audioService.setClientTag(Audio111394.access$4800());
					Audio111394.access$4800();
					PlaylistAdapter adapter = (PlaylistAdapter)
							audio.getListAdapter();
					if (adapter != null)
						adapter.setPlaylist(svcPL);
				}
			}
			Audio111394.access$4800();
			
			if (audio.resumePending) {
				Audio111394.access$7600(audio);
				Audio111394.access$7700(audio);
			}
		}
		Audio111394.access$7100(audio);
	}

	@Override
	public final void onServiceDisconnected(ComponentName className) {
		audio.serviceBound = false;
	}
}
