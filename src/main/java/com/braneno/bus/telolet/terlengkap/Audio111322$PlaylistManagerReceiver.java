/*
 * Reacts to the playlist manager's broadcasts for the Audio111322 screen. After a load or expand
 * it takes the shared playlist and keeps the screen's repeat mode and play order on it. It then
 * refreshes the list and icons. If the audio service was on the same playlist or had none, it
 * hands the playlist to the service to keep playing. A playlist that could not be loaded triggers
 * an expand, and an expand error hides the refresh indicator.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111322$PlaylistManagerReceiver extends BroadcastReceiver {

        private static final String BROADCAST_PLAYLIST_LOADED =
                "com.braneno.bus.telolet.terlengkap.Audio111322.PlaylistManager.broadcast.PLAYLIST_LOADED";
        private static final String BROADCAST_PLAYLIST_NOT_LOADED =
                "com.braneno.bus.telolet.terlengkap.Audio111322.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
        private static final String BROADCAST_PLAYLIST_EXPANDED =
                "com.braneno.bus.telolet.terlengkap.Audio111322.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
        private static final String BROADCAST_PLAYLIST_SAVED =
                "com.braneno.bus.telolet.terlengkap.Audio111322.PlaylistManager.broadcast.PLAYLIST_SAVED";
        private static final String BROADCAST_ERROR =
                "com.braneno.bus.telolet.terlengkap.Audio111322.PlaylistManager.broadcast.ERROR";
        private static final String EXTRA_STATUS =
                "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS";

        final Audio111322 activity;

        public Audio111322$PlaylistManagerReceiver(Audio111322 activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BROADCAST_PLAYLIST_LOADED.equals(action)) {
                // Worked out before activity.playlist is replaced, because it compares the
                // service's playlist with the old one. It is true when the service has no playlist
                // or the same one, and false when there is no service.
                final boolean playing = activity.audioService != null &&
                        (activity.audioService.getPlaylist() == null ||
                                activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));

                // The modes are read from the screen before the swap and applied to the new
                // playlist, so the shared playlist takes on the screen's current repeat and order
                // settings.
                final RepeatMode repeatMode = activity.getRepeatMode();
                final PlayOrder playlistMode = activity.getPlaylistMode();
                final Playlist cachedPlaylist =
                        Audio111322_PlaylistManager.getSharedPlaylist();
                // With no shared playlist the broadcast changes nothing, not even the cache
                // progress indicator.
                if (cachedPlaylist != null) {
                    activity.playlist = cachedPlaylist;
                    activity.playlist.setRepeatMode(repeatMode);
                    activity.playlist.setPlayOrder(playlistMode);

                    activity.syncServicePlaylist(activity.playlist);
                    activity.restoreListPosition(activity.getListView());
                    activity.updateModeIcons();
                    // Only the load path calls savePlaylist, updateSeekBar and the paused ticker
                    // restart; the expand path below skips them.
                    activity.savePlaylist();

                    if (playing) {
                        activity.audioService.setPlaylist(activity.playlist);
                        // Continue playing the playlist
                        activity.audioService.refresh();
                    }
                    activity.updateSeekBar();

                    // The ticker restarts only when the service is paused on a playlist, matching
                    // the Paused case in the audio service receiver.
                    if (activity.audioService != null && activity.isPlayingPlaylist() &&
                            activity.audioService.getState() == PlayerState.Paused) {
                        activity.startProgressTicker();
                    }
                    activity.hideCacheProgress();
                }
            } else if (BROADCAST_PLAYLIST_NOT_LOADED.equals(action)) {
                // A load that produced no playlist, for example from a stale or missing file,
                // falls back to building it by expanding.
                activity.expandPlaylist();
            } else if (BROADCAST_PLAYLIST_EXPANDED.equals(action)) {
                final boolean playing = activity.audioService != null &&
                        (activity.audioService.getPlaylist() == null ||
                                activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));

                final RepeatMode repeatMode = activity.getRepeatMode();
                final PlayOrder playlistMode = activity.getPlaylistMode();
                final Playlist cachedPlaylist =
                        Audio111322_PlaylistManager.getSharedPlaylist();
                if (cachedPlaylist != null) {
                    activity.playlist = cachedPlaylist;
                    activity.playlist.setRepeatMode(repeatMode);
                    activity.playlist.setPlayOrder(playlistMode);
                    activity.syncServicePlaylist(activity.playlist);
                    activity.restoreListPosition(activity.getListView());
                    activity.updateModeIcons();

                    if (playing) {
                        activity.audioService.setPlaylist(activity.playlist);
                        // Continue playing the playlist
                        activity.audioService.refresh();
                    }
                    activity.hideCacheProgress();
                }
                // The refresh indicator is hidden even when there is no shared playlist, unlike
                // the cache indicator above.
                activity.hideRefreshProgress();
            } else if (BROADCAST_PLAYLIST_SAVED.equals(action)) {
            } else if (BROADCAST_ERROR.equals(action)) {
                // The status must be a PlaylistStatus name. Only ERROR_EXPANDING has an effect,
                // hiding the refresh indicator; other error statuses are ignored.
                String statusString = intent
                        .getStringExtra(EXTRA_STATUS);
                if (statusString != null) {
                    PlaylistStatus status = PlaylistStatus
                            .valueOf(statusString);
                    switch (status) {
                        case ERROR_EXPANDING:
                            activity.hideRefreshProgress();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
