/*
 * On binding, stores the audio service, starts seek-bar updates and shows a paused state if
 * needed. It then reconciles the screen's playlist with the one the service holds and updates the
 * mode indicators.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Audio111392ServiceConnection implements ServiceConnection
{
	final Audio111392 audio;
	
	Audio111392ServiceConnection(final Audio111392 a)
	{
		audio = a;
	}
	
	@Override
	public final void onServiceConnected(final ComponentName name, final IBinder service)
	{
		audio.audioService = (AudioService)((ServiceBinder)service).getService();
		audio.serviceBound = true;
		audio.startSeekBarUpdates();
		if (audio.audioService.getState() == PlayerState.Paused)
		{
			audio.showPaused();
		}
		if (audio.playlist != null && audio.audioService != null)
		{
			final Playlist p = audio.audioService.getPlaylist();
			if (p != null && p.size() != 0)
			{
				// When the service already holds a non-empty playlist equal to this one, its
				// instance is adopted, and the adapter is pointed at it so both share one object.
				// A different non-empty playlist is left alone.
				if (audio.playlist.isSamePlaylist(p))
				{
					audio.playlist = p;
					audio.audioService.refresh();
					audio.audioService.setAutoPlay(Audio111392.sTrackInfoEnabled);
					final PlaylistAdapter adapter = (PlaylistAdapter)audio.getListAdapter();
					if (adapter != null)
					{
						adapter.setPlaylist(p);
					}
				}
			}
			else
			{
				// If the service has no playlist or an empty one, this screen's playlist is handed
				// to it.
				audio.audioService.setPlaylist(audio.playlist);
				audio.audioService.refresh();
				audio.audioService.setAutoPlay(Audio111392.sTrackInfoEnabled);
			}
			if (audio.restoreState)
			{
				audio.updateTrackListView(audio.getListView());
			}
		}
		audio.updateModeIndicators();
	}
	
	@Override
	public final void onServiceDisconnected(final ComponentName name)
	{
		// Only the flag is cleared; the audioService reference stays set.
		audio.serviceBound = false;
	}
}
