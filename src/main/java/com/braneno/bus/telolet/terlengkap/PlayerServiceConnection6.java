/*
 * Connects the activity to the audio service. On connect, it stores the service, marks it bound,
 * and refreshes duration and paused position. It then syncs playlists: it pushes the activity's
 * playlist when the service has none, or adopts the service's instance when both hold the same
 * playlist. Last, it may refill the list and updates the mode indicators. Disconnect only clears
 * the bound flag.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection6 implements ServiceConnection
{
	final Audio111335 player;

	PlayerServiceConnection6(Audio111335 activity)
	{
		player = activity;
	}

	public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
	{
		// The binder must be a ServiceBinder whose service is an AudioService, or the casts throw.
		player.service = (AudioService)((ServiceBinder)ibinder).getService();
		player.serviceBound = true;
		player.updateNowPlayingDuration();
		if(player.service.getState()==PlayerState.Paused)
			player.showPausedPosition();
		if(player.playlist!=null&&player.service!=null)
		{
			Playlist playlist_local;
			playlist_local = player.service.getPlaylist();
			if(playlist_local==null||playlist_local.size()==0)
			{
				player.service.setPlaylist(player.playlist);
				player.service.refresh();
				player.service.setAutoPlay(Audio111335.sTrackInfoEnabled);
			}
			else
			if(player.playlist.isSamePlaylist(playlist_local))
			{
				// Adopting the service's instance makes the activity, the adapter and the service
				// share one playlist object.
				player.playlist = playlist_local;
				player.service.refresh();
				player.service.setAutoPlay(Audio111335.sTrackInfoEnabled);
				PlaylistAdapter playlistadapter = (PlaylistAdapter)player.getListAdapter();
				if(playlistadapter!=null)
					playlistadapter.setPlaylist(playlist_local);
			}
			if(player.restoreOnConnect)
			{
				player.fillListView(player.getListView());
			}
		}
		player.updateModeIndicators();
		return;
	}

	public final void onServiceDisconnected(ComponentName componentname)
	{
		// The service reference is kept; only serviceBound marks it unusable.
		player.serviceBound = false;
	}
}
