/*
 * Reacts to the playlist manager's broadcasts for the Audio111308 activity. After a load or
 * expansion it installs the manager's cached playlist as the activity's current one, gives it the
 * activity's repeat mode and play order, and rebuilds the list and indicators. It then gives the
 * playlist to the service when the service was on the old one. A not-loaded broadcast starts
 * expansion, and a progress indicator is hidden after expansion or an expansion error.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111308$PlaylistManagerReceiver extends BroadcastReceiver {

    /**
     * Activity whose playlist, list view and service handle this receiver changes.
     */
    final Audio111308 activity;

    public Audio111308$PlaylistManagerReceiver(Audio111308 audio) {
        activity = audio;
    }

@Override
public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    if ("com.braneno.bus.telolet.terlengkap.Audio111308.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
        // True if the service has no playlist or is using the current one.
        boolean isPlaying = (activity.audioService != null)
                && ((activity.audioService.getPlaylist() == null) || (activity.audioService.getPlaylist().isSamePlaylist(activity.currentPlaylist)));
        RepeatMode repeatMode = activity.getRepeatMode();
        PlayOrder playlistMode = activity.getPlaylistMode();
        // When the manager has no cached playlist, nothing in this branch changes.
        Playlist cachedPlaylist = Audio111308_PlaylistManager.getCachedPlaylist();
        if (cachedPlaylist != null) {
            activity.currentPlaylist = cachedPlaylist;
            // The loaded playlist takes the activity's current repeat mode and play order, so
            // these user settings survive a reload.
            activity.currentPlaylist.setRepeatMode(repeatMode);
            activity.currentPlaylist.setPlayOrder(playlistMode);
            activity.updateServicePlaylist(activity.currentPlaylist);
            activity.populateList(activity.getListView());
            activity.updateIndicators();
            // Only a plain load saves the playlist here; the expanded branch below does not.
            activity.savePlaylist();
            // Hand the new playlist to the service
            if (isPlaying) {
                activity.audioService.setPlaylist(activity.currentPlaylist);
                activity.audioService.refresh();
            }
            activity.updateSeekBar();
            // Restarts the progress ticker only when the service is paused on this playlist.
            if ((activity.audioService != null) && (activity.isPlayingThisPlaylist()) && (activity.audioService.getState() == PlayerState.Paused)) {
                activity.startProgressTicker();
            }
            activity.refreshCache();
        }
    } else if ("com.braneno.bus.telolet.terlengkap.Audio111308.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
        // An unloaded playlist is expanded instead.
        activity.expandPlaylist();
    } else if ("com.braneno.bus.telolet.terlengkap.Audio111308.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
        // True if the service has no playlist or is using the current one.
        boolean isPlaying = (activity.audioService != null)
                && ((activity.audioService.getPlaylist() == null) || (activity.audioService.getPlaylist().isSamePlaylist(activity.currentPlaylist)));
        RepeatMode radioRepeatMode = activity.getRepeatMode();
        PlayOrder playlistMode = activity.getPlaylistMode();
        Playlist cachedPlaylist = Audio111308_PlaylistManager.getCachedPlaylist();
        if (cachedPlaylist != null) {
            activity.currentPlaylist = cachedPlaylist;
            activity.currentPlaylist.setRepeatMode(radioRepeatMode); // synchronize repeat modes
            activity.currentPlaylist.setPlayOrder(playlistMode);
            activity.updateServicePlaylist(activity.currentPlaylist);
            activity.populateList(activity.getListView());
            activity.updateIndicators();
            // Hand the new playlist to the service
            if (isPlaying) {
                activity.audioService.setPlaylist(activity.currentPlaylist);
                activity.audioService.refresh();
            }
            activity.refreshCache();
        }
        // Runs even when no cached playlist was found, so the progress indicator never stays up
        // after expansion finishes.
        activity.hideProgressAction();
    } else if ("com.braneno.bus.telolet.terlengkap.Audio111308.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
        // Nothing to update after saving.
    } else if ("com.braneno.bus.telolet.terlengkap.Audio111308.PlaylistManager.broadcast.ERROR".equals(action)) {
        String statusName = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
        if (statusName != null) {
            // The STATUS extra must name a PlaylistStatus constant, since valueOf throws on an
            // unknown name. Only ERROR_EXPANDING has an effect: it hides the progress indicator.
            PlaylistStatus status = PlaylistStatus.valueOf(statusName);
            switch (status) {
                case ERROR_EXPANDING:
                    activity.hideProgressAction();
                    break;
                default:
            }
        }
    }
}

}
