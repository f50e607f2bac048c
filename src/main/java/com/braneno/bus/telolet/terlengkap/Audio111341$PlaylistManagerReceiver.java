/*
 * Reacts to playlist-manager broadcasts by taking the manager's current playlist into the activity
 * and, when the service may receive it, handing it to the audio service. Loaded and expanded
 * broadcasts share one path: decide whether the service should get the playlist, carry the
 * activity's repeat mode and play order over to the new object, redraw the list, then push it to
 * the service. A load also resets the progress ticker and controls, and reapplies the paused
 * state. An expansion, or an expansion error, ends with onExpandFinished.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111341$PlaylistManagerReceiver extends BroadcastReceiver {

		final Audio111341 activity;
		
		public Audio111341$PlaylistManagerReceiver(final Audio111341 activity) {
			this.activity = activity;
		}

	    public void onReceive(Context cn, Intent intent) {
	    	final String action = intent.getAction();
			if ( "com.braneno.bus.telolet.terlengkap.Audio111341.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action) ) {
				// True when the service has no playlist yet or already holds one matching the
				// activity's playlist. It stays false when audioService is null or the service
				// holds a different list, and that other list is then left in the service.
				boolean playerFound = false;
				if ( activity.audioService != null ) {
					if ( activity.audioService.getPlaylist() != null ) {
						if ( activity.audioService.getPlaylist().isSamePlaylist(activity.playlist) ) {
							playerFound = true;
						}
					} else {
						playerFound = true;
					}
				}
        		// Both modes are read before activity.playlist is replaced, so the current
        		// settings carry over to the newly loaded object.
        		final RepeatMode repeat = activity.getRepeatMode();
        		final PlayOrder playOrder = activity.getPlayOrder();
       			final Playlist loadedPlaylist =  Audio111341_PlaylistManager.getCurrentPlaylist();
    			// With no current playlist the whole branch is skipped and the broadcast changes
    			// nothing.
    			if ( loadedPlaylist != null ) {
		        	activity.playlist = loadedPlaylist;
		        	activity.playlist.setRepeatMode(repeat);
		        	activity.playlist.setPlayOrder(playOrder);
		        	activity.showPlaylist(activity.playlist);
		        	activity.setupListView(activity.getListView());
			        activity.updateModeIndicators();
			        activity.onPlaylistLoaded();
	        		if ( playerFound ) {
	        			// audioService is non-null here because playerFound is only set inside the
	        			// null check above.
	        			activity.audioService.setPlaylist(activity.playlist);
	        			activity.audioService.refresh();
	        		}
	        		activity.stopProgressTicker();
       				activity.updateControls();
	        		if ( activity.audioService != null && activity.isServiceBound() ) {
	        			// Binding is checked only at this step; once the controls are rebuilt, a
	        			// paused service gets the paused handling again.
	        			if ( activity.audioService.getState() == PlayerState.Paused ) {
	        				activity.onPlaybackPaused();
	        			}
	        		}
	        		activity.updateCacheStatus();
    			}
			} else if ( "com.braneno.bus.telolet.terlengkap.Audio111341.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action) ) {
				activity.onPlaylistNotLoaded();
			} else if ( "com.braneno.bus.telolet.terlengkap.Audio111341.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action) ) {
				boolean playerFound = false;
				if ( activity.audioService != null ) {
					if ( activity.audioService.getPlaylist() != null ) {
						if ( activity.audioService.getPlaylist().isSamePlaylist(activity.playlist) ) {
							playerFound = true;
						}
					} else {
						playerFound = true;
					}
				}
        		final RepeatMode repeat = activity.getRepeatMode();
        		final PlayOrder playOrder = activity.getPlayOrder();
       			final Playlist expandedPlaylist =  Audio111341_PlaylistManager.getCurrentPlaylist();
    			// Unlike a load, an expansion skips the ticker stop, the control update, the
    			// paused-state step and onPlaylistLoaded.
    			if ( expandedPlaylist != null ) {
		        	activity.playlist = expandedPlaylist;
		        	activity.playlist.setRepeatMode(repeat);
		        	activity.playlist.setPlayOrder(playOrder);
		        	activity.showPlaylist(activity.playlist);
			        activity.setupListView(activity.getListView());
			        activity.updateModeIndicators();
	        		if ( playerFound ) {
	        			activity.audioService.setPlaylist(activity.playlist);
	        			activity.audioService.refresh();
	        		}
	        		activity.updateCacheStatus();
    			}
				// Called even when no expanded playlist was available, so the expansion is always
				// marked finished.
				activity.onExpandFinished();
			} else if ( "com.braneno.bus.telolet.terlengkap.Audio111341.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action) ) {
			} else if ( "com.braneno.bus.telolet.terlengkap.Audio111341.PlaylistManager.broadcast.ERROR".equals(action) ) {
				final String statusAsString = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
				if ( statusAsString != null ) {
					// valueOf throws on a name that is not a PlaylistStatus constant. Only
					// ERROR_EXPANDING gets a reaction, which ends the expansion the same way a
					// successful expand does.
					final PlaylistStatus status = PlaylistStatus.valueOf(statusAsString);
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
