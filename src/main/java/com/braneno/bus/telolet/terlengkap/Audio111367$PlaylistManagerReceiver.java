/*
 * Reacts to playlist manager broadcasts by installing the manager's current playlist into the
 * activity. On a loaded or expanded playlist it decides whether playback may follow and copies the
 * activity's repeat mode and play order onto the fetched playlist. It then syncs the playlist to
 * the service, redraws the list and indicators, hands it to the player when allowed and refreshes
 * the cache status. A not-loaded broadcast and an expansion error only notify the activity; saved
 * and unknown actions do nothing.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111367$PlaylistManagerReceiver extends BroadcastReceiver {
    final Audio111367 activity;

    /**
     * The activity is fixed here and used on every broadcast, so it must not be null.
     */
    public Audio111367$PlaylistManagerReceiver(Audio111367 audio)
    {
        this.activity = audio;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        if ("com.braneno.bus.telolet.terlengkap.Audio111367.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
        {
            Playlist playlist;
            boolean startPlaying;

            startPlaying = false;

            // Start playing only if the player has no playlist or already has this one.
            if (this.activity.player != null)
            {
                // startPlaying is judged against the activity's old playlist, before it is
                // replaced below. If the player holds X while the activity shows X, the result is
                // true; if the player holds Y, it is false; a null player leaves it false.
                if (this.activity.player.getPlaylist() != null)
                {
                    if (this.activity.player.getPlaylist().isSamePlaylist(this.activity.playlist))
                    {
                        startPlaying = true;
                    }
                }
                else
                {
                    startPlaying = true;
                }
            }

            // Read before the swap, then applied to the fetched playlist.
            RepeatMode repeatMode = this.activity.getRepeatMode();
            PlayOrder playOrder = this.activity.getPlayOrder();

            playlist = Audio111367_PlaylistManager.getPlaylist();

            // A null playlist from the manager skips the whole update, including the cache status
            // refresh.
            if (playlist != null)
            {
                this.activity.playlist = playlist;
                this.activity.playlist.setRepeatMode(repeatMode);
                this.activity.playlist.setPlayOrder(playOrder);

                this.activity.syncServicePlaylist(this.activity.playlist);

                this.activity.refreshListView(this.activity.getListView());

                this.activity.updateModeIndicators();

                this.activity.onPlaylistLoaded();

                // A true startPlaying also means the player was non-null at the check above, so it
                // can be used here.
                if (startPlaying)
                {
                    this.activity.player.setPlaylist(this.activity.playlist);
                    this.activity.player.refresh();
                }

                // These calls run whether or not the playlist was handed to the player. A paused,
                // connected player also gets the paused display.
                this.activity.stopProgressTicker();
                this.activity.onPlaybackStarted();

                if ((this.activity.player != null && this.activity
                        .isPlayerConnected())
                        && (this.activity.player.getState() == PlayerState.Paused))
                {
                    this.activity.showPausedState();
                }

                this.activity.updateCacheStatus();
            }
        }
        else if ("com.braneno.bus.telolet.terlengkap.Audio111367.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            this.activity.onPlaylistNotLoaded();
        } else if ("com.braneno.bus.telolet.terlengkap.Audio111367.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            // Follows the same flow as PLAYLIST_LOADED but skips onPlaylistLoaded, the ticker
            // calls and the paused check, and runs onPlaylistExpanded even when the manager
            // returns no playlist.
            boolean startPlaying;

            startPlaying = false;

            // Start playing only if the player has no playlist or already has this one.
            if (this.activity.player != null)
            {
                if (this.activity.player.getPlaylist() != null)
                {
                    if (this.activity.player.getPlaylist().isSamePlaylist(this.activity.playlist))
                    {
                        startPlaying = true;
                    }
                }
                else
                {
                    startPlaying = true;
                }
            }

            RepeatMode repeatMode = this.activity.getRepeatMode();
            PlayOrder playOrder = this.activity.getPlayOrder();

            Playlist playlist = Audio111367_PlaylistManager.getPlaylist();

            if (playlist != null)
            {
                this.activity.playlist = playlist;
                this.activity.playlist.setRepeatMode(repeatMode);
                this.activity.playlist.setPlayOrder(playOrder);

                this.activity.syncServicePlaylist(this.activity.playlist);
                this.activity.refreshListView(this.activity.getListView());

                this.activity.updateModeIndicators();

                if (startPlaying)
                {
                    this.activity.player.setPlaylist(this.activity.playlist);
                    this.activity.player.refresh();
                }

                this.activity.updateCacheStatus();
            }

            // Sits outside the null check, so every expanded broadcast reaches onPlaylistExpanded.
            this.activity.onPlaylistExpanded();
        }
        else if ("com.braneno.bus.telolet.terlengkap.Audio111367.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
            // No action taken.
        } else if ("com.braneno.bus.telolet.terlengkap.Audio111367.PlaylistManager.broadcast.ERROR".equals(action)) {
            PlaylistStatus status;
            String statusString = null;

            statusString = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");

            // Without a STATUS extra the error is ignored. With one, valueOf needs an exact
            // PlaylistStatus name and throws otherwise.
            if (statusString != null)
            {
                status = PlaylistStatus.valueOf(statusString);

                switch(status)
                {
                // Only ERROR_EXPANDING is handled, calling onPlaylistExpanded as a finished
                // expansion would; other statuses do nothing.
                case ERROR_EXPANDING:
                    this.activity.onPlaylistExpanded();
                    break;
                }
            }
        }
    }
}
