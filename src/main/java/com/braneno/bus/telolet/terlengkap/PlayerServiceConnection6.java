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
		player.service = (AudioService)((ServiceBinder)ibinder).getService();
		player.serviceBound = true;
		player.refreshView();
		player.refreshState();
		if(player.service.getState()==PlayerState.Paused)
			Audio111335.resumeAfterPause(player);
		if(player.playlist!=null&&player.service!=null)
		{
			Playlist playlist_local;
			playlist_local = player.service.getPlaylist();
			if(playlist_local==null||playlist_local.size()==0)
			{
				player.service.setPlaylist(player.playlist);
				player.service.play();
				player.service.setSelectedIndex(Audio111335.getSelectedPosition());
			}
			else
			if(player.playlist.isDifferent(playlist_local))
			{
				player.playlist = playlist_local;
				player.service.play();
				player.service.setSelectedIndex(Audio111335.getSelectedPosition());
				Audio111335.getSelectedPosition();
				PlaylistAdapter playlistadapter = (PlaylistAdapter)player.getListAdapter();
				if(playlistadapter!=null)
					playlistadapter.setPlaylist(playlist_local);
			}
			Audio111335.getSelectedPosition();
			if(player.restoreOnConnect)
			{
				Audio111335.restoreView(player);
				Audio111335.showStartupState(player);
			}
		}
		Audio111335.updateControls(player);
		return;
	}

	public final void onServiceDisconnected(ComponentName componentname)
	{
		player.serviceBound = false;
	}
}
