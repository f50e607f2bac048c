/*
 * Handles playlist manager broadcasts for the Audio111353 screen. On a loaded or expanded playlist
 * it takes the manager's current playlist, keeps the activity's repeat mode and play order, and
 * rebinds the list. It hands the playlist to the audio service only when the service had no
 * playlist or held the same one, checked before the activity's playlist is replaced. The loaded
 * path also saves to file and restarts the ticker for a paused track. A playlist that isn't loaded
 * triggers an expansion request, and an expansion result or an expansion error hides the refresh
 * spinner.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives broadcasts from PlaylistManager, and updates the UI accordingly.
 *
 */
public class Audio111353$PlaylistManagerReceiver extends BroadcastReceiver {

    final Audio111353 activity;

    public Audio111353$PlaylistManagerReceiver(Audio111353 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();

        if ("com.braneno.bus.telolet.terlengkap.Audio111353.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {

            /*
             * Only hand the loaded playlist to the service if it has no
             * playlist yet or its playlist matches the current one.
             */

            boolean enableSwitch = (activity.audioService != null && (activity.audioService
                    .getPlaylist() == null || activity.audioService
                    .getPlaylist().isSamePlaylist(activity.playlist) == true));
            // Keep the current repeat mode and play order on the new playlist.
            RepeatMode repeatMode = activity.getRepeatMode();
            PlayOrder playlistMode = activity.getPlaylistMode();
            // When this is null the whole block is skipped and the activity keeps its previous
            // playlist.
            Playlist playlist = Audio111353_PlaylistManager.getCurrentPlaylist();

            if (playlist != null) {
                activity.playlist = playlist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayOrder(playlistMode);
                activity.applyPlaylist(activity.playlist);
                activity.restoreListViewState(activity.getListView());
                activity.updateModeIndicators();
                activity.savePlaylistToFile();

                // enableSwitch was computed against the old playlist, so a service holding a
                // different playlist keeps it. A true value also means audioService was non-null
                // when it was checked.
                if (enableSwitch == true) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }

                // The ticker is always stopped here and restarted only when the playlist is
                // playing and the service is paused, as the Paused playback broadcast does.
                activity.stopProgressTicker();
                activity.refreshPlaybackUi();

                if (activity.audioService != null) {
                    if ((activity.isPlaylistPlaying() == true) && activity.audioService.getState() ==
                            PlayerState.Paused) {
                        activity.startProgressTicker();
                    }
                }

                activity.updateNowPlayingText();
            }
        } else if ("com.braneno.bus.telolet.terlengkap.Audio111353.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
                .equals(action)) {
            // Asks for the playlist to be expanded instead; the branches below react to an
            // expansion result or an expansion error.
            activity.requestExpandPlaylist();
        } else if ("com.braneno.bus.telolet.terlengkap.Audio111353.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            // Same rule as enableSwitch, also evaluated before activity.playlist is overwritten.
            // Unlike the loaded path, this path neither saves to file nor touches the progress
            // ticker.
            boolean replacing = (activity.audioService != null && (activity.audioService
                    .getPlaylist() == null || activity.audioService
                    .getPlaylist().isSamePlaylist(activity.playlist) == true));
            RepeatMode repeatMode = activity.getRepeatMode();
            PlayOrder playlistMode = activity.getPlaylistMode();
            Playlist playlist = Audio111353_PlaylistManager.getCurrentPlaylist();

            if (playlist != null) {
                activity.playlist = playlist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayOrder(playlistMode);
                activity.applyPlaylist(activity.playlist);
                activity.restoreListViewState(activity.getListView());
                activity.updateModeIndicators();

                if (replacing == true) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }

                activity.updateNowPlayingText();
            }
            // Runs even when no current playlist exists, so the spinner is hidden after every
            // expansion broadcast.
            activity.hideRefreshSpinner();
        } else if ("com.braneno.bus.telolet.terlengkap.Audio111353.PlaylistManager.broadcast.PLAYLIST_SAVED"
                .equals(action)) {

        } else if ("com.braneno.bus.telolet.terlengkap.Audio111353.PlaylistManager.broadcast.ERROR".equals(action)) {
            String status = intent
                    .getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");

            if (status != null) {
                // valueOf throws IllegalArgumentException for an unknown status name; statuses
                // other than ERROR_EXPANDING fall through the switch with no effect.
                PlaylistStatus playlistStatus = PlaylistStatus.valueOf(status);

                switch (playlistStatus) {
                    case ERROR_EXPANDING:
                        activity.hideRefreshSpinner();
                        break;
                }
            }
        }
    }
}
