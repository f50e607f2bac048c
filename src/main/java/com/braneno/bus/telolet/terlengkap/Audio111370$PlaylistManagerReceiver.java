/*
 * Applies playlist-manager broadcasts to the owning Audio111370 activity. On a loaded or expanded
 * playlist, it takes the manager's current playlist, gives it the activity's repeat mode and play
 * order, syncs it to the service and refreshes the list and mode views; a load also resets the
 * progress ticker and seek bar. A not-loaded broadcast is handed to the activity, and an error
 * broadcast whose status is ERROR_EXPANDING hides the refresh progress.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111370$PlaylistManagerReceiver extends BroadcastReceiver
{
    /**
     * Activity whose fields, service and views every handled broadcast reads and updates.
     */
    final Audio111370 activity;

    public Audio111370$PlaylistManagerReceiver(Audio111370 audio)
    {
        this.activity = audio;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Stays true only when a service is bound and it either holds no playlist or holds the
        // same one as the activity, so a true value also guarantees audioService is non-null where
        // it is used below.
        boolean shouldPlay = true;
        String action = intent.getAction();
        if ("com.braneno.bus.telolet.terlengkap.Audio111370.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
        {
            // Because && binds tighter than ||, this compares against the activity's previous
            // playlist, before it is replaced below.
            if (this.activity.audioService == null || this.activity.audioService.getPlaylist() != null
                    && !this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist))
                shouldPlay = false;
            // Modes are read before the playlist is swapped, so the new playlist keeps the user's
            // current repeat and order settings.
            RepeatMode repeatMode = this.activity.getRepeatMode();
            PlayOrder playOrder = this.activity.getPlaylistMode();
            Playlist playlist = Audio111370_PlaylistManager.getCurrentPlaylist();
            if (playlist != null)
            {
                this.activity.playlist = playlist;
                this.activity.playlist.setRepeatMode(repeatMode);
                this.activity.playlist.setPlayOrder(playOrder);
                this.activity.syncServicePlaylist(this.activity.playlist);
                this.activity.refreshListView(this.activity.getListView());
                this.activity.updateModeIndicators();
                this.activity.updateSeekBarList();
                // The playlist is pushed to the service only if the service was idle or on the
                // same list, so a service playing a different playlist is left alone.
                if (shouldPlay)
                {
                    this.activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.refresh();
                }
                this.activity.stopProgressTicker();
                this.activity.updateSeekBar();
                // The ticker is restarted only while the activity is active and the service
                // reports Paused.
                if (this.activity.audioService != null && this.activity.isActive()
                        && this.activity.audioService.getState() == PlayerState.Paused)
                    this.activity.startProgressTicker();
                this.activity.updateCacheStatus();
            }
        }
        else if ("com.braneno.bus.telolet.terlengkap.Audio111370.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
        {
            this.activity.onPlaylistNotLoaded();
        }
        else if ("com.braneno.bus.telolet.terlengkap.Audio111370.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
        {
            if (this.activity.audioService == null || this.activity.audioService.getPlaylist() != null
                    && !this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist))
                shouldPlay = false;
            RepeatMode repeatMode = this.activity.getRepeatMode();
            PlayOrder playOrder = this.activity.getPlaylistMode();
            Playlist playlist = Audio111370_PlaylistManager.getCurrentPlaylist();
            if (playlist != null)
            {
                this.activity.playlist = playlist;
                this.activity.playlist.setRepeatMode(repeatMode);
                this.activity.playlist.setPlayOrder(playOrder);
                this.activity.syncServicePlaylist(this.activity.playlist);
                this.activity.refreshListView(this.activity.getListView());
                this.activity.updateModeIndicators();
                if (shouldPlay)
                {
                    this.activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.refresh();
                }
                this.activity.updateCacheStatus();
            }
            // Runs even when the manager has no current playlist, so the refresh indicator is
            // always cleared after an expansion.
            this.activity.hideRefreshProgress();
        }
        else if (!"com.braneno.bus.telolet.terlengkap.Audio111370.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)
                && "com.braneno.bus.telolet.terlengkap.Audio111370.PlaylistManager.broadcast.ERROR".equals(action))
        {
            String statusName = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
            if (statusName != null)
            {
                // valueOf throws IllegalArgumentException if the extra is not an exact
                // PlaylistStatus constant name.
                PlaylistStatus playlistStatus = PlaylistStatus.valueOf(statusName);
                switch (playlistStatus)
                {
                case ERROR_EXPANDING:
                    this.activity.hideRefreshProgress();
                    break;
                // Every other error status is ignored here.
                default:
                    break;
                }
            }
        }
    }
}
