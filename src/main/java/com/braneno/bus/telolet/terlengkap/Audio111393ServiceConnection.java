package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Audio111393ServiceConnection implements ServiceConnection
{
	final Audio111393 audio;
	
	Audio111393ServiceConnection(final Audio111393 a)
	{
		audio = a;
	}
	
	@Override
	public final void onServiceConnected(final ComponentName name, final IBinder service)
	{
		audio.audioService = (AudioService)((ServiceBinder)service).getService();
		audio.serviceBound = true;
		audio.updateFromService();
		com.braneno.bus.telolet.terlengkap.Audio111393.logState();
		if (audio.audioService.getState() == PlaybackState.Paused)
		{
			audio.createNotificationAsync();
		}
		if (audio.playlist != null && audio.audioService != null)
		{
			final Playlist p = audio.audioService.getPlaylist();
			if (p != null && p.size() != 0)
			{
				if (audio.playlist.matches(p))
				{
					audio.playlist = p;
					audio.audioService.reloadPlaylist();
					audio.audioService.setRepeat(com.braneno.bus.telolet.terlengkap.Audio111393.getRepeat());
					com.braneno.bus.telolet.terlengkap.Audio111393.getRepeat();
					final PlaylistAdapter adapter = (PlaylistAdapter)audio.getListAdapter();
					if (adapter != null)
					{
						adapter.setPlaylist(p);
					}
				}
			}
			else
			{
				audio.audioService.setPlaylist(audio.playlist);
				audio.audioService.reloadPlaylist();
				audio.audioService.setRepeat(com.braneno.bus.telolet.terlengkap.Audio111393.getRepeat());
			}
			com.braneno.bus.telolet.terlengkap.Audio111393.getRepeat();
			if (audio.restoreState)
			{
				audio.restoreState();
				audio.restoreSelectionState();
			}
		}
		audio.refreshControls();
	}
	
	@Override
	public final void onServiceDisconnected(final ComponentName name)
	{
		audio.serviceBound = false;
	}
}
