/*
 * Reacts to playlist manager broadcasts by installing the loaded playlist in the activity and,
 * when allowed, in the audio service. Loaded and expanded broadcasts share one sequence: decide
 * whether to attach, save the activity's repeat mode and play order, swap in the manager's loaded
 * playlist, reapply those modes, redraw the list, then hand the playlist to the service. Load
 * failures and expansion errors end in activity callbacks.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

	public class Audio111391$PlaylistManagerReceiver extends BroadcastReceiver 
	{
		final Audio111391 activity;
		
		public Audio111391$PlaylistManagerReceiver(Audio111391 activity) 
		{
			super();
			this.activity = activity;
		}
		
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			// Decided before the activity's playlist is replaced, so the service playlist is
			// compared with the old activity playlist, not the new one.
			boolean attachPlaylistToPlayer = false;
			String action = intent.getAction();
			if ("com.braneno.bus.telolet.terlengkap.Audio111391.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) 
			{   
				// Attach the new playlist only if the player has none or uses the current one
				if(activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist))) 
				{
					attachPlaylistToPlayer = true;
				}
				
				// Read from the activity before the swap and copied onto the new playlist, so the
				// user's repeat and order choices carry over.
				RepeatMode repeatMode = activity.getRepeatMode();
				PlayOrder playOrder = activity.getPlayOrder();
				
				// Get playlist
				Playlist playlist = Audio111391_PlaylistManager.getLoadedPlaylist();
				// A null result skips every update and leaves the old playlist on screen.
				if (playlist != null) 
				{
					activity.playlist = playlist; 
					activity.playlist.setRepeatMode(repeatMode);
					activity.playlist.setPlayOrder(playOrder);
					activity.showPlaylist(activity.playlist);
					activity.setupListView(activity.getListView());
					activity.updateModeIndicators();
					activity.onPlaylistLoaded();
					if(attachPlaylistToPlayer) 
					{
						// attachPlaylistToPlayer is only set when audioService was non-null at the
						// check above.
						activity.audioService.setPlaylist(activity.playlist);
						activity.audioService.refresh();
					}
					activity.stopProgressTicker();
					activity.updateTrackInfo();
					if( activity.audioService != null && activity.isAudioServiceBound() ) 
					{
						// After the track info refresh, the paused view is applied again if the
						// service is paused.
						if ( activity.audioService.getState() == PlayerState.Paused ) 
						{
							activity.onPlaybackPaused();
						}
					}
					activity.refreshAudioCache();
				}
			}
			else if ("com.braneno.bus.telolet.terlengkap.Audio111391.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) 
			{
				activity.onPlaylistNotLoaded();
			}
			else if ("com.braneno.bus.telolet.terlengkap.Audio111391.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) 
			{   
				// Attach the new playlist only if the player has none or uses the current one
				if(activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist))) 
				{
					attachPlaylistToPlayer = true;
				}
				
				RepeatMode repeatMode = activity.getRepeatMode();
				PlayOrder playOrder = activity.getPlayOrder();
				
				// Get expanded playlist
				Playlist playlist = Audio111391_PlaylistManager.getLoadedPlaylist();
				if (playlist != null) 
				{
					activity.playlist = playlist; 
					activity.playlist.setRepeatMode(repeatMode);
					activity.playlist.setPlayOrder(playOrder);
					activity.showPlaylist(activity.playlist);
					activity.setupListView(activity.getListView());
					activity.updateModeIndicators();
					if(attachPlaylistToPlayer) 
					{
						activity.audioService.setPlaylist(activity.playlist);
						activity.audioService.refresh();
					}
					activity.refreshAudioCache();
				}
				// Runs even when no playlist was returned, so the expand step reports completion
				// in both cases.
				activity.onExpandFinished();
			}
			else if ("com.braneno.bus.telolet.terlengkap.Audio111391.PlaylistManager.broadcast.ERROR".equals(action)) 
			{
				String statusString = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
				if (statusString != null) {
					// valueOf throws on a status name that is not a PlaylistStatus constant; only
					// ERROR_EXPANDING gets a reaction, and every other status is ignored.
					PlaylistStatus status = PlaylistStatus.valueOf(statusString);
					switch (status) {
						case ERROR_EXPANDING:
							activity.onExpandFinished();
							break;
						default:
							break;
					}
				}
			}
		}       
	}
