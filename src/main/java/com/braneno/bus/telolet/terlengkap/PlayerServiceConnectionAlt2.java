/*
 * Connects this activity variant to the audio service, whose reference lives in its player field.
 * Connecting stores the service, sets serviceBound, and refreshes track info and paused state. It
 * then either hands an empty service the activity's playlist or adopts the service's matching
 * playlist. After that it may rebuild the list view and refreshes the mode indicators.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnectionAlt2 implements ServiceConnection
{
	final Audio111337 player;

	PlayerServiceConnectionAlt2(Audio111337 activity)
	{
		player = activity;
	}

	public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
	{
		// Both casts fail if the binder is not a ServiceBinder wrapping an AudioService.
		player.player = (AudioService)((ServiceBinder)ibinder).getService();
		player.serviceBound = true;
		player.updateTrackInfo();
		if(player.player.getState()==PlayerState.Paused)
			player.showPausedState();
		if(player.playlist!=null&&player.player!=null)
		{
			Playlist playlist_local;
			playlist_local = player.player.getPlaylist();
			if(playlist_local==null||playlist_local.size()==0)
			{
				player.player.setPlaylist(player.playlist);
				player.player.refresh();
				player.player.setAutoPlay(Audio111337.sTrackInfoEnabled);
			}
			else
			if(player.playlist.isSamePlaylist(playlist_local))
			{
				// Sharing the service's instance keeps later changes visible to the activity, the
				// adapter and the service alike.
				player.playlist = playlist_local;
				player.player.refresh();
				player.player.setAutoPlay(Audio111337.sTrackInfoEnabled);
				PlaylistAdapter playlistadapter = (PlaylistAdapter)player.getListAdapter();
				if(playlistadapter!=null)
					playlistadapter.setPlaylist(playlist_local);
			}
			if(player.restoreOnConnect)
			{
				player.setupListView(player.getListView());
			}
		}
		player.updateModeIndicators();
		return;
	}

	public final void onServiceDisconnected(ComponentName componentname)
	{
		// player.player keeps pointing at the service after disconnect; callers must check
		// serviceBound.
		player.serviceBound = false;
	}
}
