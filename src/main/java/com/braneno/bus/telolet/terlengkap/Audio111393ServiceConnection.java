/*
 * Handles binding to the audio service: stores it, syncs with the player and reports a paused
 * state. It then merges the screen's playlist with the service's and updates the mode indicators.
 */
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
		audio.syncWithPlayer();
		if (audio.audioService.getState() == PlayerState.Paused)
		{
			audio.onPlaybackPaused();
		}
		if (audio.playlist != null && audio.audioService != null)
		{
			final Playlist p = audio.audioService.getPlaylist();
			if (p != null && p.size() != 0)
			{
				// A matching non-empty playlist in the service replaces this screen's copy, and
				// the adapter switches to it. A non-matching one changes nothing here.
				if (audio.playlist.isSamePlaylist(p))
				{
					audio.playlist = p;
					audio.audioService.refresh();
					audio.audioService.setAutoPlay(Audio111393.sTrackInfoEnabled);
					final PlaylistAdapter adapter = (PlaylistAdapter)audio.getListAdapter();
					if (adapter != null)
					{
						adapter.setPlaylist(p);
					}
				}
			}
			else
			{
				// When the service has no playlist or an empty one, it takes this screen's
				// playlist and refreshes.
				audio.audioService.setPlaylist(audio.playlist);
				audio.audioService.refresh();
				audio.audioService.setAutoPlay(Audio111393.sTrackInfoEnabled);
			}
			if (audio.restoreState)
			{
				// The list view is set up again only when restoring saved state.
				audio.setupListView(audio.getListView());
			}
		}
		audio.updateModeIndicators();
	}
	
	@Override
	public final void onServiceDisconnected(final ComponentName name)
	{
		// audioService is not cleared, so code checking it for null still sees the old service.
		audio.serviceBound = false;
	}
}
