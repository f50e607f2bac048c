/*
 * Reacts to playlist manager broadcasts for the Audio111375 screen. On PLAYLIST_LOADED or
 * PLAYLIST_EXPANDED it swaps in the manager's current playlist and copies the screen's repeat mode
 * and play order onto it. It then rebuilds the view, list and mode indicators, and passes the
 * playlist to the bound service only when that service had none or held the playlist being
 * replaced. A load also saves the playlist, resets the seek bar and shows a paused state.
 * PLAYLIST_NOT_LOADED asks for an expansion, and both a finished expansion and an expansion error
 * hide the refresh progress.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111375$PlaylistManagerReceiver extends BroadcastReceiver {
    final Audio111375 owner;

     public Audio111375$PlaylistManagerReceiver(Audio111375 owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ("com.braneno.bus.telolet.terlengkap.Audio111375.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // hand the new playlist to the service if it has none or still holds the current one
            boolean updateService = this.owner.audioService != null &&
                    (this.owner.audioService.getPlaylist() == null || this.owner.audioService.getPlaylist().isSamePlaylist(this.owner.playlist));


            // updateService is computed against the old playlist, so it must come before the swap
            // at the assignment below; the modes are read first too and then applied to the new
            // playlist.
            RepeatMode repeatMode = this.owner.getRepeatMode();
            PlayOrder playOrder = this.owner.getPlaylistMode();
            Playlist newPlaylist = Audio111375_PlaylistManager.getCurrentPlaylist();
            // When the manager has no current playlist, the screen and the service are left as
            // they were.
            if (newPlaylist != null) {
                this.owner.playlist = newPlaylist;

                this.owner.playlist.setRepeatMode(repeatMode);
                this.owner.playlist.setPlayOrder(playOrder);

                this.owner.setupView(this.owner.playlist);

                this.owner.initListView(this.owner.getListView());
                this.owner.updateModeIndicators();

                this.owner.savePlaylist();

                // The service gets the playlist only after the view is rebuilt and the playlist
                // saved; a service holding some other playlist keeps it.
                if (updateService) {
                    this.owner.audioService.setPlaylist(this.owner.playlist);
                    this.owner.audioService.refresh();
                }

                // The ticker is stopped before updateSeekBar so the bar is refreshed for the new
                // playlist.
                this.owner.stopProgressTicker();

                this.owner.updateSeekBar();

                if (this.owner.audioService != null && this.owner.isPlayingPlaylist()) {
                    PlayerState state = this.owner.audioService.getState();
                    // A service that is already paused on this playlist gets the paused display
                    // restored after the view rebuild.
                    if (state == PlayerState.Paused) {
                        this.owner.showPausedState();
                    }
                }

                this.owner.refreshCacheState();
            }
        }
        else if ("com.braneno.bus.telolet.terlengkap.Audio111375.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // With nothing loaded, the owner is asked to expand the playlist instead.
            this.owner.expandPlaylist();
        }
        else if ("com.braneno.bus.telolet.terlengkap.Audio111375.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            // hand the new playlist to the service if it has none or still holds the current one
            boolean updateService = this.owner.audioService != null &&
                    (this.owner.audioService.getPlaylist() == null || this.owner.audioService.getPlaylist().isSamePlaylist(this.owner.playlist));


            RepeatMode repeatMode = this.owner.getRepeatMode();
            PlayOrder playOrder = this.owner.getPlaylistMode();
            Playlist newPlaylist = Audio111375_PlaylistManager.getCurrentPlaylist();
            if (newPlaylist != null) {
                this.owner.playlist = newPlaylist;

                this.owner.playlist.setRepeatMode(repeatMode);
                this.owner.playlist.setPlayOrder(playOrder);

                this.owner.setupView(this.owner.playlist);

                this.owner.initListView(this.owner.getListView());
                this.owner.updateModeIndicators();

                // Unlike the load path, expansion neither saves the playlist nor touches the seek
                // bar or paused display.
                if (updateService) {
                    this.owner.audioService.setPlaylist(this.owner.playlist);
                    this.owner.audioService.refresh();
                }

                this.owner.refreshCacheState();
            }
            // Runs whether or not a playlist came back, so the refresh indicator always goes away
            // after an expansion.
            this.owner.hideRefreshProgress();
        }
        else if ("com.braneno.bus.telolet.terlengkap.Audio111375.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
        }
        else if ("com.braneno.bus.telolet.terlengkap.Audio111375.PlaylistManager.broadcast.ERROR".equals(action)) {
            String statusStr = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
            // A missing status ends handling, and a name that matches no PlaylistStatus makes
            // valueOf throw.
            if (statusStr == null) {
                return;
            }
            PlaylistStatus status = PlaylistStatus.valueOf(statusStr);
            switch (status) {
                // Only ERROR_EXPANDING hides the refresh progress; every other status is ignored.
                case ERROR_EXPANDING:
                    this.owner.hideRefreshProgress();
                    break;
                default:
                    break;
            }


        }
    }
}
