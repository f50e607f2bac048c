package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handle broadcasts sent by the PlaylistManager
 */
public class Audio111393$PlaylistManagerReceiver extends BroadcastReceiver {
	
	final Audio111393 activity;

	public Audio111393$PlaylistManagerReceiver(Audio111393 audio) {
		super();
		activity = audio;
	}

	@Override
	public void onReceive(Context context, Intent intent) {	
		String action = intent.getAction();

		// playlist was loaded - display playlist and restore settings
		if ("com.braneno.bus.telolet.terlengkap.Audio111393.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// update the player only if its current track is from the displayed playlist
			boolean updatePlayer = 
					!((activity.audioPlayer == null) || 
					((activity.audioPlayer.getCurrentTrack() != null) && 
					 !activity.audioPlayer.getCurrentTrack().belongsTo(activity.playlist)));
			
			// save settings
			RepeatMode repeat = activity.getRepeatMode();
			PlayOrder order = activity.getPlayOrder();
			
			// restore settings
			Playlist playlist = Audio111393_PlaylistManager.getLoadedPlaylist();
			if (playlist != null) {
				activity.playlist = playlist;
				activity.playlist.setRepeatMode(repeat);
				activity.playlist.setPlayOrder(order);
				activity.displayPlaylist(activity.playlist);
				activity.setupListView(activity.getListView());
				activity.updatePlaylistInfo();
				activity.refreshPlaylist();
				
				if (updatePlayer) {
					activity.audioPlayer.setPlaylist(activity.playlist);
					activity.audioPlayer.reset();
				}
				
				// update Activity with status from currently-executing audio         
				activity.syncState();
				activity.syncWithPlayer();
				activity.updateSeekBar();
				
				// pause 
				if ((activity.audioPlayer != null) && 
					activity.isServiceBound() && 
					(activity.audioPlayer.getState() == PlayerState.Paused)) 
				{
					activity.onPlaybackPaused();
				}
				
				activity.refreshTrackList();
			}
		}
		else if ("com.braneno.bus.telolet.terlengkap.Audio111393.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			activity.handlePlaylistNotLoaded();
		}
		// playlist was expanded - just wire in the update
		else if ("com.braneno.bus.telolet.terlengkap.Audio111393.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {		
			// update the player only if its current track is from the displayed playlist
			boolean updatePlayer = 
					!((activity.audioPlayer == null) || 
					((activity.audioPlayer.getCurrentTrack() != null) && 
					 !activity.audioPlayer.getCurrentTrack().belongsTo(activity.playlist)));
			
			// save settings
			RepeatMode repeat = activity.getRepeatMode();
			PlayOrder order = activity.getPlayOrder();
			
			// restore settings
			Playlist playlist = Audio111393_PlaylistManager.getLoadedPlaylist();
			if (playlist != null) {
				activity.playlist = playlist;
				activity.playlist.setRepeatMode(repeat);
				activity.playlist.setPlayOrder(order);
				activity.displayPlaylist(activity.playlist);
				activity.setupListView(activity.getListView());
				activity.updatePlaylistInfo();
				
				if (updatePlayer) {
					// load the new files for audio player
					activity.audioPlayer.setPlaylist(activity.playlist);
					activity.audioPlayer.reset();
				}
				
				activity.refreshTrackList();
			}
			activity.onExpandFinished();
		}
		else if ("com.braneno.bus.telolet.terlengkap.Audio111393.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
		}
		else if ("com.braneno.bus.telolet.terlengkap.Audio111393.PlaylistManager.broadcast.ERROR".equals(action)) {
			String statusName = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
			if (statusName != null) {
				PlaylistStatus status = PlaylistStatus.valueOf(statusName);
				switch (status) {
				case ERROR_EXPANDING:
					activity.onExpandFinished();
					break;
				}
			}
		}
	}	
}
