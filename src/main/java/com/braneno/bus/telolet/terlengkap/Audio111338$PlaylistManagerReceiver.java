/*
 * Updates the activity from playlist-manager broadcasts. A loaded or expanded playlist, read from
 * the static Audio111338_PlaylistManager.getCurrentPlaylist(), replaces activity.playlist. It
 * keeps the activity's current repeat and play-order settings, is pushed to the service, and
 * refreshes the list, mode indicators and cache status. A NOT_LOADED broadcast falls back to
 * expanding the playlist. An expand error, or a finished expansion, hides the progress indicator.
 * SAVED and other errors are ignored.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111338$PlaylistManagerReceiver extends BroadcastReceiver
{
    final Audio111338 activity;

    public Audio111338$PlaylistManagerReceiver(Audio111338 audio111338)
    {
        super();
        this.activity = audio111338;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if ("com.braneno.bus.telolet.terlengkap.Audio111338.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
        {
            // Computed before activity.playlist is replaced, so the comparison is against the
            // previous playlist. It is true only when a service exists, which makes the later
            // audioService calls safe to reach.
            boolean flag;

            // hand the new playlist to the service only if it has none or holds the current one
            if (activity.audioService == null || activity.audioService.getPlaylist() != null && !activity.audioService.getPlaylist().isSamePlaylist(activity.playlist))
            flag=false;
            else
                flag = true;
            // The modes are read before the swap so the user's choices carry over onto the newly
            // loaded playlist.
            RepeatMode repeatMode = activity.getRepeatMode();
            PlayOrder playOrder = activity.getPlaylistMode();
            Playlist loaded = Audio111338_PlaylistManager.getCurrentPlaylist();
            if (loaded != null)
            {
                activity.playlist = loaded;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayOrder(playOrder);
                activity.syncServicePlaylist(activity.playlist);
                activity.updateListView(activity.getListView());
                activity.updateModeIndicators();
                // Only the load path saves here; the expand path does not.
                activity.savePlaylist();
                if (flag)
                {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }
                activity.updateSeekBar();
                // Re-establishes blinking when the restored playlist is the one paused in the
                // service.
                if (activity.audioService != null && activity.isPlayingCurrentPlaylist() && activity.audioService.getState() == PlayerState.Paused)
                {
                    activity.startBlinking();
                }
                activity.updateCacheStatus();
            }
        } else
        if ("com.braneno.bus.telolet.terlengkap.Audio111338.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
        {
            // A stale, missing or unreadable stored playlist is rebuilt by expansion.
            activity.expandPlaylist();
        } else
        if ("com.braneno.bus.telolet.terlengkap.Audio111338.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
        {
            boolean flag1;

            if (activity.audioService == null || activity.audioService.getPlaylist() != null && !activity.audioService.getPlaylist().isSamePlaylist(activity.playlist))
            flag1=false;
            else
                flag1 = true;
            RepeatMode repeatMode = activity.getRepeatMode();
            PlayOrder playOrder = activity.getPlaylistMode();
            Playlist expanded = Audio111338_PlaylistManager.getCurrentPlaylist();
            if (expanded != null)
            {
                activity.playlist = expanded;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayOrder(playOrder);
                activity.syncServicePlaylist(activity.playlist);
                activity.updateListView(activity.getListView());
                activity.updateModeIndicators();
                if (flag1)
                {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }
                activity.updateCacheStatus();
            }
            // The indicator is hidden even when no expanded playlist is available.
            activity.hideProgressIndicator();
        } else
        {
            if ("com.braneno.bus.telolet.terlengkap.Audio111338.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action))
            {
                return;
            }
            if ("com.braneno.bus.telolet.terlengkap.Audio111338.PlaylistManager.broadcast.ERROR".equals(action))
            {
                String status = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
                if (status != null)
                {
                    // Of all error statuses, only ERROR_EXPANDING does anything: it ends the
                    // progress indicator that the expansion showed.
                    switch (PlaylistStatus.valueOf(status))
                    {
                    default:
                        return;

                    case ERROR_EXPANDING:
                        activity.hideProgressIndicator();
                        break;
                    }
                    return;
                }
            }
        }
    }
}
