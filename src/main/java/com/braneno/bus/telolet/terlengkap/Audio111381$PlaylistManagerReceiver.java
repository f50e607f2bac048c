/*
 * Applies playlist-manager results to the activity. A loaded or expanded broadcast replaces the
 * activity's playlist with the one from Audio111381_PlaylistManager.getLoadedPlaylist, keeping the
 * activity's current repeat mode and play order. It then refreshes the list and icons, and hands
 * the playlist to the audio service when that service had none or held the same playlist. A
 * not-loaded broadcast falls back to expanding, and both the expanded event and an ERROR_EXPANDING
 * error hide the loading indicator.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111381$PlaylistManagerReceiver extends BroadcastReceiver {
    
    @Override
    public void onReceive(Context context, Intent intent) {
        
        final String action = intent.getAction();
        
        if (BROADCAST_PLAYLIST_LOADED.equals(action)) {
            
            // Computed before activity.playlist is replaced, so isSamePlaylist compares against
            // the old playlist; it is false when no service is bound.
            boolean changingTracks = activity.audioService != null 
                && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
            
            // Captured first so the current modes survive the swap to the new playlist.
            RepeatMode repeat = activity.getRepeatMode();
            PlayOrder order = activity.getPlayOrder();
            Playlist newPlaylist = Audio111381_PlaylistManager.getLoadedPlaylist();
            
            if (newPlaylist != null) {
                
                activity.playlist = newPlaylist;
                activity.playlist.setRepeatMode(repeat);
                activity.playlist.setPlayOrder(order);
                activity.updateServicePlaylist(activity.playlist);
                activity.refreshList(activity.getListView());
                activity.updateModeIcons();
                // Only the loaded path saves; the expanded path below does not.
                activity.savePlaylist();  
                
                if (changingTracks) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }
                
                activity.stopTimeBlink();
                activity.updateControls();
                
                // A paused player on this playlist gets back the time blink that stopTimeBlink
                // just cleared.
                if (activity.audioService != null) { 
                    if (activity.isPlayingFromThisPlaylist() 
                    && activity.audioService.getState() == PlayerState.Paused) {
                        activity.startTimeBlink();
                    }
                }
                
                activity.refreshCacheProgressBar();
            }
        }
        else if (BROADCAST_PLAYLIST_NOT_LOADED.equals(action)) {
            
            // Every not-loaded result triggers expandPlaylist, whatever status the broadcast
            // carries.
            activity.expandPlaylist();
        }
        else if (BROADCAST_PLAYLIST_EXPANDED.equals(action)) {
            
            boolean changingTracks = activity.audioService != null 
            && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));

            RepeatMode repeat = activity.getRepeatMode();
            PlayOrder order = activity.getPlayOrder();
            Playlist newPlaylist = Audio111381_PlaylistManager.getLoadedPlaylist();
            
            if (newPlaylist != null) {
                
                activity.playlist = newPlaylist;
                activity.playlist.setRepeatMode(repeat);
                activity.playlist.setPlayOrder(order);
                activity.updateServicePlaylist(activity.playlist);
                activity.refreshList(activity.getListView());
                activity.updateModeIcons();
                
                if (changingTracks) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }

                activity.refreshCacheProgressBar();
            }
            
            // Runs even when no playlist was returned, so the loading indicator is hidden after
            // every expanded event.
            activity.hideLoading();
        }
        else if (BROADCAST_PLAYLIST_SAVED.equals(action)) {
            
        }
        else if (BROADCAST_ERROR.equals(action)) {
            
            String result = intent.getStringExtra(EXTRA_STATUS);
            if (result != null) {
             
                // valueOf throws if the status names no PlaylistStatus constant. Only
                // ERROR_EXPANDING is acted on; other errors leave the loading indicator as it is.
                PlaylistStatus status = PlaylistStatus.valueOf(result);
                switch (status) {
                
                case ERROR_EXPANDING:
                    activity.hideLoading();
                    break;                    
                default:
                    break;
                }
            }
        }
    }
    
    public Audio111381$PlaylistManagerReceiver(Audio111381 activity) {
        this.activity = activity;
    }

    final Audio111381 activity;

    /**
     * These actions must match the sender's strings exactly for the branches above to run.
     */
    private static final String BROADCAST_PLAYLIST_LOADED = "com.braneno.bus.telolet.terlengkap.Audio111381.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.braneno.bus.telolet.terlengkap.Audio111381.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_EXPANDED = "com.braneno.bus.telolet.terlengkap.Audio111381.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_PLAYLIST_SAVED = "com.braneno.bus.telolet.terlengkap.Audio111381.PlaylistManager.broadcast.PLAYLIST_SAVED";
    private static final String BROADCAST_ERROR = "com.braneno.bus.telolet.terlengkap.Audio111381.PlaylistManager.broadcast.ERROR";

    private static final String EXTRA_STATUS = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS";
};
