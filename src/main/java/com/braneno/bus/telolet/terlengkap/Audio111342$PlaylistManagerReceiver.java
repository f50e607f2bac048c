/*
 * Reacts to the playlist manager's broadcasts for Audio111342. A loaded or expanded playlist is
 * fetched from the manager's static current playlist, given the activity's repeat and play-order
 * modes, and pushed into the list, the mode indicators and, when allowed, the audio service. A
 * not-loaded result calls expandPlaylist on the activity, and an expand error hides the refresh
 * progress.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111342$PlaylistManagerReceiver extends BroadcastReceiver {
    final Audio111342 activity;

    public Audio111342$PlaylistManagerReceiver(Audio111342 audio111342) {
        super();
        activity = audio111342;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();

        if ("com.braneno.bus.telolet.terlengkap.Audio111342.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // Computed before activity.playlist is replaced, so it compares the service's playlist
            // with the old one. The service is switched only if it had no playlist or held that
            // same one.
            boolean set_playlist = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
            // Modes are read from the activity first and reapplied, so a reloaded playlist keeps
            // the activity's current repeat and order settings.
            RepeatMode repeat_mode = activity.getRepeatMode();
            PlayOrder playlist_mode = activity.getPlaylistMode();
            Playlist playlist = Audio111342_PlaylistManager.getCurrentPlaylist();

            if (playlist != null) {
                activity.playlist = playlist;
                activity.playlist.setRepeatMode(repeat_mode);
                activity.playlist.setPlayOrder(playlist_mode);

                Audio111342.syncServicePlaylist(activity, activity.playlist);
                Audio111342.refreshListOf(activity, activity.getListView());
                Audio111342.updateModeIndicators(activity);

                // Only the load path saves at this point; the expand path does not.
                activity.savePlaylist();
                if (set_playlist) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }

                Audio111342 activity1 = activity;
                Audio111342.firstFlag();
                activity.refreshPlaybackUi();

                Audio111342 activity2 = activity;
                Audio111342.secondFlag();

                if (activity.audioService != null && activity.isPlayingPlaylist()) {
                    if (activity.audioService.getState() == PlayerState.Paused) {
                        Audio111342.startTimeBlinking(activity);
                    }
                }

                Audio111342 activity3 = activity;
                activity.updateCacheStatus();
            }
        }

        else if ("com.braneno.bus.telolet.terlengkap.Audio111342.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            activity.expandPlaylist();
        }

        else if ("com.braneno.bus.telolet.terlengkap.Audio111342.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            boolean set_playlist = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
            RepeatMode repeat_mode = activity.getRepeatMode();
            PlayOrder playlist_mode = activity.getPlaylistMode();
            Playlist playlist = Audio111342_PlaylistManager.getCurrentPlaylist();

            if (playlist != null) {
                activity.playlist = playlist;
                activity.playlist.setRepeatMode(repeat_mode);
                activity.playlist.setPlayOrder(playlist_mode);

                Audio111342.syncServicePlaylist(activity, activity.playlist);
                Audio111342.refreshListOf(activity, activity.getListView());
                Audio111342.updateModeIndicators(activity);

                if (set_playlist) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }

                Audio111342 activity1 = activity;
                activity.updateCacheStatus();
            }

            // Runs even when no current playlist is available, so the refresh indicator is hidden
            // after every expanded broadcast.
            activity.hideRefreshProgress();
        }

        else if ("com.braneno.bus.telolet.terlengkap.Audio111342.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
        }

        else if ("com.braneno.bus.telolet.terlengkap.Audio111342.PlaylistManager.broadcast.ERROR".equals(action)) {
            final String status = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
            if (status != null) {
                // valueOf throws if the string is not a PlaylistStatus name; only ERROR_EXPANDING
                // has an action here.
                final PlaylistStatus _status = PlaylistStatus.valueOf(status);
                switch (_status) {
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
