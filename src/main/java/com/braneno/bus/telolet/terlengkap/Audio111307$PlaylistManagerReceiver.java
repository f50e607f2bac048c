/*
 * Applies playlist manager broadcasts to the audio screen. On a load or an expand it takes the
 * manager's current playlist, keeps the screen's repeat mode and play order, pushes the playlist
 * to the player service and redraws the list; a load also saves it. A not-loaded broadcast starts
 * an expand instead. An expand result or an ERROR_EXPANDING error hides the refresh progress.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111307$PlaylistManagerReceiver extends BroadcastReceiver {
	final Audio111307 audio;

	public Audio111307$PlaylistManagerReceiver(Audio111307 audio) {
		this.audio = audio;
	}

	@Override public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        boolean playlistLoaded = "com.braneno.bus.telolet.terlengkap.Audio111307.PlaylistManager.broadcast.PLAYLIST_LOADED"
            .equals(action);
        boolean playlistSaved = "com.braneno.bus.telolet.terlengkap.Audio111307.PlaylistManager.broadcast.PLAYLIST_SAVED"
            .equals(action);
        boolean playlistExpanded = "com.braneno.bus.telolet.terlengkap.Audio111307.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
            .equals(action);

       if (playlistLoaded) {
    		// Decided before audio.playlist is replaced, because it compares against the old
    		// playlist. No service gives false, a service with no playlist gives true, and
    		// otherwise it is true only when the service already holds this playlist.
    		boolean isPlaying = audio.audioService == null ? false
    				: audio.audioService.getPlaylist() == null ? true
    						: audio.audioService.getPlaylist().isSamePlaylist(audio.playlist);
			// Read now and applied to the incoming playlist, so the screen's current choices
			// override the modes stored with it.
			RepeatMode repeatMode = audio.getRepeatMode();
			PlayOrder playlistMode = audio.getPlaylistMode();

            Playlist playlist = Audio111307_PlaylistManager.getCurrentPlaylist();
    		if (playlist != null) {
    			audio.playlist = playlist;
    			audio.playlist.setRepeatMode(repeatMode);
    			audio.playlist.setPlayOrder(playlistMode);

    			Audio111307.syncServicePlaylist(audio, audio.playlist);
    			Audio111307.refreshListFor(audio, audio.getListView());
    			Audio111307.updateModeIndicators(audio);
    			audio.savePlaylist();

    			// Only a service already playing this playlist, or one holding none, is handed the
    			// new playlist and refreshed.
    			if (isPlaying) {
    				audio.audioService.setPlaylist(audio.playlist);
    				audio.audioService.refresh();
    			}

    			Audio111307.isLoggingEnabled();
    			audio.refreshSeekBar();
    			Audio111307.isVerboseLogging();
    			if (audio.audioService != null) {
    				if (audio.isPlayingThisPlaylist()) {
    					PlayerState playerState = audio.audioService
    							.getState();
    					// A paused player of this playlist restarts the progress ticker, as the
    					// Paused case in the player service receiver does.
    					if (playerState == PlayerState.Paused) {
    						Audio111307.startProgressTicker(audio);
    					}
    				}
    			}

    			audio.updateCacheState();
    		}
        } else if ("com.braneno.bus.telolet.terlengkap.Audio111307.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
        	// A failed load falls back to expandPlaylist.
        	audio.expandPlaylist();
        } else if (playlistExpanded) {
    		boolean isPlaying = audio.audioService == null ? false
    				: audio.audioService.getPlaylist() == null ? true
    						: audio.audioService.getPlaylist().isSamePlaylist(audio.playlist);
			RepeatMode repeatMode = audio.getRepeatMode();
			PlayOrder playlistMode = audio.getPlaylistMode();

            Playlist playlist = Audio111307_PlaylistManager.getCurrentPlaylist();
    		if (playlist != null) {
    			audio.playlist = playlist;
    			audio.playlist.setRepeatMode(repeatMode);
    			audio.playlist.setPlayOrder(playlistMode);

    			Audio111307.syncServicePlaylist(audio, audio.playlist);
    			Audio111307.refreshListFor(audio, audio.getListView());
    			Audio111307.updateModeIndicators(audio);

    			if (isPlaying) {
    				audio.audioService.setPlaylist(audio.playlist);
    				audio.audioService.refresh();
    			}

    			audio.updateCacheState();
    		}

    		// Runs even when no playlist is available, so the progress indicator never stays up
    		// after an expand result.
    		audio.hideRefreshProgress();
        } else if (playlistSaved) {
        	// Nothing to do once the playlist is saved.
        } else if ("com.braneno.bus.telolet.terlengkap.Audio111307.PlaylistManager.broadcast.ERROR".equals(action)) {
			String statusString = intent
					.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
            if (statusString != null) {
    			// valueOf needs the STATUS extra to be an exact PlaylistStatus name.
    			PlaylistStatus playlistStatus = PlaylistStatus
    					.valueOf(statusString);

	            switch (playlistStatus) {
			    // Only an expand error hides the refresh progress; other error statuses leave the
			    // screen unchanged.
			    case ERROR_EXPANDING: {
					audio.hideRefreshProgress();
	            	break;
			    }
			    default: {
			    	break;
			    }
	            }
            }
        }
	}
}
