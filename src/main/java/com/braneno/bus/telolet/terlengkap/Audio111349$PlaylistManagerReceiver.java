/*
 * Reacts to playlist manager broadcasts on behalf of an Audio111349 activity. On load or expansion
 * it takes the playlist from the manager's static getCurrentPlaylist, not from the intent, and
 * applies the activity's repeat mode and play order. It then syncs and redraws the list, updates
 * the mode indicators and may hand the playlist to the audio service. A failed load starts an
 * expansion, and an expansion error hides the progress display.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111349$PlaylistManagerReceiver extends BroadcastReceiver {
        final Audio111349 activity;

        public Audio111349$PlaylistManagerReceiver(Audio111349 activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            boolean attachToService = false;
            RepeatMode repeatMode = null;
            PlayOrder playOrder = null;
            Playlist receivedPlaylist = null;

            if ("com.braneno.bus.telolet.terlengkap.Audio111349.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
                // This is decided before activity.playlist is replaced, so the service is attached
                // only if it has no playlist or holds the one the activity showed before.
                if (activity.audioService != null
                        && (activity.audioService.getPlaylist() == null
                        || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist))) {
                    attachToService = true;
                }
                // The activity's current repeat mode and play order replace whatever the received
                // playlist carried.
                repeatMode = activity.getRepeatMode();
                playOrder = activity.getPlaylistMode();
                receivedPlaylist = Audio111349_PlaylistManager.getCurrentPlaylist();
                if (receivedPlaylist != null) {
                    activity.playlist = receivedPlaylist;
                    activity.playlist.setRepeatMode(repeatMode);
                    activity.playlist.setPlayOrder(playOrder);
                    Audio111349.syncServicePlaylist(activity, activity.playlist);
                    Audio111349.refreshList(activity, activity.getListView());
                    Audio111349.updateModeIndicators(activity);
                    // Only the load path saves here; the expanded path below does not.
                    activity.savePlaylist();
                    if (attachToService) {
                        activity.audioService.setPlaylist(
                                activity.playlist);
                        // The service is refreshed after setPlaylist so it works from the new
                        // playlist.
                        activity.audioService.refresh();
                    }
                    Audio111349.isInfoEnabled();
                    activity.updateSeekBar();
                    Audio111349.isDebugEnabled();
                    // A paused player restarts the ticker, as AudioServiceReceiver does for
                    // Paused.
                    if (activity.audioService != null
                            && activity.hasPlayingPlaylist()
                            && activity.audioService.getState() == PlayerState.Paused) {
                        Audio111349.startTicker(activity);
                    }
                    activity.logStatus();
                }
            }

            else if ("com.braneno.bus.telolet.terlengkap.Audio111349.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
                // The STATUS extra is not read, so any reason for not loading, whether not found,
                // stale or an error, leads to an expansion.
                activity.expandPlaylist();
            }

            else if ("com.braneno.bus.telolet.terlengkap.Audio111349.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
                if (activity.audioService != null
                        && (activity.audioService.getPlaylist() == null
                        || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist))) {
                    attachToService = true;
                }
                repeatMode = activity.getRepeatMode();
                playOrder = activity.getPlaylistMode();
                receivedPlaylist = Audio111349_PlaylistManager.getCurrentPlaylist();
                if (receivedPlaylist != null) {
                    activity.playlist = receivedPlaylist;
                    activity.playlist.setRepeatMode(repeatMode);
                    activity.playlist.setPlayOrder(playOrder);
                    Audio111349.syncServicePlaylist(activity, activity.playlist);
                    Audio111349.refreshList(activity, activity.getListView());
                    Audio111349.updateModeIndicators(activity);
                    if (attachToService) {
                        activity.audioService.setPlaylist(
                                activity.playlist);
                        activity.audioService.refresh();
                    }
                    activity.logStatus();
                }
                // Progress is hidden even when no playlist was received.
                activity.hideProgress();
            }

            else if ("com.braneno.bus.telolet.terlengkap.Audio111349.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
            }

            else if ("com.braneno.bus.telolet.terlengkap.Audio111349.PlaylistManager.broadcast.ERROR".equals(action)) {
                String value = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
                if (value != null) {
                    // The STATUS extra must be a PlaylistStatus name, or valueOf throws; only
                    // ERROR_EXPANDING hides progress.
                    PlaylistStatus status = PlaylistStatus.valueOf(value);
                    switch (status) {
                    case ERROR_EXPANDING:
                        activity.hideProgress();
                        break;
                    default:
                        break;
                    }
                }
            }

        }
    }
