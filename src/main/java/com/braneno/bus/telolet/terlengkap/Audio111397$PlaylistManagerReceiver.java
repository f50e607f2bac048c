/*
 * Reacts to playlist-manager broadcasts on the Audio111397 screen. On a loaded or expanded
 * playlist it takes the manager's current playlist, keeps the screen's repeat mode and play order,
 * and rebinds the adapter and indicators. It also hands the new playlist to the player when the
 * player held no playlist or the same one. A not-loaded broadcast goes to the owner, and an error
 * closes the refresh progress only for an expanding error.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111397$PlaylistManagerReceiver extends BroadcastReceiver {

    final Audio111397 owner;

    /*
     * Constructor
     *
     */
    public Audio111397$PlaylistManagerReceiver(Audio111397 audio) {
        owner = audio;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ("com.braneno.bus.telolet.terlengkap.Audio111397.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            Playlist playlist;
            boolean samePlaylist;

            // Computed before owner.playlist is replaced, so the player's playlist is compared
            // with the old one. It is true when the player has no playlist, and false whenever
            // player is null, which keeps the later owner.player calls off null.
            samePlaylist =
                    (owner.player != null && (owner.player.getPlaylist() == null ||
                            owner.player.getPlaylist().isSamePlaylist(owner.playlist)));

            // Save relevant attributes of the current Playlist

            RepeatMode repeatMode = owner.getRepeatMode();
            PlayOrder playOrder = owner.getPlayOrder();

            // A null result skips everything below: the old playlist stays and no UI or cache
            // refresh runs.
            playlist = Audio111397_PlaylistManager.getCurrentPlaylist();

            if (playlist != null) {
                // The modes read above are set on the replacement, so the screen's repeat mode and
                // play order survive the swap.
                owner.playlist = playlist;

                //***** Restore saved playlist attributes *****
                owner.playlist.setRepeatMode(repeatMode);
                owner.playlist.setPlayOrder(playOrder);

                owner.setAdapterPlaylist(owner.playlist);
                owner.updateUI(owner.getListView());
                owner.updateModeIndicators();
                owner.onPlaylistReady();

                // A player holding a different playlist keeps it; only the matching case is
                // switched over and refreshed.
                if (samePlaylist) {
                    owner.player.setPlaylist(owner.playlist);
                    owner.player.refresh();
                }

                owner.stopProgressTicker();

                owner.refreshPlayback();

                // The ticker restarts only if the player exists, the screen is active and the
                // state after the refresh is Paused.
                if (owner.player != null && owner.isActive() && owner.player.getState() == PlayerState.Paused) {
                    owner.startProgressTicker();
                }

                owner.updateCacheState();
            }
        } else if ("com.braneno.bus.telolet.terlengkap.Audio111397.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            owner.onPlaylistNotLoaded();
        } else if ("com.braneno.bus.telolet.terlengkap.Audio111397.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            Playlist playlist;

            // Same check as for a loaded playlist, but this branch skips onPlaylistReady and the
            // ticker.
            boolean samePlaylist = (owner.player != null && (owner.player.getPlaylist() == null ||
                    owner.player.getPlaylist().isSamePlaylist(owner.playlist)));

            // Save relevant attributes of the current Playlist

            RepeatMode repeatMode = owner.getRepeatMode();
            PlayOrder playOrder = owner.getPlayOrder();

            playlist = Audio111397_PlaylistManager.getCurrentPlaylist();

            if (playlist != null) {
                owner.playlist = playlist;

                //***** Restore saved playlist attributes *****
                owner.playlist.setRepeatMode(repeatMode);
                owner.playlist.setPlayOrder(playOrder);

                owner.setAdapterPlaylist(owner.playlist);
                owner.updateUI(owner.getListView());
                owner.updateModeIndicators();

                if (samePlaylist) {
                    owner.player.setPlaylist(owner.playlist);
                    owner.player.refresh();
                }

                owner.updateCacheState();
            }

            // Runs even when no playlist came back, so the refresh progress is hidden after every
            // expansion broadcast.
            owner.hideRefreshProgress();
        } else if ("com.braneno.bus.telolet.terlengkap.Audio111397.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
            // No visible effect
        } else if ("com.braneno.bus.telolet.terlengkap.Audio111397.PlaylistManager.broadcast.ERROR".equals(action)) {
            String statusName = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");

            if (statusName != null) {
                // valueOf throws on a STATUS name that is not a constant; a missing extra is
                // caught by the null check above.
                PlaylistStatus status = PlaylistStatus.valueOf(statusName);

                switch (status) {
                    // Only ERROR_EXPANDING ends the refresh progress; every other status,
                    // ERROR_LOADING included, does nothing.
                    case ERROR_EXPANDING:
                        owner.hideRefreshProgress();
                        break;
                    case UNKNOWN:
                    case CANCELLED_LOADING:
                    case CANCELLED_EXPANDING:
                    case EXPANDED:
                    case ERROR_LOADING:
                    case FRESH:
                    case LOADING:
                    case NOT_FOUND:
                    case SAVED:
                    case SAVING:
                    case STALE:
                    default:
                        break;
                }
            }
        }
    }

}
