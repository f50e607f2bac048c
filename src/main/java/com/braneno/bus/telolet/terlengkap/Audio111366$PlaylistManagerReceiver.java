/*
 * Handles results from the playlist manager for the activity. A loaded or expanded playlist is
 * installed on the activity with the activity's repeat mode and play order and shown in the list.
 * If the audio service is bound and has no playlist or the same one, the new playlist is also
 * handed to it. Only the load path saves the playlist and resets the progress ticker. A load
 * failure starts expansion, and both the end of an expansion and an expansion error hide the
 * refresh progress.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111366$PlaylistManagerReceiver extends BroadcastReceiver
{
	final Audio111366 activity;	// outer instance
	public Audio111366$PlaylistManagerReceiver(Audio111366 audio)
	{
		activity = audio;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		final String action = intent.getAction();
		
		//
		//  the playlist has been loaded
		//
		if ("com.braneno.bus.telolet.terlengkap.Audio111366.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
		{
			// Worked out before activity.playlist is replaced, so isSamePlaylist compares against
			// the previous playlist.
			final boolean playing = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
			
			// Both modes are read before activity.playlist is replaced and are applied to the
			// incoming playlist.
			final RepeatMode repeatMode = activity.getRepeatMode();
			final PlayOrder playlistMode = activity.getPlaylistMode();
			final Playlist playlist = Audio111366_PlaylistManager.getCurrentPlaylist();
			// With no current playlist the activity is left unchanged.
			if (playlist != null)
			{
				activity.playlist = playlist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(playlistMode);
				activity.setupListFromPlaylist(activity.playlist);
				activity.updateListMargin(activity.getListView());
				activity.updateModeIndicators();
				// Saving happens only after a load; the expansion branch does not save.
				activity.savePlaylist();
				
				if (playing)
				{
					// audioService is non-null here, because playing is only true when it is
					// bound.
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}
				
				activity.stopProgressTicker();
				activity.refreshTitle();
				
				// The ticker restarts only when a playlist is active and the service is paused.
				if (activity.audioService != null && activity.isPlaylistActive() && activity.audioService.getState() == PlayerState.Paused)
				{
					activity.startProgressTicker();
				}
				
				activity.updateCacheState();
			}
		}
		
		//
		//  we get this when the playlist could not be loaded
		//
		else if ("com.braneno.bus.telolet.terlengkap.Audio111366.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
		{
			//
			//  kick off expansion!
			//
			activity.expandPlaylist();
		}
		
		//
		//  we get this when the playlist has been expanded
		//
		else if ("com.braneno.bus.telolet.terlengkap.Audio111366.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
		{
			final boolean playing = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
			
			final RepeatMode repeatMode = activity.getRepeatMode();
			final PlayOrder playlistMode = activity.getPlaylistMode();
			final Playlist playlist = Audio111366_PlaylistManager.getCurrentPlaylist();
			if (playlist != null)
			{
				activity.playlist = playlist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(playlistMode);
				activity.setupListFromPlaylist(activity.playlist);
				activity.updateListMargin(activity.getListView());
				activity.updateModeIndicators();
				
				if (playing)
				{
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}
				
				activity.updateCacheState();
			}
			
			// Hidden even when no playlist came back, so every expansion result ends the refresh
			// indicator.
			activity.hideRefreshProgress();
		}
		
		//
		//  we get this when the expanded playlist has been saved
		//
		else if ("com.braneno.bus.telolet.terlengkap.Audio111366.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action))
		{
		}
		
		//
		//  we get this when any of the playlist manager's tasks (LOAD, SAVE, EXPAND) fails or is cancelled
		//
		else if ("com.braneno.bus.telolet.terlengkap.Audio111366.PlaylistManager.broadcast.ERROR".equals(action))
		{
			final String statusName = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
			// A missing status extra makes the error broadcast a no-op; otherwise it names a
			// PlaylistStatus constant.
			if (statusName != null)
			{
				final PlaylistStatus status = PlaylistStatus.valueOf(statusName);
				switch (status)
				{
				case CANCELLED_EXPANDING:
					break;
					
				case ERROR_LOADING:
					break;
					
				case ERROR_EXPANDING:
					// Only expansion errors need UI cleanup, the same progress hiding as a
					// finished expansion; the other statuses change nothing.
					activity.hideRefreshProgress();
					break;
					
				case CANCELLED_LOADING:
					break;
					
				case ERROR_SAVING:
					break;
					
				default:
					break;
				}				
			}
		}
	}
}
