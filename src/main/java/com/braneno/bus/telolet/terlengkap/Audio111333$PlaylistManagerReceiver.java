/*
 * Reacts to playlist manager broadcasts by installing the manager's current playlist on the owner
 * screen and, when in step, handing it to the audio service. The loaded and expanded branches both
 * copy the owner's repeat mode and play order onto the new playlist. They then set it as the list
 * adapter and refresh the list view, the indicators and the cache size display. Expansion ends
 * with onExpandFinished, whether it succeeds or fails with ERROR_EXPANDING.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111333$PlaylistManagerReceiver extends BroadcastReceiver {
	
	public Audio111333$PlaylistManagerReceiver(Audio111333 owner) {
		this.owner = owner;
	}
	
	final Audio111333 owner;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		
		if ("com.braneno.bus.telolet.terlengkap.Audio111333.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// sync is true only if a service exists and either has no playlist or holds the same
			// playlist as the owner. It must be computed before owner.playlist is replaced, so it
			// compares against the old list. If audioService is null, sync is false and the
			// service is left alone.
			boolean sync = (owner.audioService!=null && (owner.audioService.getPlaylist()==null || owner.audioService.getPlaylist().isSamePlaylist(owner.playlist)));
			// Repeat mode and play order are read before the swap so the new playlist inherits the
			// current settings.
			RepeatMode repeat__mode = owner.getRepeatMode();
			PlayOrder play_order = owner.getPlayOrder();
			Playlist loaded_playlist = Audio111333_PlaylistManager.getCurrentPlaylist();
			// If the manager has no current playlist, the owner keeps its old one and nothing is
			// refreshed.
			if (loaded_playlist!=null) {
				owner.playlist = loaded_playlist;
				owner.playlist.setRepeatMode(repeat__mode);
				owner.playlist.setPlayOrder(play_order);
				owner.setListAdapter(owner.playlist);
				owner.setupListView(owner.getListView());
				owner.updateModeIndicators();
				owner.onPlaylistLoaded();
				if (sync) {
					owner.audioService.setPlaylist(owner.playlist);
					owner.audioService.refresh();
				}
				owner.stopProgressTicker();
				owner.updateTrackInfo();
				// Once the track info is refreshed, the paused display is reapplied when the bound
				// service is Paused.
				if (owner.audioService!=null && owner.isServiceBound() && owner.audioService.getState()==PlayerState.Paused) {
					owner.updatePausedState();
				}
				owner.displayCacheSize();
			}
			
		} else if ( "com.braneno.bus.telolet.terlengkap.Audio111333.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action) ) {
			owner.onPlaylistNotLoaded();
		} else if ( "com.braneno.bus.telolet.terlengkap.Audio111333.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action) ) {
			boolean sync = (owner.audioService!=null && (owner.audioService.getPlaylist()==null || owner.audioService.getPlaylist().isSamePlaylist(owner.playlist)));
			RepeatMode repeat__mode = owner.getRepeatMode();
			PlayOrder play_order = owner.getPlayOrder();
			Playlist expanded_playlist = Audio111333_PlaylistManager.getCurrentPlaylist();
			if (expanded_playlist!=null) {
				owner.playlist = expanded_playlist;
				owner.playlist.setRepeatMode(repeat__mode);
				owner.playlist.setPlayOrder(play_order);
				owner.setListAdapter(owner.playlist);
				owner.setupListView(owner.getListView());
				owner.updateModeIndicators();
				if (sync) {
					owner.audioService.setPlaylist(owner.playlist);
					owner.audioService.refresh();
				}
				owner.displayCacheSize();
			}
			// This is called even when no expanded playlist was available.
			owner.onExpandFinished();
		} else if ( "com.braneno.bus.telolet.terlengkap.Audio111333.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action) ) {
			
		} else if ( "com.braneno.bus.telolet.terlengkap.Audio111333.PlaylistManager.broadcast.ERROR".equals(action) ) {
			String status_string = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
			if (status_string!=null) {
				// STATUS holds a PlaylistStatus constant name. Only ERROR_EXPANDING acts, closing
				// the expansion; every other status is ignored.
				PlaylistStatus error_status = PlaylistStatus.valueOf(status_string);
				switch (error_status) {
				case ERROR_EXPANDING:
					owner.onExpandFinished();
					break;
					
				default:
					break;
				}
			}
		}
	}
}
