package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver for broadcasts from the playlist manager
 */

public class Audio111339$PlaylistManagerReceiver extends BroadcastReceiver {
	final Audio111339 activity;

	// Class constructor
	public Audio111339$PlaylistManagerReceiver(Audio111339 activity) {
		this.activity= activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action= intent.getAction();
		
		if ("com.braneno.bus.telolet.terlengkap.Audio111339.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			boolean currentPlaylistEdited= ((activity.player != null) && 
				((activity.player.getPlaylist()==null) ||
				 (activity.player.getPlaylist().matches(activity.playlist))));
			RepeatMode repeatMode= activity.getRepeatMode();
			PlayOrder playlistMode= activity.getPlaylistMode();

			Playlist newPlaylist= Audio111339_PlaylistManager.getCurrentPlaylist();
			if (newPlaylist != null) {
				activity.playlist= newPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(playlistMode);
				Audio111339.access$3800(activity, activity.playlist);
				Audio111339.access$3100(activity, activity.getListView());
				Audio111339.access$7100(activity);
				activity.savePlaylistToFile();
				if (currentPlaylistEdited) {
					activity.player.setPlaylist(activity.playlist);
					activity.player.refreshPlaylist();
				}

				Audio111339.access$3300();
				activity.refreshSeekBar();
				Audio111339.access$4000();
				if ((activity.player != null) && (activity.isPlayingFromPlaylist()) &&
					activity.player.getState()==PlayerState.Paused) {
					Audio111339.access$6800(activity);
				}
				Audio111339.access$4800();
			}
		}
		else if ("com.braneno.bus.telolet.terlengkap.Audio111339.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			activity.expandPlaylist();
		}
		else if ("com.braneno.bus.telolet.terlengkap.Audio111339.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			boolean currentPlaylistEdited= ((activity.player != null) && 
				((activity.player.getPlaylist()==null) ||
				 (activity.player.getPlaylist().matches(activity.playlist))));
			RepeatMode repeatMode= activity.getRepeatMode();
			PlayOrder playlistMode= activity.getPlaylistMode();

			Playlist newPlaylist= Audio111339_PlaylistManager.getCurrentPlaylist();
			if (newPlaylist != null) {
				activity.playlist= newPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(playlistMode);
				Audio111339.access$3800(activity, activity.playlist);
				Audio111339.access$3100(activity, activity.getListView());
				Audio111339.access$7100(activity);
				if (currentPlaylistEdited) {
					activity.player.setPlaylist(activity.playlist);
					activity.player.refreshPlaylist();
				}

				Audio111339.access$4800();
			}
			activity.hideExpandingProgress();		
		}
		else if ("com.braneno.bus.telolet.terlengkap.Audio111339.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
			
		}
		else if ("com.braneno.bus.telolet.terlengkap.Audio111339.PlaylistManager.broadcast.ERROR".equals(action)) {
			String statusString= intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
			if (statusString != null) {
				PlaylistStatus status= PlaylistStatus.valueOf(statusString);
				switch (status) {
					case ERROR_EXPANDING:
						activity.hideExpandingProgress();
						break;
					default:
						break;
				}
			}
		}
	}

}
