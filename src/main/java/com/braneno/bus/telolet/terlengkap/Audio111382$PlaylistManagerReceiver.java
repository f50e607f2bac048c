/*
 * Reacts to playlist-manager broadcasts by installing the manager's current playlist into the
 * owning activity. Loaded and expanded playlists take over the previous playlist's repeat mode and
 * play order. The list view and indicators are rebuilt, and the audio service's playlist is
 * swapped when it was empty or the same as the activity's previous playlist. A not-loaded
 * broadcast is passed to the activity. The expand-finished callback runs after an expansion
 * broadcast or an ERROR_EXPANDING error.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111382$PlaylistManagerReceiver extends BroadcastReceiver
{
    final Audio111382 activity;

    public Audio111382$PlaylistManagerReceiver(Audio111382 activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if ("com.braneno.bus.telolet.terlengkap.Audio111382.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
        {
            // This must be computed before activity.playlist is replaced. It is true when the
            // service has no playlist, or when its playlist matches the one the activity was
            // showing. A service playing some other playlist is left alone.
            boolean needToUpdateAudioService = (activity.audioService != null) && ((activity.audioService.getPlaylist() == null) || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
            // Keep playlist repeat and play order settings from previous playlist
            RepeatMode playlistRepeatMode = activity.getRepeatMode();
            PlayOrder playlistPlayOrder = activity.getPlayOrder();
            // The playlist is read from the manager's static state, not from the intent.
            Playlist loadedPlaylist = Audio111382_PlaylistManager.getCurrentPlaylist();
            // With no current playlist, nothing on the screen or in the service changes.
            if (loadedPlaylist != null)
            {
                activity.playlist = loadedPlaylist;
                activity.playlist.setRepeatMode(playlistRepeatMode);
                activity.playlist.setPlayOrder(playlistPlayOrder);
                activity.updateListAdapter(activity.playlist);
                activity.initListView(activity.getListView());
                activity.updateModeIndicators();
                activity.updatePlaylistInfo();
                if (needToUpdateAudioService)
                {
                    // refresh follows setPlaylist so the service picks up the new playlist.
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }
                // The ticker is stopped and the track redrawn after the swap, so the display
                // reflects the new playlist.
                activity.stopProgressTicker();
                activity.showCurrentTrack();
                // A paused service needs the paused view redrawn, because showCurrentTrack alone
                // does not restore it.
                if ((activity.audioService != null) && activity.isServiceBound() && (activity.audioService.getState() == PlayerState.Paused))
                    activity.showPausedState();
                activity.updateCacheStatus();
            }
        }
        else if ("com.braneno.bus.telolet.terlengkap.Audio111382.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
            activity.onPlaylistNotLoaded();
        else if ("com.braneno.bus.telolet.terlengkap.Audio111382.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
        {
            // This mirrors the loaded case and is evaluated against the pre-expansion playlist.
            boolean needToUpdateAudioService = (activity.audioService != null) && ((activity.audioService.getPlaylist() == null) || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
            // Keep playlist repeat and play order settings from existing playlist
            RepeatMode playlistRepeatMode = activity.getRepeatMode();
            PlayOrder playlistPlayOrder = activity.getPlayOrder();
            Playlist loadedPlaylist = Audio111382_PlaylistManager.getCurrentPlaylist();
            if (loadedPlaylist != null)
            {
                activity.playlist = loadedPlaylist;
                activity.playlist.setRepeatMode(playlistRepeatMode);
                activity.playlist.setPlayOrder(playlistPlayOrder);
                activity.updateListAdapter(activity.playlist);
                activity.initListView(activity.getListView());
                activity.updateModeIndicators();
                // Unlike the loaded case, the current-track display is not refreshed here, only
                // the service's playlist.
                if (needToUpdateAudioService)
                {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }
                activity.updateCacheStatus();
            }
            // This is called even when no playlist was returned, so the activity always learns
            // that the expansion ended.
            activity.onPlaylistExpandFinished();
        }
        else if ("com.braneno.bus.telolet.terlengkap.Audio111382.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action))
            ;
        else if ("com.braneno.bus.telolet.terlengkap.Audio111382.PlaylistManager.broadcast.ERROR".equals(action))
        {
            String statusAsString = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
            // Without a status extra, the error is ignored.
            if (statusAsString != null)
            {
                PlaylistStatus status = PlaylistStatus.valueOf(statusAsString);
                switch (status)
                {
                    // Only an expansion failure gets a response, so the activity still ends its
                    // expansion. Other statuses are ignored.
                    case ERROR_EXPANDING:
                    {
                        activity.onPlaylistExpandFinished();
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }
}
