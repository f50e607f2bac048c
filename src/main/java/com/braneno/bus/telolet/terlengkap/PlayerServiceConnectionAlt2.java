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
		player.service = (AudioService)((ServiceBinder)ibinder).getService();
		player.serviceBound = true;
		player.refreshView();
		player.refreshState();
		if(player.service.getState()==PlayerState.Paused)
			Audio111337.resumeAfterPause(player);
		if(player.playlist!=null&&player.service!=null)
		{
			Playlist playlist_local;
			playlist_local = player.service.getPlaylist();
			if(playlist_local==null||playlist_local.size()==0)
			{
				player.service.setPlaylist(player.playlist);
				player.service.play();
				player.service.setSelectedIndex(Audio111337.getSelectedPosition());
			}
			else
			if(player.playlist.isDifferent(playlist_local))
			{
				player.playlist = playlist_local;
				player.service.play();
				player.service.setSelectedIndex(Audio111337.getSelectedPosition());
				Audio111337.getSelectedPosition();
				PlaylistAdapter playlistadapter = (PlaylistAdapter)player.getListAdapter();
				if(playlistadapter!=null)
					playlistadapter.setPlaylist(playlist_local);
			}
			Audio111337.getSelectedPosition();
			if(player.restoreOnConnect)
			{
				Audio111337.restoreView(player);
				Audio111337.showStartupState(player);
			}
		}
		Audio111337.updateControls(player);
		return;
	}

	public final void onServiceDisconnected(ComponentName componentname)
	{
		player.serviceBound = false;
	}
}
